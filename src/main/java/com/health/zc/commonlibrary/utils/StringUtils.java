/*
 * Two small string helpers: an emptiness test that treats null like the empty string, and a
 * varargs concatenation.
 */
package com.health.zc.commonlibrary.utils;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null 或 "" 为空 */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 依次拼接 */
    public static String builder(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // StringBuilder.append writes a null part as the text "null".
            sb.append(part);
        }
        return sb.toString();
    }
}

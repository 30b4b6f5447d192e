/*
 * Checks a resident ID number in stages and stops at the first failure: format via
 * FormatUtils.isIdCard, the two-digit prefix against PROVINCES, a strict birth date, and for
 * 18-digit numbers a weighted checksum. 15-digit numbers are accepted after the date check.
 */
package com.health.zc.commonlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验（GB 11643）：省份代码、出生日期、18 位号码的校验码
 */
public final class IdCardCheckUtil {

    private static final String PROVINCES = "11 12 13 14 15 21 22 23 31 32 33 34 35 36 37 41 42 43 44 45 46 50 51 52 53 54 61 62 63 64 65 71 81 82 91";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private IdCardCheckUtil() {
    }

    public static boolean check(String id) {
        if (!FormatUtils.isIdCard(id) || !PROVINCES.contains(id.substring(0, 2))) return false;
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as February 30 instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // Comparing the yyyyMMdd text with "1900" rejects births before 1900, e.g. "18991231";
            // dates after the current time are rejected too.
            if (date.after(new Date()) || birth.compareTo("1900") < 0) return false;
        } catch (ParseException e) {
            return false;
        }
        if (id.length() == 15) return true;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight; sum % 11 picks the expected
        // character from CHECK_CODES, and upper-casing the last character lets 'x' match 'X'.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

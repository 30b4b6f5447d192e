/*
 * Pure string formatting for display: null handling, currency, zero padding, masking, truncation,
 * ID-number parsing and distance. Methods read only their arguments; the ID helpers share isIdCard
 * as a format gate, which IdCardCheckUtil also uses.
 */
package com.health.zc.commonlibrary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 显示用的格式化：空值、金额、脱敏、身份证信息、距离
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** null 显示为空串，其余按原样转成文字 */
    public static String checkEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** null 或空串时用 def */
    public static String checkEmpty(Object value, String def) {
        String text = checkEmpty(value);
        // A value whose text is empty also falls back, so ("", "-") and (null, "-") both give "-".
        return text.length() == 0 ? def : text;
    }

    /** 金额：¥ 加两位小数（四舍五入），如 12.5 -> ¥12.50；null 为空串 */
    public static String money_CN(Double money) {
        if (money == null) return "";
        // Going through Double.toString keeps 2.675 as the decimal 2.675, so HALF_UP gives ¥2.68
        // rather than the ¥2.67 the raw binary value would round to.
        return "¥" + new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 数字左侧补 0 到 len 位，如 ("5", 2) -> "05" */
    public static String autoGenericCode(String code, int len) {
        StringBuilder sb = new StringBuilder(code);
        // A code already len long or longer comes back unchanged and is never cut: ("123", 2)
        // stays "123".
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** 手机号中间四位打星：13812345678 -> 138****5678 */
    public static String mobileEncrypt(String mobile) {
        if (mobile == null || mobile.length() != 11) return checkEmpty(mobile);
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** 身份证号保留前四位和后四位，中间打星 */
    public static String idEncrypt(String id) {
        if (id == null || id.length() <= 8) return checkEmpty(id);
        StringBuilder sb = new StringBuilder(id.substring(0, 4));
        // Every character between the first four and the last four becomes a star, so an
        // 18-character number shows 4 characters, 10 stars, 4 characters.
        for (int i = 4; i < id.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    /** 超过 len 个字截断并加 ... */
    public static String subStringCN(String text, int len) {
        if (text == null) return "";
        return text.length() > len ? text.substring(0, len) + "..." : text;
    }

    /** 号码格式：15 位数字，或 17 位数字加数字/X */
    public static boolean isIdCard(String id) {
        return id != null && id.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /** 身份证中的出生日期 yyyy-MM-dd；号码格式不对时为空串 */
    public static String extractYearMonthDayOfIdCard(String id) {
        if (!isIdCard(id)) return "";
        // A 15-digit number stores yyMMdd at index 6 and gets "19" prepended, so 800101 there
        // becomes "1980-01-01"; an 18-digit one holds yyyyMMdd at indexes 6 to 13.
        String ymd = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        return ymd.substring(0, 4) + "-" + ymd.substring(4, 6) + "-" + ymd.substring(6, 8);
    }

    /** 身份证中的性别：1 男，2 女（18 位看第 17 位，15 位看末位，奇数为男）；号码格式不对时为 0 */
    public static int getGenderByIdCard(String id) {
        if (!isIdCard(id)) return 0;
        // Index 16 is the 17th character of an 18-digit number and index 14 the last of a 15-digit
        // one; isIdCard guarantees both are digits.
        int digit = id.charAt(id.length() == 18 ? 16 : 14) - '0';
        return digit % 2 == 1 ? 1 : 2;
    }

    /** 距离：不足 1000 米显示米，否则显示一位小数的千米 */
    public static String m2km(double meters) {
        // Below 1000 the cast truncates, so 999.9 shows "999m"; from 1000 up, 1250 m becomes 1.250
        // and HALF_UP gives "1.3km".
        if (meters < 1000) return (long) meters + "m";
        return new BigDecimal(Double.toString(meters)).movePointLeft(3).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }
}

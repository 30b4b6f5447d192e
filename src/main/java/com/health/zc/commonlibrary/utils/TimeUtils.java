/*
 * Formats dates held as strings in three fixed patterns and shifts them by days, months or years.
 * It also computes whole-year age from a birth date and renders a millisecond gap as days, hours
 * and minutes. Every call builds its own SimpleDateFormat through format, so no formatter is
 * shared between threads. When a date cannot be parsed, add returns the input unchanged and
 * getAgeByBirth returns 0.
 */
package com.health.zc.commonlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间：当前时间、日期加减、年龄、时间差
 */
public final class TimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_HM = "yyyy-MM-dd HH:mm";

    private TimeUtils() {
    }

    /**
     * A new formatter is made per call because SimpleDateFormat keeps mutable parse state and is
     * not thread-safe; Locale.CHINA fixes the symbols regardless of the device locale.
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** 今天 yyyy-MM-dd */
    public static String getDataNow() {
        return format(DATE).format(new Date());
    }

    /** 现在 yyyy-MM-dd HH:mm:ss */
    public static String getDataNow2() {
        return format(DATE_TIME).format(new Date());
    }

    /** yyyy-MM-dd 的日期加 num 天（可为负） */
    public static String dateAfterNum(String date, int num) {
        return add(date, DATE, Calendar.DAY_OF_MONTH, num);
    }

    /** yyyy-MM-dd HH:mm 的时间加 num 个月 */
    public static String monthAfterNum(String dateTime, int num) {
        return add(dateTime, DATE_HM, Calendar.MONTH, num);
    }

    /** yyyy-MM-dd HH:mm 的时间加 num 年 */
    public static String yearAfterNum(String dateTime, int num) {
        return add(dateTime, DATE_HM, Calendar.YEAR, num);
    }

    /**
     * Parses text with pattern, moves the given Calendar field by num and formats the result with
     * the same pattern, so the output keeps the input's layout. Calendar clamps the day: the 31st
     * plus one month in a 30-day month lands on the 30th.
     */
    private static String add(String text, String pattern, int field, int num) {
        SimpleDateFormat format = format(pattern);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            calendar.add(field, num);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            // On unparseable input the text comes back unchanged instead of raising an error.
            return text;
        }
    }

    /** yyyy-MM-dd HH:mm:ss 去掉秒；不是这个格式时原样返回 */
    public static String convertDateStringToYYYYMMddhm(String dateTime) {
        try {
            // Parses with seconds and reformats without them, so 08:05:30 becomes 08:05;
            // NullPointerException is also caught, so null input reaches the fallback too.
            return format(DATE_HM).format(format(DATE_TIME).parse(dateTime));
        } catch (ParseException | NullPointerException e) {
            return FormatUtils.checkEmpty(dateTime);
        }
    }

    /** 按出生日期 yyyy-MM-dd 算周岁；无法解析时为 0 */
    public static int getAgeByBirth(String birth) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(format(DATE).parse(birth));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            // Subtracts one year if this year's birthday has not come yet, meaning the current
            // month is earlier, or it is the same month with an earlier day. For example, someone
            // born on the 20th of a month and checked on the 10th of that month goes from a year
            // difference of 30 to an age of 29.
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
                age--;
            }
            // A birth date in the future gives 0 instead of a negative age.
            return Math.max(age, 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 与时刻 time（毫秒）的时间差，如 "1天2小时5分钟"、"3分钟"。
     * type 0：从 time 到现在已过去多久；type 1：从现在到 time 还剩多久。不足一分钟为 "0分钟"。
     */
    public static String getTimeDiff(long time, int type) {
        // Any type other than 0 takes the countdown direction.
        long diff = type == 0 ? System.currentTimeMillis() - time : time - System.currentTimeMillis();
        // A negative gap counts as zero, and integer division drops leftover seconds, so 59
        // seconds gives 0 minutes.
        long minutes = Math.max(diff, 0) / 60000;
        // Splits total minutes. For example, 1565 minutes is 1 day (1440 minutes), 2 hours (26 %
        // 24) and 5 minutes (1565 % 60).
        long days = minutes / (24 * 60), hours = minutes / 60 % 24, mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        // Hours are written whenever days are, even when zero, so the output reads 1天0小时3分钟; with
        // neither days nor hours, only minutes appear.
        if (days > 0 || hours > 0) sb.append(hours).append("小时");
        return sb.append(mins).append("分钟").toString();
    }
}

/*
 * Holds the two patterns the date picker parses with, DATE_TIME tried first. long2Str formats a
 * millisecond timestamp in the default time zone, with or without hours and minutes.
 */
package com.health.zc.commonlibrary.widget.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳与日期文字：yyyy-MM-dd，或带时分的 yyyy-MM-dd HH:mm
 */
public final class DateFormatUtils {

    static final String DATE = "yyyy-MM-dd";
    static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    private DateFormatUtils() {
    }

    public static String long2Str(long timestamp, boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_TIME : DATE, Locale.CHINA).format(new Date(timestamp));
    }
}

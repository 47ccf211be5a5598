package com.alvatia.sufferer.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyTime {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return getDateTime(System.currentTimeMillis());
    }

    public static String getDateTime(long time) {
        return getDate(new Date(time), DATE_TIME);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getDate() {
        return getDate(System.currentTimeMillis());
    }

    public static String getDate(long time) {
        return getDate(new Date(time), DATE);
    }

    public static String getDate(Date date) {
        return getDate(date, DATE);
    }

    /** The "yyyy-MM-dd" day of a text starting with one; other text comes back unchanged. */
    public static String getDate(String text) {
        Date date = parse(text, DATE);
        return date == null ? text : getDate(date);
    }

    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not fit. */
    public static Date getDateTimeHour(String text) {
        return parse(text, DATE_TIME);
    }

    /** The time of day as "HH:mm". */
    public static String getSFTime(Date date) {
        return getDate(date, "HH:mm");
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not fit. */
    public static long getTimeByStr2(String text) {
        Date date = parse(text, DATE_TIME);
        return date == null ? 0 : date.getTime();
    }

    public static long nextMonth(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    /** Days in the zero-based month of that year. */
    public static int getDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

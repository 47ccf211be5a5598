package com.alvatia.sufferer.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /** Now, for the "last updated" labels. */
    public static String getTime() {
        return MyTime.getDateTime();
    }

    /**
     * A server date (epoch milliseconds or "yyyy-MM-dd HH:mm:ss") in the pattern; other text
     * comes back unchanged, null as "".
     */
    public static String getDateToStr(String date, String pattern) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(date)));
        } catch (NumberFormatException e) {
            Date parsed = MyTime.getDateTimeHour(date);
            return parsed == null ? date : new SimpleDateFormat(pattern).format(parsed);
        }
    }

    /** Whole days from the earlier to the later "yyyy-MM-dd" date; "" if either does not parse. */
    public static String getDateDays(String later, String earlier) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long ms = format.parse(later).getTime() - format.parse(earlier).getTime();
            return "" + Math.round(ms / (24 * 60 * 60 * 1000.0));
        } catch (ParseException e) {
            return "";
        }
    }
}

// Stand-in for the missing framework class com.jalvirex.base.util.DateHelper.
package com.jalvirex.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseString(String s) {
        return parseString(s, "yyyy-MM-dd HH:mm:ss");
    }

    /** null when the text does not match the pattern. */
    public static Date parseString(String s, String pattern) {
        try {
            return s == null ? null : new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date the given number of days before d. */
    public static Date getDataDiff(Date d, int days) {
        return new Date(d.getTime() - days * DAY);
    }

    /** Whole days from b to a (a - b). */
    public static int getDateDiff(Date a, Date b) {
        return (int) Math.floorDiv(a.getTime() - b.getTime(), DAY);
    }

    /** a - b in milliseconds. */
    public static long getDateMiliDispersion(Date a, Date b) {
        return a.getTime() - b.getTime();
    }
}

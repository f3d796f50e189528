/*
 * Multiplies second-based server times by 1000 before using them as Java milliseconds. Every call
 * builds its own SimpleDateFormat, so no formatter is shared across threads. Formatting and
 * isSameDay use the device's default time zone.
 */
package com.rennonix.happy.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts and day arithmetic; server times are in seconds.
 */
public class DateUtil {
    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    public static String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String getParseTime(long seconds) {
        return getParseTimeByFormat(seconds, "yyyy-MM-dd");
    }

    public static String getParseTime2(long seconds) {
        // Zero or negative seconds give an empty string instead of a 1970 date.
        return seconds <= 0 ? "" : getParseTimeByFormat(seconds, "yyyy-MM-dd HH:mm");
    }

    public static String getParseTimeByFormat(long seconds, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String toSecondStr(double seconds) {
        return String.format(Locale.US, "%.2f", seconds);
    }

    /**
     * Minutes are not capped at 60: 3725 gives 62:05.
     */
    public static String toMinTimeStr(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String toTimeStr(int seconds) {
        // Example: 3725 gives 01:02:05, since 3725/3600 is 1, 3725/60 % 60 is 2 and 3725 % 60 is
        // 5.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static long remainMillis(long endSeconds) {
        // Times already past clamp to 0, so the remaining-time callers below never get negative
        // counts.
        return Math.max(0, endSeconds * 1000 - System.currentTimeMillis());
    }

    /**
     * part 1 gives the whole days left, 2 the hours and 3 the minutes beyond them.
     */
    public static String getRemainTime(long endSeconds, int part) {
        long remain = remainMillis(endSeconds);
        // Example: with 1 day, 3 hours and 25 minutes left, part 1 gives 1, part 2 gives 3, and
        // any other part gives 25.
        long value = part == 1 ? remain / DAY : part == 2 ? remain / HOUR % 24 : remain / MINUTE % 60;
        return String.valueOf(value);
    }

    public static int getRemainDate(long endSeconds) {
        // Rounds down: 47 hours left counts as 1 day.
        return (int) (remainMillis(endSeconds) / DAY);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        return isSameDay(new Date(millis1), new Date(millis2));
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToLimitDay(long seconds, int days) {
        // Counts whole 24-hour spans elapsed since seconds. A time 36 hours ago gives 1, so days 1
        // returns true and days 2 returns false.
        return (System.currentTimeMillis() - seconds * 1000) / DAY >= days;
    }
}

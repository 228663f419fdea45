/*
 * Every display method first turns its input into epoch milliseconds through one of the two
 * toMillis helpers. It then either formats the result with a pattern or, in formatCreateTime,
 * compares it with the current clock. The String forms return their input unchanged when toMillis
 * gives a negative value, so a caller never gets an exception or an empty label for odd server
 * text. dateToMillis and its two aliases go the other way, from a picker date to millisecond text,
 * and they do throw ParseException.
 */
package com.fensato.www.lib.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and display formats. Times from the server come as epoch seconds or milliseconds
 * (as numbers or as digit strings) or as "yyyy-MM-dd[ HH:mm[:ss]]" text; a value that is none of
 * these is shown unchanged.
 */
public class DateFormatter {

    /** "yyyy-MM-dd" (a date picker's value) to epoch milliseconds, as text. */
    public static String dateToMillis(String date) throws ParseException {
        // The text is read as midnight in the device's default time zone, so the same date gives
        // different millisecond values in different zones.
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime());
    }

    public static String toTimeMillis(String date) throws ParseException {
        return dateToMillis(date);
    }

    public static String toTimestamp(String date) throws ParseException {
        return dateToMillis(date);
    }

    /** A date as "yyyy-MM-dd". */
    public static String formatDate(String time) {
        long millis = toMillis(time);
        return millis < 0 ? time : format(millis, "yyyy-MM-dd");
    }

    /**
     * A post's time relative to now: "刚刚" under a minute, then "n分钟前", "n小时前", "n天前" up to
     * a week, then "yyyy-MM-dd".
     */
    public static String formatCreateTime(String time) {
        long millis = toMillis(time);
        return millis < 0 ? time : formatCreateTime(millis);
    }

    public static String formatCreateTime(long time) {
        long millis = toMillis(time);
        // A time in the future gives a negative difference, which falls into the first branch and
        // reads "刚刚". Integer division truncates: 150000 ms gives 150000 / 60000 = 2, so "2分钟前",
        // and 23 h 59 min still reads "23小时前".
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 7 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        // From seven days on, only the date is shown.
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatTime(String time) {
        return formatCreateTime(time);
    }

    public static String formatTime(long time) {
        return formatCreateTime(time);
    }

    /** A start time (live shows, videos) as "MM-dd HH:mm". */
    public static String formatStartTime(String time) {
        long millis = toMillis(time);
        return millis < 0 ? time : formatStartTime(millis);
    }

    public static String formatStartTime(long time) {
        return format(toMillis(time), "MM-dd HH:mm");
    }

    private static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made on every call, because the class keeps mutable state and
        // cannot be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Epoch seconds are told from milliseconds by size (seconds stay below 10^11 until year 5138). */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    /** Epoch milliseconds of a time text, or -1 when it cannot be read. */
    private static long toMillis(String time) {
        if (time == null) {
            return -1;
        }
        String text = time.trim();
        // Up to 18 digits always fits in a long, whose largest value has 19 digits, so parseLong
        // cannot overflow here. For example, "1600000000" is taken as seconds and becomes
        // 1600000000000 ms.
        if (text.matches("\\d{1,18}")) {
            return toMillis(Long.parseLong(text));
        }
        // The longest pattern comes first because parse reads from the start and ignores trailing
        // text: tried first, "yyyy-MM-dd" would read a date-and-time text as midnight of that day.
        // A bare date fails the first two patterns for lack of a space and matches the third.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }
}

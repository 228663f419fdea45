/*
 * Both forms forward to DateFormatter.formatStartTime. The String form returns unreadable text
 * unchanged, while the long form always formats.
 */
package com.fensato.www.lib.util.common;

/** Start time of a video or live show; {@link DateFormatter} does the work. */
public class TimeUtils {

    /** Epoch seconds or milliseconds as "MM-dd HH:mm". */
    public static String formatTime(long timestamp) {
        return DateFormatter.formatStartTime(timestamp);
    }

    public static String formatTime(String timestamp) {
        return DateFormatter.formatStartTime(timestamp);
    }
}

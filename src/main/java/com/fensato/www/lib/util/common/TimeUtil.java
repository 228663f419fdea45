/*
 * Forwards the timestamp to DateFormatter.formatCreateTime(long), which tells seconds from
 * milliseconds by size.
 */
package com.fensato.www.lib.util.common;

/** Time of a conversation's last message; {@link DateFormatter} does the work. */
public class TimeUtil {

    /** Epoch seconds (or milliseconds) as relative text, see DateFormatter.formatCreateTime. */
    public static String format(long timestamp) {
        return DateFormatter.formatCreateTime(timestamp);
    }
}

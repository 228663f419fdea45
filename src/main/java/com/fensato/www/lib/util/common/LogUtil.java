/*
 * Forwards each message to the Logger method of the same name, so all three go out under the tag
 * "jg".
 */
package com.fensato.www.lib.util.common;

/**
 * Short logging helper; the same job as {@link Logger}, which does the work.
 */
public class LogUtil {

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void debug(String msg) {
        Logger.debug(msg);
    }

    public static void info(String msg) {
        Logger.info(msg);
    }
}

/*
 * Every method ends in one of four android.util.Log calls. log, print, trace, d and their tag
 * forms all reach debug and so Log.d; i and info reach Log.i; verbose, w and error call Log.v,
 * Log.w and Log.e directly under TAG.
 */
package com.fensato.www.lib.util.common;

import android.util.Log;

/**
 * App-wide logging on top of android.util.Log. The one-argument forms log under the tag "jg", the
 * two-argument forms take (tag, message). A null message is logged as "null" instead of making
 * Log throw.
 */
public class Logger {

    /**
     * The tag used by every one-argument form; verbose, w and error have no tag form and always
     * use it.
     */
    public static final String TAG = "jg";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void trace(String msg) {
        log(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

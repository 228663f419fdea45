/*
 * A single shared instance that init installs as the default uncaught-exception handler. On a
 * crash it writes the trace to its own file under files/crash, then passes the exception on to the
 * handler that was set before.
 */
package com.brasanix.mitao.utils.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception's stack trace to files/crash/ and then hands it to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private File dir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crash");
        // Only the first init installs the handler; a later one just resets dir, so the handler
        // never chains to itself.
        if (previous == null) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The folder is created at crash time, not in init.
        dir.mkdirs();
        // System.currentTimeMillis in the name gives each crash its own file.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
            e.printStackTrace(out);
        } catch (Exception ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}

package com.fensato.www.config;

/**
 * Switches for optional app-wide behaviour.
 */
public class FeatureFlags {
    /** Write uncaught exceptions to the app's crash folder before the default handler runs. */
    public static boolean crashReportingEnabled = true;
    /** Check for a newer app version after requests. */
    public static boolean autoUpdateEnabled = false;
}

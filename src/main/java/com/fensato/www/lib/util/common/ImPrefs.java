/*
 * Reads, writes and removes entries of the shared settings file through PrefsHelper. get returns
 * the default only when the key is absent, and any stored type comes back as text.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** The IM login data (uid, sign) in "jg_prefs"; {@link PrefsHelper} does the work. */
public class ImPrefs {

    public static String get(Context context, String key, String defaultValue) {
        return PrefsHelper.getString(context, key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        PrefsHelper.put(context, key, value);
    }

    public static void remove(Context context, String key) {
        PrefsHelper.remove(context, key);
    }
}

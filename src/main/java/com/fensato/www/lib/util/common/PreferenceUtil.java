/*
 * Forwards put and getString to PrefsHelper, so values keep their stored type and a missing key
 * reads as "".
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** Settings in "jg_prefs"; {@link PrefsHelper} does the work. */
public class PreferenceUtil {

    public static void put(Context context, String key, Object value) {
        PrefsHelper.put(context, key, value);
    }

    public static String getString(Context context, String key) {
        return PrefsHelper.getString(context, key);
    }
}

/*
 * Forwards getString to PrefsHelper, so a missing key reads as "" and any stored type comes back
 * as text.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** Settings in "jg_prefs"; {@link PrefsHelper} does the work. */
public class SharedPrefsUtils {

    public static String getString(Context context, String key) {
        return PrefsHelper.getString(context, key);
    }
}

/*
 * A thin front over PrefsHelper: every call goes to it with the same key, so entries written
 * through either class are the same entries. The "2" variants add nothing: getString2 is
 * getString, and getBoolean2 is PrefsHelper.getBoolean.
 */
package com.brasanix.mitao.utils.helper;

import android.content.Context;

import com.fensato.www.lib.util.common.PrefsHelper;

/**
 * The app's preferences ("jg_prefs", shared with PrefsHelper, which does the work). Missing strings
 * read as "".
 */
public class SharedPrefs {
    /**
     * Names the same preferences file PrefsHelper uses, not a separate one.
     */
    public static final String FILE = PrefsHelper.PREFS_NAME;

    public static String getString(Context context, String key) {
        return PrefsHelper.getString(context, key);
    }

    public static String getString2(Context context, String key) {
        return getString(context, key);
    }

    public static boolean getBoolean2(Context context, String key) {
        return PrefsHelper.getBoolean(context, key);
    }

    public static int getInt(Context context, String key) {
        return PrefsHelper.getInt(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PrefsHelper.putString(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsHelper.putBoolean(context, key, value);
    }
}

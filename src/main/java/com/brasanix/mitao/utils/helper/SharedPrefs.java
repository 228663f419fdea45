package com.brasanix.mitao.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences ("jg_prefs", shared with PrefsHelper). Missing strings read as "".
 */
public class SharedPrefs {
    public static final String FILE = "jg_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString2(Context context, String key) {
        return getString(context, key);
    }

    public static boolean getBoolean2(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}

/*
 * All access goes through prefs, which opens the one private file by name on every call, so no
 * instance or state is kept here. Reads take the raw value from getAll and convert it themselves,
 * which is what lets a getter accept any stored type. Writes go through put, whose instanceof
 * chain picks the typed editor call; the putX and get methods only forward.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app (login state, token, user profile, one-off guide flags...), kept
 * in the shared preferences file "jg_prefs", the same file SharedPrefs, PreferenceUtil,
 * SharedPrefsUtils and ImPrefs use, so a value stored through one is read through any other.
 *
 * The getters do not throw when a key holds another type than asked for (the same key is written
 * as String by some screens and as int or boolean by others): numbers and booleans stored as text
 * are parsed, and anything is readable as text. Missing keys read as "", 0 and false.
 */
public class PrefsHelper {

    public static final String PREFS_NAME = "jg_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Object read(Context context, String key) {
        // getAll returns every entry with its stored type. Reading through that map avoids the
        // ClassCastException that a typed getter such as getInt throws when the key holds a
        // String.
        return prefs(context).getAll().get(key);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        Object value = read(context, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static int getInt(Context context, String key) {
        Object value = read(context, key);
        if (value instanceof Number) {
            // A stored long or float is cut to an int: 2.9f gives 2, and a long beyond the int
            // range keeps only its low 32 bits.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Text is parsed after trimming, so " 7 " gives 7, while "abc" or "7.5" give 0.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static boolean getBoolean(Context context, String key) {
        Object value = read(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // parseBoolean ignores case, so "TRUE" reads as true; any other text, and numbers such as
        // 1, read as false.
        return value instanceof String && Boolean.parseBoolean(((String) value).trim());
    }

    /**
     * Stores the value under its own type (String, int, boolean, long, float); other objects are
     * stored as their text, and null removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double such as 1.5 is kept as "1.5": getString returns that text, while getInt
            // cannot parse it and gives 0.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}

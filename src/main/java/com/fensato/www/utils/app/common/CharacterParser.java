/*
 * Turns text into a search key. ICU's "Han-Latin" step spells the Han characters in Latin letters
 * with tone marks, and "Latin-ASCII" strips those marks. Spaces are then removed and the result
 * lower-cased. One shared instance holds the transliterator.
 */
package com.fensato.www.utils.app.common;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Spells Chinese text in pinyin (lower case, no tones, no spaces), so that a name can be found by
 * typing its pinyin: "小桃" gives "xiaotao". Other characters are kept as they are.
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * android.icu exists from API level 24; the transliterator is built once per instance and
     * reused for every call.
     */
    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        // Removing spaces joins the syllables into one word; null gives an empty string rather
        // than an exception.
        return toLatin.transliterate(text).replace(" ", "").toLowerCase(Locale.ROOT);
    }
}

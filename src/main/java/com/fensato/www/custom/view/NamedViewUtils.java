package com.fensato.www.custom.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/** Finds the views of a row that name a data field in their tag (android:tag="nickName"). */
public class NamedViewUtils {

    private NamedViewUtils() {
    }

    /** Every view under root (root included) whose tag is a non-empty text, by that text. */
    public static Map<String, FieldView> collectNamedViews(ViewGroup root) {
        Map<String, FieldView> views = new LinkedHashMap<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, Map<String, FieldView> views) {
        Object tag = view.getTag();
        if (tag instanceof String && !((String) tag).isEmpty()) {
            views.put((String) tag, new FieldView((String) tag, view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }
}

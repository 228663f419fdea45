package com.fensato.www.custom.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the named views of a list row: a view is named by its tag (android:tag="nickName"), the
 * key of the row's map whose value it shows.
 */
public class NamedViewUtils {

    /** Every view under the group (the group included) whose tag is a non-empty text, by tag. */
    public static Map<String, FieldView> collectNamedViews(ViewGroup group) {
        Map<String, FieldView> views = new LinkedHashMap<>();
        collect(group, views);
        return views;
    }

    private static void collect(View view, Map<String, FieldView> views) {
        Object tag = view.getTag();
        if (tag instanceof String && !((String) tag).isEmpty()) {
            views.put((String) tag, new FieldView(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }
}

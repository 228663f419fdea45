/*
 * Walks the view tree depth first from the root, root included. LinkedHashMap keeps the views in
 * visit order. When two views share a tag, the later one replaces the earlier, so only one of them
 * gets filled.
 */
package com.fensato.www.custom.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the named field views of a row layout: every FieldView below the root whose tag is a
 * non-empty String, keyed by that tag.
 */
public class NamedViewUtils {

    public static Map<String, FieldView> collectNamedViews(ViewGroup root) {
        Map<String, FieldView> views = new LinkedHashMap<>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, Map<String, FieldView> views) {
        // Views tagged with non-String objects, such as holders, are passed over.
        if (view instanceof FieldView && view.getTag() instanceof String
                && !((String) view.getTag()).isEmpty()) {
            views.put((String) view.getTag(), (FieldView) view);
        }
        // Recurses into any ViewGroup, including one that is itself a matched FieldView.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }
}

package com.fensato.www.custom.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/** Finds the named views of a row: every view whose android:tag is a text, by that name. */
public class NamedViewUtils {

    public static Map<String, FieldView> collectNamedViews(ViewGroup root) {
        Map<String, FieldView> named = new LinkedHashMap<>();
        collect(root, named);
        return named;
    }

    private static void collect(View view, Map<String, FieldView> named) {
        if (view.getTag() instanceof String && !((String) view.getTag()).isEmpty()) {
            named.put((String) view.getTag(), new FieldView(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), named);
            }
        }
    }
}

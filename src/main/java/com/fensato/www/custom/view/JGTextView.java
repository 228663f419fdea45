/*
 * Plugs an AppCompatTextView into FieldView so MapAdapter, through NamedViewUtils, can set its
 * text and colour by tag.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that a list adapter fills by name: give it android:tag="key" and the row's value
 * for that key becomes its text.
 */
public class JGTextView extends AppCompatTextView implements FieldView {

    public JGTextView(Context context) {
        super(context);
    }

    public JGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(Object value) {
        // Other values go through String.valueOf, so the number 3 shows as "3".
        setText(value == null ? "" : String.valueOf(value));
    }

    @Override
    public void setColor(int colorRes) {
        // Takes a colour resource id, resolved against this view's context, not a colour value.
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}

package com.fensato.www.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's text view for list rows: a TextView that ends a text too long for it with "…". */
public class JGTextView extends TextView {

    public JGTextView(Context context) {
        this(context, null);
    }

    public JGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}

/*
 * Adds nothing to EditText. Each constructor passes its arguments straight through, and the
 * three-argument form lets code choose a default style attribute.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the app's small forms (picture code, refund and order notes): a plain
 * EditText that layouts name by this class.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Sets JGFlowLayout's child and row spacing to zero at construction. The one-argument constructor
 * delegates, so both paths start from zero and a screen can set spacing afterwards.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fensato.www.custom.view.JGFlowLayout;

/** A {@link JGFlowLayout} with no spacing unless the screen sets it (search words, product specs). */
public class FlowLayout extends JGFlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildSpacing(0);
        setRowSpacing(0);
    }
}

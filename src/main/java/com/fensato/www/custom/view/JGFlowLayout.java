/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, one to size the
 * view and one to place the children. A change to that rule must be made in both, or children will
 * fall outside the measured height. GONE children take no space. Both spacings are pixels; the 8dp
 * default is converted in the constructor.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tags, search words, product specs) out left to right and wraps to a new row
 * when one does not fit, with the spacing set between children and between rows (8dp unless set).
 */
public class JGFlowLayout extends ViewGroup {

    private int childSpacing;
    /**
     * Stored as a float but cut to whole pixels when added, so 10.7 spaces rows by 10.
     */
    private float rowSpacing;

    public JGFlowLayout(Context context) {
        this(context, null);
    }

    public JGFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        rowSpacing = childSpacing;
    }

    public void setChildSpacing(int childSpacing) {
        this.childSpacing = childSpacing;
        requestLayout();
    }

    public void setRowSpacing(float rowSpacing) {
        this.rowSpacing = rowSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width, as inside a horizontal scroller, nothing wraps: all children
        // go on one row and the width comes from the widest row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x already holds the spacing after the previous child. With children 100 wide,
            // spacing 10 and 320 available, the third fits exactly (220+100) and the fourth wraps
            // (330+100 > 320). x > 0 puts a child wider than a row on a row of its own, with no
            // empty row before it.
            if (bounded && x > 0 && x + w > available) {
                height += rowHeight + (int) rowSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + childSpacing;
            // Drops the trailing spacing so widest is the real row width.
            widest = Math.max(widest, x - childSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, with no row spacing after it.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int measuredWidth = bounded ? width : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure, but measured against the width actually given to the layout.
            if (x > 0 && x + w > available) {
                y += rowHeight + (int) rowSpacing;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + childSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

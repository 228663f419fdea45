/*
 * onMeasure ignores the parent's height limit and passes an AT_MOST spec so large that the layout
 * manager can lay out every item. Shifting right by two keeps the size clear of the MeasureSpec's
 * two mode bits.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A RecyclerView that lays out all its items at full height, for use inside a scroll view. */
public class MyselfRecyclerView extends RecyclerView {

    public MyselfRecyclerView(Context context) {
        super(context);
    }

    public MyselfRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

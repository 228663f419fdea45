/*
 * SwipeRefreshLayout that stops intercepting a gesture once it has moved far sideways, leaving
 * horizontal swipes to its children; every other event gets the parent's usual handling.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private int touchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saved on each down so the move check measures from where this gesture began.
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The threshold is the scaled touch slop plus 60 px, e.g. 24 + 60 = 84 px of
                // horizontal travel from the down point.
                if (Math.abs(ev.getX() - downX) > touchSlop + 60) {
                    //这里决定垂直滑动优先级
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}

/*
 * One Runnable posted on a main-looper Handler drives the auto-scroll. Each run moves forward one
 * page and posts itself again after interval, so the chain lasts until stopAutoScroll or
 * detachment removes it. noScroll blocks only touch handling: paging from code, the auto-scroll
 * included, still works.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for banners and step pages: it can turn its pages by itself at a fixed interval
 * (startAutoScroll/stopAutoScroll) and can be locked against swiping (setNoScroll), in which case
 * only setCurrentItem moves it.
 */
public class BannerView extends ViewPager {

    /**
     * Bound to the main looper, so page changes always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean noScroll;
    /**
     * Milliseconds between turns, read each time the runnable posts itself again.
     */
    private long interval;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page the turn is skipped but the runnable still posts
            // itself again, so pages supplied later begin turning without a new start call.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /** Turns to the next page after delay ms, then every interval ms. */
    public void startAutoScroll(long delay, long interval) {
        // Removing the pending run first keeps a single chain. Without it, two start calls would
        // post two runnables and turn pages twice as often.
        stopAutoScroll();
        this.interval = interval;
        handler.postDelayed(next, delay);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, every event returns false, so the pager never begins a drag. The intercept
        // override below also keeps it from taking touches away from its pages.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the runnable would keep posting itself, and keep the view referenced,
        // after the pager leaves the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}

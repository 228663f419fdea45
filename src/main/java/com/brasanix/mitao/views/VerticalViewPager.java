/*
 * Touches reach ViewPager with x and y exchanged and scaled, so a vertical drag drives its
 * horizontal paging. The page transformer then cancels each page's horizontal offset and stacks
 * the pages vertically instead.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages follow each other from top to bottom: a swipe up shows the next page.
 * The pager works on swapped coordinates and each page is drawn moved back into place.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one position away are hidden rather than moved.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // Cancels the pager's sideways placement and stacks pages by height. The next
                    // page (position 1) shifts one width left and one height down, so it sits
                    // directly below the current one.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
        // ViewPager's edge glow belongs to its left and right sides, which no longer match the
        // direction of paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Shows that page, with or without the slide. */
    public void setCurrentPage(int page, boolean smooth) {
        setCurrentItem(page, smooth);
    }

    private MotionEvent swapped(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Each axis is mapped onto the other in proportion: on a 1080 by 1920 view, a touch at
            // (540, 1500) becomes (843.75, 960). The size check avoids dividing by zero before
            // layout.
            event.setLocation(event.getY() / height * width, event.getX() / width * height);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapped(event));
        // Swapping a second time restores the original coordinates, so the event reaches the pages
        // unchanged when the pager does not intercept.
        swapped(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapped(event));
    }
}

/*
 * When scrolled to the top or bottom, moves its first child with the finger by laying the child
 * out again, saving the child's bounds on the first such move. On release it lays the child back
 * at those bounds with a short slide and clears them. Intercepting is declined for gestures that
 * have so far moved more sideways than vertically, so children that scroll horizontally keep them.
 */
package com.fensato.www.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 重写ScrollView，重写后新增拉到顶部底部回弹效果（回弹作用于ScrollView的第一个子View）
 */
public class ScrollViewSliding extends ScrollView {
    private View child;
    // 存储正常时的位置
    private Rect originalRect = new Rect();
    /**
     * -1 means no down event has been seen yet for this gesture.
     */
    private float lastY = -1;
    //实现两个excitScrollView彼此消除滑动拦截效果
    private float totalDx;
    private float totalDy;
    private float downX;
    private float downY;
    public ScrollViewSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a child there is nothing to drag, so plain ScrollView behaviour applies.
        if (child == null) { return super.onTouchEvent(ev); }
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(hasMoved()){
                    animateBack();
                }
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // If the down went elsewhere and lastY is still -1, the first move adopts its own
                // y, giving a delta of 0.
                float deltaY = nowY - (isNoTouch(lastY) ? (lastY = nowY) : lastY);
                // The offset runs opposite to the finger: dragging down 20px gives -20. The
                // content itself is scrolled by ScrollView's own move handling in onTouchEvent.
                int offset = (int) (-deltaY);
                lastY = nowY;
                // At either edge scrolling cannot go further, so the drag is shown by moving the
                // child; its bounds are recorded once, before the first shift.
                if(isAtEdge()){
                    if(originalRect.isEmpty()){
                        originalRect.set(child.getLeft(), child.getTop(), child.getRight(),
                                child.getBottom());
                    }
                    child.layout(child.getLeft(), child.getTop() - offset, child.getRight(), child.getBottom() - offset);
                }
                break;
        }
    }

    // 回弹动画
    public void animateBack() {
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, child.getTop(),
                originalRect.top);
        anim.setDuration(200);
        child.startAnimation(anim);
        child.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        // An empty rect marks that no drag is pending, which hasMoved and the next edge move rely
        // on.
        originalRect.setEmpty();
    }

    // 判断子view是否移动过
    public boolean hasMoved(){
        return !originalRect.isEmpty();
    }
    
    // 判断子view是否抵达边上
    public boolean isAtEdge(){
        // Maximum scroll: a 1500px child in a 1000px view gives 500, so a scrollY of 0 or 500
        // counts as an edge.
        int mScrollViewHeight = child.getMeasuredHeight()-getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == mScrollViewHeight? true : false;
    }

    // 判断是否按下过
    private boolean isNoTouch(float y) {
        return y == -1;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                totalDy = 0;
                totalDx = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                float curentX = ev.getX();
                float curentY = ev.getY();
                // Path lengths in each direction, summed across moves: steps of 5px sideways and
                // 2px down give 5 against 2, so this returns false and does not intercept.
                totalDx += Math.abs(curentX - downX);
                totalDy += Math.abs(curentY - downY);
                downX = curentX;
                downY = curentY;
                // 横向滚动
                if (totalDx > totalDy ) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}

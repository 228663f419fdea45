/*
 * Turns raw touch events into a horizontal swipe gesture that either slides a content layout off
 * to the right or brings it back in. setContentLayout must be called before touches arrive,
 * because both the slide-out animator and the release handling act on contentLayout.
 * handleTouchEvent records the down position, marks a drag once horizontal motion passes the touch
 * slop, and on release picks an action from distance and velocity. The release path recycles and
 * nulls the shared velocity tracker, so the next event obtains a fresh one.
 */
package com.brasanix.mitao.tencent.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import com.brasanix.mitao.R;

public class SlideTouchHelper {
  private static final String TAG = SlideTouchHelper.class.getSimpleName();


  private boolean isDragging = false;
  private float downX;
  private float downY;
  private float screenWidth;
  private float touchSlop;
  private RelativeLayout contentLayout;
  /**
   * Drives the slide-out over 200 ms by writing each animated int value into the layout's
   * translationX; it must be given int values, because the update listener casts to int.
   */
  private ValueAnimator animator;
  private VelocityTracker velocityTracker;
  Animation slideInAnimation;
  /**
   * Plays the slide-in animation on the layout's children in reverse order, each over 150 ms.
   */
  LayoutAnimationController layoutAnimation;

  private Context context;


  public SlideTouchHelper(Context context) {
    this.context = context;
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    touchSlop = (int) ViewConfiguration.get(context).getScaledTouchSlop();
    animator = new ValueAnimator();
    animator.setInterpolator(new AnticipateOvershootInterpolator());
    animator.setDuration(200);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        contentLayout.setTranslationX(value);
      }
    });

    slideInAnimation = AnimationUtils.loadAnimation(this.context,
      R.anim.anim_slice_in_right);
    slideInAnimation.setDuration(150);
    slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    layoutAnimation = new LayoutAnimationController(slideInAnimation);
    layoutAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
  }

  public void setContentLayout(RelativeLayout layout) {
    this.contentLayout = layout;
  }

  public boolean handleTouchEvent(MotionEvent event) {
    // While the slide-out is animating, every event is swallowed without updating any state.
    if (animator.isRunning()) {
      return true;
    }

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }

    switch (event.getAction()) {

      case MotionEvent.ACTION_DOWN:
        downX = event.getRawX();
        downY = event.getRawY();
        velocityTracker.clear();
        velocityTracker.addMovement(event);
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        int dx = (int) (event.getRawX() - downX);
        velocityTracker.addMovement(event);
        // Velocity units of 100 mean pixels per 100 ms, so the 1000 threshold below equals 10000
        // px per second.
        velocityTracker.computeCurrentVelocity(100);
        float mVelocityX = velocityTracker.getXVelocity(-1);
        Log.d(TAG, "mVelocityX is " + mVelocityX);

        if (isDragging) {
          // With a 1080 px wide screen the threshold is 216: a release at dx 300, or any release
          // faster than 1000, falls to the slide-out branch, while dx -250 takes the slide-back
          // branch.
          if (dx < context.getResources().getDisplayMetrics().widthPixels / 5 && !(mVelocityX > 1000)) {
            // 向左滑动超过五分之一屏宽：内容移回原位并播放滑入动画
            if (dx < 0 - context.getResources().getDisplayMetrics().widthPixels / 5) {
              if (contentLayout.getTranslationX() > 0) {
                // Clears any earlier controller, jumps the layout fully off screen, then starts
                // the reverse-order slide-in on its children while the container itself returns to
                // 0.
                contentLayout.setLayoutAnimation(null);
                contentLayout.setTranslationX((int) screenWidth);
                contentLayout.setLayoutAnimation(layoutAnimation);
                contentLayout.startLayoutAnimation();
                contentLayout.setTranslationX(0);
              }
            }
          } else {
            // 向右滑动足够远或足够快：把内容移出屏幕
            if (contentLayout.getTranslationX() == 0)
            {
              animator.setIntValues(0, (int) screenWidth);
              animator.start();
            }
          }

          isDragging = false;

        }

        // Resets for the next gesture; the tracker is nulled after recycling so a later event
        // never uses a recycled instance.
        downX = 0;
        downY = 0;
        velocityTracker.clear();
        velocityTracker.recycle();
        velocityTracker = null;

        break;

      case MotionEvent.ACTION_MOVE:
        velocityTracker.addMovement(event);
        float moveX = event.getRawX() - downX;
        float moveY = event.getRawY() - downY;

        // A drag begins only once horizontal travel exceeds the touch slop and dominates vertical
        // travel, so mostly vertical scrolls never become drags.
        if (!isDragging && Math.abs(moveX) > touchSlop && Math.abs(moveX) > Math.abs(moveY)) {
          isDragging = true;
        }
        break;
    }
    // Every event is reported as consumed, whatever its action.
    return true;
  }
}

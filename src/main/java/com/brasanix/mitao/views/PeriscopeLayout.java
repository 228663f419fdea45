/*
 * Every call to floatUp makes its own ImageView and adds it at the bottom centre. One AnimatorSet
 * then moves it up and sideways while fading it over 1.5 seconds, and the view is removed at the
 * end. Nothing is shared but the Random, so any number of items may fly at once. The reward burst
 * spaces five peaches 120 ms apart.
 */
package com.brasanix.mitao.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.mitao.R;

import java.util.Random;

/**
 * The layer over a diary where thanks float up: a heart for a like (addHeart), a peach for a
 * reward (addFloatingItem), and a burst of peaches when a reward is sent (playRewardAnimation).
 * Each item rises from the bottom centre, drifts sideways, fades out and is removed.
 */
public class PeriscopeLayout extends RelativeLayout {

    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeart() {
        floatUp(R.drawable.ic_theum_red, 0);
    }

    public void addFloatingItem() {
        floatUp(R.drawable.icon_meetao, 0);
    }

    public void playRewardAnimation() {
        for (int i = 0; i < 5; i++) {
            floatUp(R.drawable.icon_meetao, i * 120L);
        }
    }

    private void floatUp(int drawable, long delay) {
        final ImageView item = new ImageView(getContext());
        item.setImageResource(drawable);
        // Items are 32 dp square, for example 96 px at density 3.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(item, params);
        // The rise is 80% of the larger of the layout's height and six item sizes. A 1000 px tall
        // layout at density 3 lifts items 800 px. A layout not yet measured still lifts them 460.8
        // px.
        float rise = -Math.max(getHeight(), size * 6) * 0.8f;
        // The sideways drift lies between minus and plus two item widths, ±192 px at density 3.
        float drift = (random.nextFloat() - 0.5f) * size * 4;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, 0, rise),
                ObjectAnimator.ofFloat(item, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(item, View.ALPHA, 1f, 0f));
        set.setStartDelay(delay);
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps finished items from piling up in the layout.
                removeView(item);
            }
        });
        set.start();
    }
}

/*
 * Maps animation progress x to 2^(-10x)·sin((x − period/4)·2π/period) + 1, a decaying sine that
 * overshoots and then settles at 1.
 */
package com.brasanix.mitao.views;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float x) {
        return (float) (Math.pow(2, -10 * x) * Math.sin((x - period / 4) * (2 * Math.PI) / period) + 1);
    }
}

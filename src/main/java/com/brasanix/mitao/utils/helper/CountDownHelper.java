/*
 * A CountDownTimer that forwards each tick and the final finish to an optional
 * OnCountdownListener. The listener can be set or replaced at any time, and while it is null the
 * events are dropped.
 */
package com.brasanix.mitao.utils.helper;

import android.os.CountDownTimer;

import com.brasanix.mitao.utils.listener.OnCountdownListener;

/**
 * *****************************************************
 *
 * @Description 倒计时工具类
 */

public class CountDownHelper extends CountDownTimer {
    private OnCountdownListener listener;

    /**
     * Both values are in milliseconds and go straight to CountDownTimer.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if (null != listener)
            listener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (null != listener)
            listener.onTick(millisUntilFinished);
    }
}

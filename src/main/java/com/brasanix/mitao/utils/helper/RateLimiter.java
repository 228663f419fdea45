/*
 * A fixed-window counter. configure sets at most maxCount successful tryAcquire calls per window
 * of periodSeconds, and resets the state.
 */
package com.brasanix.mitao.utils.helper;

/**
 * *****************************************************
 *
 * @Description 限流器
 */
public class RateLimiter {

    private int maxCount = 0;
    private int periodSeconds = 0;
    private int count = 0;
    private long lastTime = 0;

    public void configure(int maxCount, int periodSeconds) {
        this.maxCount = maxCount;
        this.periodSeconds = periodSeconds;
        this.count = 0;
        this.lastTime = 0;
    }

    public boolean tryAcquire() {
        final long now = System.currentTimeMillis();
        // A new window starts on the first call after configure, or when more than periodSeconds
        // have passed since the window began. With configure(3, 10), three calls return true and a
        // fourth returns false until more than 10 s after the first. Before configure, maxCount is
        // 0, so every call fails.
        if (lastTime == 0 || now - lastTime > periodSeconds * 1000) {
            lastTime = now;
            count = 0;
        }
        if (count < maxCount) {
            ++count;
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Two callbacks: a tick with the milliseconds left, then one finish.
 */
package com.brasanix.mitao.utils.listener;

/** Callbacks of a countdown (e.g. the resend timer of the SMS code button). */
public interface OnCountdownListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}

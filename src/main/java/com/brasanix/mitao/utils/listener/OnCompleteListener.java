/*
 * A single callback with no arguments, run once an action has finished.
 */
package com.brasanix.mitao.utils.listener;

/** Called when an action (a confirmed dialog, a payment, ...) has completed. */
public interface OnCompleteListener {

    void onComplete();
}

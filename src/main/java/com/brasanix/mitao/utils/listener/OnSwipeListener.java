/*
 * Every method has a body, so a subclass overrides only what it needs. Overriding onStart or
 * onStop without calling super stops onConfirm or onCancel from running.
 */
package com.brasanix.mitao.utils.listener;

/**
 * The two answers of a confirm dialog. Callers override either pair: onStart/onStop (positive /
 * negative button) or onConfirm/onCancel; the dialog calls onStart and onStop, which by default
 * pass on to onConfirm and onCancel.
 */
public abstract class OnSwipeListener {

    /** The positive button. */
    public void onStart() {
        onConfirm();
    }

    /** The negative button. */
    public void onStop() {
        onCancel();
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }
}

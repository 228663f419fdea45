/*
 * Durations are in milliseconds: 150 for adds and removes, 200 for moves. Change animations are
 * switched off at construction, before any adapter update reaches the animator.
 */
package com.brasanix.mitao.views;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The feed's item animator: the default add/remove/move animations, short, with change
 * animations off so that a row whose like count changes is redrawn in place without flicker.
 */
public class MySelfItemAnimator extends DefaultItemAnimator {

    public MySelfItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(150);
        setRemoveDuration(150);
        setMoveDuration(200);
    }
}

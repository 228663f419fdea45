/*
 * A single method; returning false lets the long click reach other handlers.
 */
package com.brasanix.mitao.utils.listener;

import android.view.View;

/** A long click on a view inside a list row; returns true when the click was consumed. */
public interface OnViewLongClickListener {

    boolean onViewLongClick(View view, int position);
}

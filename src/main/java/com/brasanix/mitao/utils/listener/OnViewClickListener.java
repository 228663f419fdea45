/*
 * A single callback taking the clicked view and its row's adapter position.
 */
package com.brasanix.mitao.utils.listener;

import android.view.View;

/** A click on a view inside a list row; position is the row's adapter position. */
public interface OnViewClickListener {

    void onViewClick(View view, int position);
}

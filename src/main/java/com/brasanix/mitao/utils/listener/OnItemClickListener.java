/*
 * A single method taking the view, then the row position, then the item position.
 */
package com.brasanix.mitao.utils.listener;

import android.view.View;

/** A click on an item nested in a list row: the row's position and the item's position in it. */
public interface OnItemClickListener {

    void onItemClick(View view, int position, int itemPosition);
}

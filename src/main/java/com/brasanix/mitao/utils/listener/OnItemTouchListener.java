/*
 * The order differs from OnItemClickListener: the item position comes first, the row's adapter
 * position second.
 */
package com.brasanix.mitao.utils.listener;

import android.view.View;

/** A touch on an item nested in a list row: the item's position and the row's adapter position. */
public interface OnItemTouchListener {

    void onItemTouch(View view, int position, int adapterPosition);
}

/*
 * Returning false leaves the long click to other handlers; the row position comes before the item
 * position.
 */
package com.brasanix.mitao.utils.listener;

import android.view.View;

/**
 * A long click on an item nested in a list row: the row's position and the item's position in it.
 * Returns true when the click was consumed.
 */
public interface OnItemLongClickListener {

    boolean onItemLongClick(View view, int position, int itemPosition);
}

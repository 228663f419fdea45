/*
 * A single callback with no data; the owner decides what to reload.
 */
package com.brasanix.mitao.utils.listener;

/** Asks the owner of a popup or list to reload its data. */
public interface OnRefreshListener {

    void onRefresh();
}

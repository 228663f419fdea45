/*
 * Callback for picking one entry of a text list, giving its index and text.
 */
package com.fensato.www.listener;

/** A choice from a list of texts: its position and its text. */
public interface OnItemSelectedListener {

    void onItemSelected(int position, String item);
}

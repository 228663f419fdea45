/*
 * Callback for an option dialog choice, reporting its index as type plus its text.
 */
package com.fensato.www.listener;

/** A choice from an option dialog: its type (position) and its text. */
public interface OnOptionSelectListener {

    void onOptionSelected(int type, String data);
}

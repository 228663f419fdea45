/*
 * LoopView calls only onLoopChanged; its default forwards to onItemSelected, so overriding either
 * receives the index, and overriding neither does nothing.
 */
package com.fensato.www.custom.port;

/**
 * Told the index a LoopView settles on after the user moves it. The screens name the hook either
 * way (DatePicker onLoopChanged, DatePickerPopup onItemSelected); each overrides one of the two.
 */
public interface OnLoopChangeListener {
    default void onLoopChanged(int index) {
        onItemSelected(index);
    }

    default void onItemSelected(int index) {
    }
}

package com.fensato.www.custom.port;

/** Hears the item a LoopView wheel stops on; callers implement the form they use. */
public interface OnLoopChangeListener {
    default void onLoopChanged(int index) {
    }

    default void onItemSelected(int index) {
    }
}

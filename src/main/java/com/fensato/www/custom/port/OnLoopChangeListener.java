package com.fensato.www.custom.port;

/**
 * Told the index a LoopView settles on after the user moves it.
 */
public interface OnLoopChangeListener {
    void onLoopChanged(int index);
}

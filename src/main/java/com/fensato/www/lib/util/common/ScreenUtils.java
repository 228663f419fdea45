/*
 * Reads the pixel width from the resources' display metrics, so the value changes when the device
 * is turned.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

public class ScreenUtils {

    /** Width of the display in pixels (current orientation). */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

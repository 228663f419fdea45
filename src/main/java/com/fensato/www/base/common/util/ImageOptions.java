package com.fensato.www.base.common.util;

import android.content.Context;

/** Sizes for loading pictures: a banner image is loaded as wide as the screen. */
public class ImageOptions {

    public static int defaultOptions(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

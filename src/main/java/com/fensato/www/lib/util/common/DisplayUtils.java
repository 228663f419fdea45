/*
 * Forwards dpToPx to ToastUtil.dp2px, which rounds to the nearest pixel.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** dp conversion; {@link ToastUtil} does the work. */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }
}

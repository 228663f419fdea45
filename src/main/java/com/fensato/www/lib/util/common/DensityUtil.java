/*
 * Both methods forward to ToastUtil.dp2px unchanged and round to the nearest pixel as it does; the
 * two names behave identically.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** dp conversion; {@link ToastUtil} does the work. */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }
}

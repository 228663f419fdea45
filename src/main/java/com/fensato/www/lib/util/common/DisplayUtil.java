/*
 * Offers several names for the same dp conversion, each a direct call to ToastUtil.dp2px, plus its
 * own sp conversion.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/**
 * dp/sp to pixel conversion. The dp forms delegate to {@link ToastUtil}; some callers put the
 * value first and the context second.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }

    public static int dp2px(float dp, Context context) {
        return ToastUtil.dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }

    /** Converts sp to whole pixels with the user's font scale, rounding to the nearest pixel. */
    public static int sp2px(float sp, Context context) {
        // scaledDensity already includes the user's font size setting, so text sizes follow it.
        // For example, 14 sp at 3.3 gives 46.2 + 0.5 = 46.7, cut to 46.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}

/*
 * Forwards toast display and dp-to-pixel conversion to ToastUtil, so callers get exactly its
 * results, rounding and failures.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** Toast and dp shortcuts; {@link ToastUtil} does the work. */
public class UiUtils {

    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static int dpToPx(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }
}

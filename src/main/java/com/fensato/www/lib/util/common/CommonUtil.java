/*
 * Forwards both calls unchanged to ToastUtil, so the dp rounding and the "MM-dd HH:mm" label are
 * exactly the ones defined there.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** dp conversion and the refresh-time label; {@link ToastUtil} does the work. */
public class CommonUtil {

    public static int dp2px(Context context, float dp) {
        return ToastUtil.dp2px(context, dp);
    }

    public static String getCurrentTime() {
        return ToastUtil.getCurrentTime();
    }
}

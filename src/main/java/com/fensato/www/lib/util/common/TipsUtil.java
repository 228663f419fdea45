/*
 * Forwards to ToastUtil.show, which ignores a null context and gives a short toast.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** Toast shortcut; {@link ToastUtil} does the work. */
public class TipsUtil {

    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }
}

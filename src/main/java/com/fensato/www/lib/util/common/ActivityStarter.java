/*
 * Forwards one navigation call unchanged to ActivityNavigator, so screens start under the same
 * rules for extras, finishing and the fade.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** Starts a screen; the same operation as {@link ActivityNavigator}, which does the work. */
public class ActivityStarter {

    public static void startActivityWithExtras(Context context, Class<?> cls, boolean finishCurrent,
            boolean animate, Object... extras) {
        ActivityNavigator.startActivityWithExtras(context, cls, finishCurrent, animate, extras);
    }
}

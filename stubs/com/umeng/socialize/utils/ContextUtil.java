// Stand-in for Umeng Share/common (not served by any registry): the application context the
// Umeng SDK was started with (set by UMShareAPI.get and PushAgent.getInstance).
package com.umeng.socialize.utils;

import android.content.Context;

public final class ContextUtil {

    private static volatile Context context;

    private ContextUtil() {
    }

    public static void setContext(Context context) {
        if (context != null) {
            ContextUtil.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    /** The app's package name, or null before the SDK was handed a context. */
    public static String getPackageName() {
        Context c = context;
        return c == null ? null : c.getPackageName();
    }
}

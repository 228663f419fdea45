/*
 * Returns the version name exactly as AppInfoUtil.getVersionName reports it for the given context.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;

/** Version name; {@link AppInfoUtil} does the work. */
public class VersionUtils {

    public static String getVersionName(Context context) {
        return AppInfoUtil.getVersionName(context);
    }
}

/*
 * Reads the versionName field of the app's own package info; flag 0 asks for no extra sections,
 * because the basic entry already holds that field.
 */
package com.fensato.www.lib.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {

    /** The app's versionName from the manifest, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

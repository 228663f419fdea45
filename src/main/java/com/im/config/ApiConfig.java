/*
 * Holds a relative request path as a constant; the private constructor means the class is never
 * instantiated.
 */
package com.im.config;

/** Paths of the main API that the app calls outside the request classes' own callers. */
public final class ApiConfig {

    /** The version check (AppUtils.checkAppUpdate): appVersion (the version code) and osVersion. */
    public static final String CHECK_VERSION = "api/sys/common/checkVersion.json";

    private ApiConfig() {
    }
}

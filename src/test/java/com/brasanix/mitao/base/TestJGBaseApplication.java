/*
 * Gives the test Application a native library folder, <files parent>/lib, when the host left it
 * null, then runs the normal onCreate; a folder that is already set is kept.
 */
package com.brasanix.mitao.base;

import java.io.File;

/**
 * The app's Application as Robolectric creates it for tests (its "Test" + name convention): the
 * host gives the package no native library folder, which a device always does and Fresco's
 * SoLoader reads, so one is set before JGBaseApplication.onCreate runs whole.
 */
public class TestJGBaseApplication extends JGBaseApplication {
    @Override
    public void onCreate() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            File lib = new File(getFilesDir().getParentFile(), "lib");
            lib.mkdirs();
            getApplicationInfo().nativeLibraryDir = lib.getPath();
        }
        super.onCreate();
    }
}

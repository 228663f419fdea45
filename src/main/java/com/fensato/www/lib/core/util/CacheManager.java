/*
 * Hands cache folder work to CacheUtils.deleteFolder; the two delete methods differ only in the
 * flag that says whether the folder itself is removed too.
 */
package com.fensato.www.lib.core.util;

import android.content.Context;

import com.fensato.www.lib.utils.common.CacheUtils;

import java.io.File;

/**
 * The cache folder operations the legacy login screen runs on start; the work is CacheUtils'.
 */
public class CacheManager {

    /** Makes sure the app's cache folder exists before it is cleared. */
    public static void init(Context context) {
        // mkdirs also creates missing parents, and it simply returns false when the folder already
        // exists.
        context.getCacheDir().mkdirs();
    }

    /** Deletes what is inside dir, keeping dir. */
    public static void clearDir(File dir) {
        CacheUtils.deleteFolder(dir.getPath(), false);
    }

    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        CacheUtils.deleteFolder(path, deleteThisPath);
    }
}

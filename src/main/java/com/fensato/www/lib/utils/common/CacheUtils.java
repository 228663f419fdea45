/*
 * Reports and frees space the app uses. folderSize walks a tree recursively, adding up file
 * lengths, and formatSize turns the byte total into a two-decimal string with a unit. deleteFolder
 * removes a tree depth first. clearAppCache uses it to empty both cache folders while keeping the
 * folders themselves, and clearUserCache wipes the whole request-cache preferences file in one
 * synchronous commit.
 */
package com.fensato.www.lib.utils.common;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's caches: the cache folders the system gives the app, and the
 * cached answers of the request layer (ApiRequest's "JGhttp_shared" preferences), which belong to
 * the user who is logged in.
 */
public final class CacheUtils {

    /** The preferences file in which ApiRequest keeps cached answers. */
    static final String REQUEST_CACHE = "JGhttp_shared";

    private CacheUtils() {
    }

    /** The size of everything under dir, as text: "0K", "12.50KB", "3.20MB". */
    public static String getCacheSize(File dir) throws Exception {
        long size = folderSize(dir);
        return formatSize(size);
    }

    /** Empties the internal and external cache folders of the app. */
    public static void clearAppCache(Context context) {
        // Passing false removes only what the cache folder holds; the folder itself stays in
        // place.
        deleteFolder(context.getCacheDir().getPath(), false);
        // getExternalCacheDir returns null when shared storage is unavailable, so the external
        // folder is skipped then.
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteFolder(external.getPath(), false);
        }
    }

    /** Forgets what was cached for the user who is logging out: the request layer's cached answers. */
    public static void clearUserCache(Context context) {
        // clear() drops every key in the file, not one user's entries; commit() writes before
        // returning, so the cache is already empty when logout continues.
        context.getSharedPreferences(REQUEST_CACHE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Deletes the files and folders under path; with deleteThisPath the folder itself too (a path
     * that is a file is deleted either way).
     */
    public static void deleteFolder(String path, boolean deleteThisPath) {
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always deleted with their own folder (true), so only the top
                    // folder can survive a call.
                    deleteFolder(child.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                file.delete();
            }
        } else {
            // A plain file is deleted whatever deleteThisPath says.
            file.delete();
        }
    }

    /**
     * Null or missing paths count as 0, and so does a folder whose listing fails (listFiles
     * returns null).
     */
    static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    static String formatSize(long size) {
        // Example: 12800 bytes gives kb = 12.5, mb < 1, so the result is "12.50KB"; anything under
        // 1024 bytes gives "0K".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return round(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return round(mb) + "MB";
        }
        return round(gb) + "GB";
    }

    private static String round(double value) {
        // Going through Double.toString rounds the printed decimal rather than the binary value;
        // scale 2 always keeps two places, so 3.2 becomes "3.20".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}

/*
 * Keeps the chat's files in two places. An "im" folder under the app cache holds new recordings
 * and photos, downloads named by upload uuid, and copies of picked documents. A downloads folder
 * under the app's files holds saved files. Each folder is created on every lookup.
 * getFilePath(Context, Uri) turns a picked uri into a readable path, preferring an existing file
 * over making a copy.
 */
package com.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.brasanix.mitao.base.JGBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The chat's files: new files for a photo or a recording, the cache of downloaded images, voices
 * and files (named by their upload id), the folder where saved files go, and the local path of a
 * picked document.
 */
public class FileUtil {

    public enum FileType {
        /**
         * FILE has no extension, so a created FILE's name is only its prefix and timestamp.
         */
        IMG(".jpg"), AUDIO(".amr"), VIDEO(".mp4"), FILE("");

        final String extension;

        FileType(String extension) {
            this.extension = extension;
        }
    }

    private static File cacheDir() {
        Context context = JGBaseApplication.getInstance();
        // The external cache can be absent, for example with no storage mounted, so the internal
        // cache serves instead.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "im");
        // The result of mkdirs is not checked; it also returns false when the folder already
        // exists.
        dir.mkdirs();
        return dir;
    }

    /** The folder files saved from a chat go to. */
    public static File saveDir() {
        Context context = JGBaseApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir;
    }

    /** A new empty file of the type in the cache, or null if it can't be made. */
    public static File createFile(FileType type) {
        // Example: AUDIO yields "audio_", then the date, the time with milliseconds, then ".amr".
        // Two calls in the same millisecond give the same name.
        String name = type.name().toLowerCase(Locale.US) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + type.extension;
        File file = new File(cacheDir(), name);
        try {
            // An existing file of that name is returned as it is, not emptied.
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The cache path of a downloaded upload. */
    public static String getFilePath(String uuid) {
        // The uuid is the whole file name, with no extension added.
        return new File(cacheDir(), uuid).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String uuid) {
        return new File(getFilePath(uuid)).isFile();
    }

    /**
     * A local path for a picked document: the file itself for a file uri or a media store entry
     * with its path, else a copy in the cache. Null when it can't be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri's path is returned without checking that the file exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA column is used only when it names a file that exists.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).isFile()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException e) {
            // not a queryable uri: copy its stream below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no usable display name, the last path segment is used, or "file" if there is none.
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        }
        // The millisecond prefix keeps repeated picks apart. getName() strips any folders a
        // display name carries, so "a/b.pdf" is written as "<millis>_b.pdf" inside the cache.
        File copy = new File(cacheDir(), System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops at end of stream (-1) and also on a read of 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // A partly written copy is removed on failure.
            copy.delete();
            return null;
        }
    }
}

/*
 * Turns picker Uris into file paths, choosing by scheme and by document authority, and for content
 * Uris reads the _data column through dataColumn. It also deletes cache files through CacheUtils
 * and saves video frames through VideoFrameUtils. Unknown or unreadable Uris give null.
 */
package com.brasanix.mitao.utils.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fensato.www.lib.utils.common.CacheUtils;

import java.io.File;

/**
 * Files of picked media and of the app's caches: the path behind a content Uri, deleting a cache
 * folder, saving a video's first frame.
 */
public class MediaFileHelper {

    /** The file path a picker's Uri stands for, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // Example: document id "primary:DCIM/a.jpg" gives the external storage directory +
            // "/DCIM/a.jpg". Ids of other volumes give null, and so does a path that itself
            // contains ':', because it splits into more than two parts.
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] parts = documentId.split(":");
                if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // Download ids are numeric; an id that parseLong rejects gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(documentId));
                    return dataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] parts = documentId.split(":");
                if (parts.length != 2) {
                    return null;
                }
                Uri contentUri;
                // Example: "video:42" queries the video table for _id 42. Any type other than
                // video or audio, including image, goes to the images table.
                if ("video".equals(parts[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(parts[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return dataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
            }
            return null;
        }
        // Any other content Uri is queried directly for its _data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path and accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The provider may leave the column out; getColumnIndex then gives -1, which
                // becomes null.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursively(File file) {
        if (file != null) {
            CacheUtils.deleteFolder(file.getPath(), true);
        }
    }

    /** Deletes a file, or the files of a folder (the folder itself stays). */
    public static void deleteFile(File file) {
        if (file != null) {
            CacheUtils.deleteFolder(file.getPath(), false);
        }
    }

    /** Saves a video's first frame as a JPEG in the image cache; its path, or null on failure. */
    public static String saveFirstFrame(Bitmap bitmap) {
        // The millisecond timestamp keeps successive frames from overwriting one another.
        String path = VideoFrameUtils.saveFrameAsJpeg(bitmap, "firstframe" + System.currentTimeMillis() + ".jpg");
        // VideoFrameUtils reports failure as "", which becomes null here.
        return path.isEmpty() ? null : path;
    }
}

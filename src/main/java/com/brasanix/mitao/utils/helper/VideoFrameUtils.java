/*
 * Reads a video through a MediaMetadataRetriever that is created and released on each call, and
 * writes a frame into AppConfig.IMAGE_CACHE_DIR. Failures never throw; they give "0", null or "".
 * MediaFileHelper.saveFirstFrame turns the "" into null.
 */
package com.brasanix.mitao.utils.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.brasanix.mitao.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A local video's length and cover frame, for posting it. */
public class VideoFrameUtils {

    /** The video's length in milliseconds, as text ("0" when it can't be read). */
    public static String extractDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing or unreadable path makes setDataSource throw a runtime exception, which
            // the catch turns into "0".
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (RuntimeException e) {
            return "0";
        } finally {
            try {
                // release runs on success and on failure alike. An exception from it is swallowed
                // so it cannot replace the result already chosen.
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /** The video's first frame, or null. */
    public static Bitmap extractFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    /** Saves the frame under that name in the image cache; the file's path, or "" on failure. */
    public static String saveFrameAsJpeg(Bitmap frame, String fileName) {
        if (frame == null) {
            return "";
        }
        File dir = new File(AppConfig.IMAGE_CACHE_DIR);
        // The folder is made on first use; if it cannot be made, "" comes back and no write is
        // tried.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File out = new File(dir, fileName);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // JPEG at quality 90; an existing file of the same name is overwritten.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}

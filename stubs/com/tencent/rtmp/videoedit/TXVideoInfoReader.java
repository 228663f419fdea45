// Stand-in for Tencent LiteAV UGC's TXVideoInfoReader under its old package (LiteAVSDK_UGC is not
// served): reads a video file's length and frames with the platform's MediaMetadataRetriever.
package com.tencent.rtmp.videoedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

public class TXVideoInfoReader {

    public interface OnSampleProgrocess {
        /** index counts from 1 up to the number of frames asked for. */
        void sampleProcess(int index, Bitmap bitmap);
    }

    private static TXVideoInfoReader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread sampler;

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance() {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    /** The file's duration and first frame; null when the file cannot be read. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms == null) {
                return null;
            }
            TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
            info.duration = Long.parseLong(ms);
            info.coverImage = retriever.getFrameAtTime(0);
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Takes count frames spread evenly over the video on a worker thread and hands each to the
     * listener on the main thread. A call replaces any sampling still running.
     */
    public void getSampleImages(final int count, final String path, final OnSampleProgrocess listener) {
        cancel();
        final Thread thread = new Thread("TXVideoInfoReader") {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long durationUs = ms == null ? 0 : Long.parseLong(ms) * 1000;
                    for (int i = 1; i <= count && sampler == this; i++) {
                        final int index = i;
                        final Bitmap frame = retriever.getFrameAtTime(durationUs * (i - 1) / Math.max(1, count));
                        final Thread self = this;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sampler == self && listener != null) {
                                    listener.sampleProcess(index, frame);
                                }
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    // unreadable file: no frames
                } finally {
                    release(retriever);
                }
            }
        };
        sampler = thread;
        thread.start();
    }

    /** Stops sampling; frames not yet delivered are dropped. */
    public void cancel() {
        sampler = null;
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing left to release
        }
    }
}

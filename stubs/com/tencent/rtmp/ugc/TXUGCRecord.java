// Stand-in for Tencent LiteAV UGC's TXUGCRecord under its old package (LiteAVSDK_UGC is not
// served). There is no camera here: the recorder is a device stand-in that only works when a test
// (or the app's start) has handed it a finished clip in nextRecording. Without one, preview and
// recording fail (-1 / false) as on a device whose camera cannot be opened. With one, startRecord()
// succeeds and stopRecord() completes with that file (retCode 0), delivered on the main thread to
// the listener set at that moment; the clip is then used up.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXUGCRecord {

    /** Test hook: the video file the next recording produces; null means no camera. */
    public static volatile String nextRecording;

    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private boolean recording;

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /** 0 when a camera (a handed-over clip) is available, -1 otherwise. */
    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        return nextRecording != null ? 0 : -1;
    }

    public void stopCameraPreview() {
        recording = false;
    }

    public boolean switchCamera(boolean front) {
        return nextRecording != null;
    }

    public boolean toggleTorch(boolean on) {
        return nextRecording != null;
    }

    /** 0 when recording starts, -1 when there is no camera (no clip handed over). */
    public int startRecord() {
        if (nextRecording == null) {
            return -1;
        }
        recording = true;
        return 0;
    }

    /** Ends a recording; its result reaches the listener asynchronously. */
    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        final String path = nextRecording;
        nextRecording = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                TXRecordCommon.ITXVideoRecordListener current = listener;
                if (current != null) {
                    TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
                    result.retCode = path != null ? 0 : -1;
                    result.videoPath = path;
                    current.onRecordComplete(result);
                }
            }
        });
        return 0;
    }
}

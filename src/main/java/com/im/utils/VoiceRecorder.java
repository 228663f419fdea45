/*
 * Records AMR narrowband audio from the microphone into a new cache file between start and stop,
 * timing the length with the elapsed-realtime clock. One instance can be reused: each start resets
 * duration and each stop releases the recorder. getPath and getDuration are meant to be read after
 * stop.
 */
package com.im.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/** Records a voice message from the microphone into a new cache file; its length in seconds. */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private long duration;

    public void start() {
        duration = 0;
        // If no file can be made, nothing records, stop does nothing, and duration stays 0.
        File file = FileUtil.createFile(FileUtil.FileType.AUDIO);
        if (file == null) {
            return;
        }
        path = file.getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        // A recorder that failed to start is null here, so duration stays 0.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped at once: nothing was recorded
        }
        recorder.release();
        recorder = null;
        // Integer division truncates: 2.9 seconds gives 2, and under a second gives 0.
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    /** Seconds recorded by the last start/stop; 0 when recording could not start. */
    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}

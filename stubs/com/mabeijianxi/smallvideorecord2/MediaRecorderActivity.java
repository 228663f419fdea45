// Stand-in for mabeijianxi small-video-record2's MediaRecorderActivity (not served by any
// registry). A device stand-in: there is no camera screen. The app starts it with the extras
// "over_activity_name" (the activity to open with the result) and "media_recorder_config_key".
// With a clip a test (or the app's start) put in nextRecording, it opens that activity with the
// clip as VIDEO_URI, its folder as OUTPUT_DIRECTORY and nextScreenshot (if any) as
// VIDEO_SCREENSHOT, then finishes; the clip is then used up. With no clip waiting it just
// finishes, like a user backing out. Needs a manifest entry to be started.
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class MediaRecorderActivity extends Activity {

    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    /** Result extras for the over activity. */
    public static final String VIDEO_URI = "video_uri";
    public static final String VIDEO_SCREENSHOT = "video_screenshot";
    public static final String OUTPUT_DIRECTORY = "output_directory";

    /** Test hook: path of the video the next recording produces; null makes it a cancel. */
    public static volatile String nextRecording;
    /** Test hook: path of the thumbnail handed on with the next recording (may stay null). */
    public static volatile String nextScreenshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String video = nextRecording;
        String screenshot = nextScreenshot;
        nextRecording = null;
        nextScreenshot = null;
        // The "media_recorder_config_key" extra is never read here, so size, length and bitrate
        // settings have no effect, unlike the library, which records from the camera with those
        // settings.
        String overActivity = getIntent().getStringExtra(OVER_ACTIVITY_NAME);
        if (video != null && overActivity != null) {
            File parent = new File(video).getParentFile();
            String directory = parent != null ? parent.getPath() : JianXiCamera.getVideoCachePath();
            startActivity(new Intent().setClassName(this, overActivity)
                    .putExtra(VIDEO_URI, video)
                    .putExtra(OUTPUT_DIRECTORY, directory)
                    .putExtra(VIDEO_SCREENSHOT, screenshot));
        }
        finish();
    }
}

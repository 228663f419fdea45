/*
 * Reuses the parent's posting screen and changes only where the video comes from and where a
 * successful post leads.
 */
package com.brasanix.mitao.activity.group;

import android.content.Intent;

import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;

/**
 * Posts a video diary recorded for it: the small-video recorder opens it with its clip
 * ("video_uri", and "video_screenshot" as the cover); opened without one ("path" and "cover" as
 * ReleaseVideo2Activity takes them) it first records one (VideoRecordActivity), and closes when
 * the recording is given up. After the post it goes back to the screen that opened it with 101.
 */
public class ReleaseVideoActivity extends ReleaseVideo2Activity {

    private static final int REQUEST_RECORD = 1;

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("path");
        String cover = getIntent().getStringExtra("cover");
        // The plain extras win; the recorder's keys are read only when "path" is absent.
        if (path == null) {
            path = getIntent().getStringExtra(MediaRecorderActivity.VIDEO_URI);
            cover = getIntent().getStringExtra(MediaRecorderActivity.VIDEO_SCREENSHOT);
        }
        if (path == null) {
            // With no clip from either source, the screen stays empty until the recording returns.
            startActivityForResult(new Intent(this, VideoRecordActivity.class), REQUEST_RECORD);
        } else {
            setVideo(path, cover);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == RESULT_OK) {
                // The null cover makes setVideo cut one from the recorded video.
                setVideo(data.getStringExtra("path"), null);
            } else {
                // Giving up the recording closes the screen, as there is nothing to post.
                finish();
            }
        }
    }

    @Override
    protected void onPublished() {
        // 101 is returned with no data intent.
        setResult(101);
        finish();
    }
}

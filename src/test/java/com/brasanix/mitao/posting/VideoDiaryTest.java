/*
 * Posts a video diary from a recorded clip and checks what reaches the server. deviceKnowsClip
 * first registers the clip's duration, first frames and player info with the Robolectric shadows;
 * the app then decodes through them instead of the file bytes. The recorder hands the clip to the
 * release screen. The test opens and closes the preview, fills in the title and text, publishes,
 * and waits for the release screen to finish. It then checks the result code, the note's fields,
 * and the bytes uploaded for the clip and its cover.
 */
package com.brasanix.mitao.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.ReleaseVideoActivity;
import com.brasanix.mitao.activity.group.VideoDetailActivity;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** A clip from the recorder, its cover cut from its first frame, previewed, then posted as a video diary. */
@RunWith(RobolectricTestRunner.class)
public class VideoDiaryTest extends PostingTest {

    @Test
    public void postAVideoDiaryFromTheRecorder() throws Exception {
        login();
        File clip = folder.newFile("run.mp4");
        // The bytes only need to form a real file whose content can be compared after upload; its
        // length and frames come from deviceKnowsClip.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        deviceKnowsClip(clip.getPath(), 12000);

        // The group home's record button: the recorder opens ReleaseVideoActivity with its clip.
        MediaRecorderActivity.nextRecording = clip.getPath();
        MediaRecorderActivity recorder = open(MediaRecorderActivity.class, new Intent()
                .putExtra(MediaRecorderActivity.OVER_ACTIVITY_NAME, ReleaseVideoActivity.class.getName()));
        ReleaseVideoActivity release = next(recorder, ReleaseVideoActivity.class);

        tap(release, R.id.layout_release_video_preview);
        VideoDetailActivity preview = next(release, VideoDetailActivity.class);
        // The preview receives the local path, not an uploaded address.
        assertEquals(clip.getPath(), preview.getIntent().getStringExtra("playUrl"));
        tap(preview, R.id.iv_back);
        assertTrue(preview.isFinishing());

        type(release, R.id.et_release_video_title, "晨跑");
        type(release, R.id.et_release_video_content, "第一次跑完 5 公里");
        tap(withText(release.getWindow().getDecorView(), "发布"));
        // Publishing finishes asynchronously, so the test waits for the screen to close before
        // checking the server.
        waitUntil(release::isFinishing);

        assertEquals(101, shadowOf(release).getResultCode());
        JSONObject posted = lastNote();
        assertEquals("video", posted.getString("mediaType"));
        assertEquals("晨跑", posted.getString("title"));
        assertEquals("第一次跑完 5 公里", posted.getString("content"));
        // 320 by 240 comes from the frame bitmap in deviceKnowsClip, not from the clip file.
        assertEquals("320", posted.getString("widthImg"));
        assertEquals("240", posted.getString("heightImg"));
        JSONObject media = posted.getJSONObject("media");
        assertArrayEquals(Files.readAllBytes(clip.toPath()), uploaded(media.getString("playUrl")));
        // The cover is encoded from a bitmap, so only a non-empty upload is checked, not its exact
        // bytes.
        assertTrue(uploaded(media.getString("videoImage")).length > 0);
    }

    /** The device's media decoder: the clip's length and a 320x240 frame. */
    static void deviceKnowsClip(String path, int millis) {
        // The duration is stored as a string of milliseconds, 12000 in the test above.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The same frame is registered at times 0 and 1, so either of the two earliest positions
        // yields a 320x240 cover.
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        // The player learns the same duration with no preparation delay, so preparing the clip
        // completes immediately.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }
}

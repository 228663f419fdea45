/*
 * Covers six rules around posting. Empty content is refused according to the title: a note needs a
 * picture and a question needs text, and nothing reaches the server. A question with a flagged
 * phrase is still posted, with the phrase masked, but ends RESULT_CANCELED. A send without a login
 * fails with a toast and succeeds when resent after logging in. The camera's picker stops at the
 * picNum limit, a private video diary is posted with isOpen "1" yet left out of the newest-notes
 * list, and the recorder refuses to stop before five seconds.
 */
package com.brasanix.mitao.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.CameraViewActivity;
import com.brasanix.mitao.activity.group.GroupReleaseActivity;
import com.brasanix.mitao.activity.group.ReleaseNoteActivity;
import com.brasanix.mitao.activity.group.ReleaseVideoActivity;
import com.brasanix.mitao.activity.group.ShareNoteVideoActivity;
import com.brasanix.mitao.activity.group.VideoDetailActivity;
import com.brasanix.mitao.activity.group.VideoRecordActivity;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.entity.group.GroupKnowsInfo;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;
import com.tencent.rtmp.ugc.TXUGCRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The rules the posting jobs rest on: what a post needs, flagged words, the session, the picker's limit, privacy, the shortest clip. */
@RunWith(RobolectricTestRunner.class)
public class PostingRulesTest extends PostingTest {

    @Test
    public void aQuestionNeedsTextAndANoteNeedsPictures() {
        login();
        // The title extra sets the mode: this title makes the screen a note, and the one used
        // below makes it a question.
        ReleaseNoteActivity note = open(ReleaseNoteActivity.class, new Intent().putExtra("title", "发布笔记"));
        type(note, R.id.jgETAdviceWord, "今天没拍照");
        int before = toasts();
        tap(note.getWindow().getDecorView().findViewWithTag("type"));
        // A note with text but no picture is refused with a toast asking for a picture.
        assertEquals("请选择图片哦！", toastAfter(before));

        ReleaseNoteActivity question = open(ReleaseNoteActivity.class, new Intent().putExtra("title", "发布问题"));
        before = toasts();
        tap(question.getWindow().getDecorView().findViewWithTag("type"));
        // A question with no text is refused too, and the next line checks that neither refusal
        // stored anything on the server.
        assertEquals("请填写内容哦！", toastAfter(before));
        assertTrue(posting().questions().isEmpty() && posting().notes().isEmpty());

        type(question, R.id.jgETAdviceWord, "晚饭不吃主食可以吗？");
        // The same screen is used again after its refusal; with text in, the send goes through.
        tap(question.getWindow().getDecorView().findViewWithTag("type"));
        waitUntil(question::isFinishing);
        assertEquals(101, shadowOf(question).getResultCode());
        // The user's own question search must list the new question first.
        assertEquals("晚饭不吃主食可以吗？", ok("api/sys/common/group/meetao_question-byuseridsearch-action.json",
                GroupKnowsInfo.class).getResult().get(0).getContent());
    }

    @Test
    public void flaggedWordsAreMaskedAndTheListIsNotToldToReload() {
        login();
        ReleaseNoteActivity question = open(ReleaseNoteActivity.class, new Intent().putExtra("title", "发布问题"));
        type(question, R.id.jgETAdviceWord, "有没有代购减肥药的");
        tap(question.getWindow().getDecorView().findViewWithTag("type"));
        waitUntil(question::isFinishing);
        // The question is still posted, but the result is RESULT_CANCELED rather than 101, so the
        // caller is not told to reload its list.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
        // The two-character flagged phrase is replaced by two asterisks in the stored content; the
        // rest is kept.
        assertEquals("有没有**减肥药的", posting().questions().get(0).getString("content"));
    }

    @Test
    public void aPostOutsideASessionIsRefusedAndMayBeTriedAgain() {
        // login() has not been called yet, so this send goes out with no session.
        ReleaseNoteActivity question = open(ReleaseNoteActivity.class, new Intent().putExtra("title", "发布问题"));
        type(question, R.id.jgETAdviceWord, "怎么坚持跑步？");
        int before = toasts();
        tap(question.getWindow().getDecorView().findViewWithTag("type"));
        // The refusal toast arrives only after the server answers, so it is polled rather than
        // read once.
        waitUntil(() -> "发布失败啦".equals(toastAfter(before)));
        // A failed post leaves the screen open with its text, ready for another try.
        assertFalse(question.isFinishing());

        login();
        // Same button, now with a session; exactly one stored question shows that the refused send
        // stored nothing.
        tap(question.getWindow().getDecorView().findViewWithTag("type"));
        waitUntil(question::isFinishing);
        assertEquals(1, posting().questions().size());
    }

    @Test
    public void thePickerTakesNoMoreThanTheScreenAsksFor() throws Exception {
        grantDevicePermissions();
        File one = picture("one.jpg", 100, 100);
        File two = picture("two.jpg", 100, 100);
        gallery(one, two);
        // With comeType imageType the camera starts the picker at once, and picNum 1 is the limit
        // the picker must enforce.
        CameraViewActivity camera = open(CameraViewActivity.class, new Intent().putExtra("type", 3).putExtra("state", 257)
                .putExtra("comeType", "imageType").putExtra("picNum", 1));
        Intent pick = started(camera, PhotoPickerActivity.class);
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pick);
        RecyclerView photos = picker.findViewById(R.id.recycler_photo_picker);
        tap(photos.getChildAt(0));
        int before = toasts();
        // A second pick would go past the limit of one, so it is refused with a toast.
        tap(photos.getChildAt(1));
        assertEquals("最多只能选择1张图片", toastAfter(before));
        tap(picker, R.id.tv_photo_picker_done);
        // The camera passes the picker's result on as its own and finishes.
        returnResult(picker, camera, pick);

        assertTrue(camera.isFinishing());
        // Only the first pick comes back, as a one-item pathList.
        assertEquals(Collections.singletonList(one.getPath()),
                shadowOf(camera).getResultIntent().getStringArrayListExtra("pathList"));
    }

    @Test
    public void aPrivateDiaryIsPublishedButNotListed() throws Exception {
        login();
        File clip = folder.newFile("yoga.mp4");
        // Four arbitrary bytes stand for the clip; its contents are never checked.
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        File cover = picture("yoga.jpg", 720, 1280);
        open(MainActivity.class, new Intent());
        ShareNoteVideoActivity share = open(ShareNoteVideoActivity.class,
                new Intent().putExtra("path", clip.getPath()).putExtra("cover", cover.getPath()));
        type(share, R.id.et_context, "瑜伽第 3 天");
        // Marks the diary private; the assertion below shows this sends isOpen "1".
        tap(share, R.id.tv_private);
        // The publish button is found by its text.
        tap(withText(share.getWindow().getDecorView(), "发布"));

        // Waits on the notes the server stored, since the screen's finishing is not checked here.
        waitUntil(() -> posting().notes().size() == 1);
        JSONObject posted = lastNote();
        assertEquals("1", posted.getString("isOpen"));
        assertEquals("video", posted.getString("mediaType"));
        // The width comes from the 720×1280 cover picture.
        assertEquals("720", posted.getString("widthImg"));
        // No listed diary may have this content, so the private diary is left out of the list.
        for (diaryListInfo.ResultBean diary : ok("api/group/getNewNoteAll.json", diaryListInfo.class).getResult()) {
            assertFalse("瑜伽第 3 天".equals(diary.getContent()));
        }
    }

    @Test
    public void aClipShorterThanFiveSecondsIsNotKept() throws Exception {
        grantDevicePermissions();
        File clip = folder.newFile("stretch.mp4");
        // Uses VideoDiaryTest's helper so the device knows a clip at this path.
        VideoDiaryTest.deviceKnowsClip(clip.getPath(), 8000);
        GroupReleaseActivity chooser = open(GroupReleaseActivity.class, new Intent());
        tap(chooser, R.id.layout_g_releasevideo);
        // Choosing video in the chooser starts and opens ReleaseVideoActivity, which starts the
        // recorder itself.
        ReleaseVideoActivity release = next(chooser, ReleaseVideoActivity.class);
        Intent record = started(release, VideoRecordActivity.class);
        VideoRecordActivity recorder = open(VideoRecordActivity.class, record);

        // A static field, set before recording starts, that names the file the next recording
        // produces.
        TXUGCRecord.nextRecording = clip.getPath();
        tap(recorder, R.id.record);
        int before = toasts();
        // A second tap right away tries to stop before five seconds and is refused with a toast.
        tap(recorder, R.id.record);
        assertEquals("亲，最少录5秒哦", toastAfter(before));
        // Real time must pass: 5100 ms puts the recording just past the five-second minimum.
        Thread.sleep(5100);
        tap(recorder, R.id.record);
        // The third tap stops the recording, and the recorder finishes with the clip.
        waitUntil(recorder::isFinishing);

        returnResult(recorder, release, record);
        tap(release, R.id.layout_release_video_preview);
        // The preview plays the recorded file, so the refused early stop did not discard it.
        assertEquals(clip.getPath(), started(release, VideoDetailActivity.class).getStringExtra("playUrl"));
    }
}

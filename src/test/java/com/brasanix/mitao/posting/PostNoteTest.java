/*
 * Posts a note with two gallery pictures into group 7 and follows it to the group's feed. The
 * picker is started with a limit of 9, and the test picks by position before returning the result
 * to the note screen. After text is typed and the tagged send button is tapped, the screen
 * finishes with result code 101. The posted note must carry the user, group, title, text, image
 * type and two media urls whose uploads match beach and then salad. The group feed's first note
 * must be that note, with the same media JSON.
 */
package com.brasanix.mitao.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.ReleaseNoteActivity;
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A note with two pictures from the gallery, uploaded to the file server, posted, then listed in its group. */
@RunWith(RobolectricTestRunner.class)
public class PostNoteTest extends PostingTest {

    @Test
    public void postANoteWithPicturesFromTheGallery() throws Exception {
        String user = login();
        // The device permissions are granted up front, so the picker can read the gallery without
        // a prompt.
        grantDevicePermissions();
        File beach = picture("beach.jpg", 300, 400);
        File salad = picture("salad.jpg", 400, 300);
        // The gallery gets salad, then beach; picks below are made by position, so this order
        // decides which file ends up first.
        gallery(salad, beach);
        ReleaseNoteActivity note = open(ReleaseNoteActivity.class,
                new Intent().putExtra("title", "发布笔记").putExtra("groupId", 7));
        RecyclerView grid = note.findViewById(R.id.recycler_release_img);

        // The add tile opens the source sheet; "from the album" opens the picker.
        tap(grid.getChildAt(0).findViewById(R.id.layoutitem_g_releaseparent));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.choosePhoto));
        Intent pick = started(note, PhotoPickerActivity.class);
        // The note screen lets the picker take up to 9 pictures.
        assertEquals(9, pick.getIntExtra("MAX_COUNT", 0));
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pick);
        RecyclerView photos = picker.findViewById(R.id.recycler_photo_picker);
        // Position 1 is tapped before position 0; the media checks below expect beach first and
        // salad second.
        tap(photos.getChildAt(1));
        tap(photos.getChildAt(0));
        tap(picker, R.id.tv_photo_picker_done);
        assertTrue(picker.isFinishing());
        returnResult(picker, note, pick);
        // Three items: the add tile plus the two pictures.
        assertEquals(3, grid.getAdapter().getItemCount());

        type(note, R.id.jgETAdviceType, "海边晨跑");
        type(note, R.id.jgETAdviceWord, "跑了 5 公里，吃了沙拉");
        tap(note.getWindow().getDecorView().findViewWithTag("type"));
        // Waits for the screen to finish, because the post completes only after the server
        // answers.
        waitUntil(note::isFinishing);

        // A plain post finishes with 101; a post with masked words ends RESULT_CANCELED instead,
        // as PostingRulesTest shows.
        assertEquals(101, shadowOf(note).getResultCode());
        JSONObject posted = lastNote();
        assertEquals(user, posted.getString("userId"));
        // groupId comes from the extra the note screen was opened with.
        assertEquals(7, posted.getIntValue("groupId"));
        assertEquals("海边晨跑", posted.getString("title"));
        assertEquals("跑了 5 公里，吃了沙拉", posted.getString("content"));
        assertEquals("image", posted.getString("mediaType"));
        JSONArray media = posted.getJSONArray("media");
        assertArrayEquals(Files.readAllBytes(beach.toPath()), uploaded(media.getJSONObject(0).getString("url")));
        // Each upload is checked against its source file in pick order.
        assertArrayEquals(Files.readAllBytes(salad.toPath()), uploaded(media.getJSONObject(1).getString("url")));

        // The group's feed lists it first.
        RealInfo.result first = ok("api/sys/common/group/meetao_note-bygroupId-action.json", RealInfo.class, "groupId", 7)
                .getResult().get(0);
        // The feed entry is matched by the id the server gave the posted note.
        assertEquals(posted.getIntValue("id"), first.getId());
        // The feed returns media as the same JSON text that was posted.
        assertEquals(media.toJSONString(), first.getMedia());
    }
}

/*
 * Posts a diary from ReleaseImageActivity opened on a picked 360×480 picture and checks the whole
 * chain. The tagged send button must start MainActivity with jumptowhere "0" and toast success.
 * The last posted note must carry the picture's size as strings and a media url whose upload
 * equals the file. The first entry of the newest-notes list must be this user's diary, with that
 * url as its media.
 */
package com.brasanix.mitao.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.ReleaseImageActivity;
import com.brasanix.mitao.entity.diary.diaryListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A diary from a picked picture, posted, then the home tab, whose diary feed lists it first. */
@RunWith(RobolectricTestRunner.class)
public class PostDiaryTest extends PostingTest {

    @Test
    public void postADiaryFromAPickedPicture() throws Exception {
        // Logs in and keeps the user id to compare with the listed diary's owner.
        String user = login();
        File lunch = picture("lunch.jpg", 360, 480);
        ReleaseImageActivity diary = open(ReleaseImageActivity.class, new Intent().putExtra("path", lunch.getPath()));

        type(diary, R.id.jgETAdviceType, "午餐");
        type(diary, R.id.jgETAdviceWord, "少油少盐");
        // The toast count is taken before sending, so toastAfter reads only a toast raised by the
        // send.
        int before = toasts();
        tap(diary.getWindow().getDecorView().findViewWithTag("type"));

        Intent home = started(diary, MainActivity.class);
        assertEquals("0", home.getStringExtra("jumptowhere"));
        assertEquals("发布成功", toastAfter(before));
        JSONObject posted = lastNote();
        // Width and height are sent as strings, matching the 360×480 picture made above.
        assertEquals("360", posted.getString("widthImg"));
        assertEquals("480", posted.getString("heightImg"));
        String url = posted.getJSONArray("media").getJSONObject(0).getString("url");
        // The uploaded file must be byte for byte the picked picture.
        assertArrayEquals(Files.readAllBytes(lunch.toPath()), uploaded(url));

        // Page 1 with limit 20; the new diary must be the first result.
        diaryListInfo.ResultBean first = ok("api/group/getNewNoteAll.json", diaryListInfo.class, "page", 1, "limit", 20).getResult().get(0);
        assertEquals(user, first.getUserId());
        assertEquals("午餐", first.getTitle());
        // For a diary the media field is the bare url, while a group note in PostNoteTest keeps a
        // JSON array.
        assertEquals(url, first.getMedia());
    }
}

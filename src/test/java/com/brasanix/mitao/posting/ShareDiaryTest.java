/*
 * Drives a picture diary from the camera screen to publication. The test logs in, grants
 * permissions, puts one picture in the gallery, opens the main screen and then the camera screen,
 * and picks the picture through the photo picker until the share screen appears. There it takes
 * the first goods tag, types the text, selects WeChat and publishes. It then checks the note the
 * server received, the uploaded bytes, the toast from the failed share, and the newest-notes
 * listing.
 */
package com.brasanix.mitao.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.CameraViewActivity;
import com.brasanix.mitao.activity.group.ShareNoteImageActivity;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The diary tab's camera, a picture from its album, the share screen: tag a bought goods,
 * share to WeChat; MainActivity publishes the diary the screen hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDiaryTest extends PostingTest {

    @Test
    public void tagBoughtGoodsAndShareAPictureDiary() throws Exception {
        login();
        grantDevicePermissions();
        File walk = picture("walk.jpg", 300, 200);
        gallery(walk);
        open(MainActivity.class, new Intent());
        CameraViewActivity camera = open(CameraViewActivity.class, new Intent().putExtra("type", 1).putExtra("state", 259));
        tap(camera, R.id.tv_camera_album);
        Intent pick = started(camera, PhotoPickerActivity.class);
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, pick);
        // The gallery holds only walk.jpg, so the first child is that picture.
        tap(((RecyclerView) picker.findViewById(R.id.recycler_photo_picker)).getChildAt(0));
        tap(picker, R.id.tv_photo_picker_done);
        // The picker's result goes back to the camera screen together with the intent that started
        // the picker.
        returnResult(picker, camera, pick);
        ShareNoteImageActivity share = next(camera, ShareNoteImageActivity.class);

        // The goods 小桃 paid for in the shop, each once, the latest first.
        RecyclerView tags = share.findViewById(R.id.recycler_health_tag);
        // Waits on the child count as well as the adapter count, because tap needs a laid-out row
        // and not just loaded data.
        waitUntil(() -> tags.getAdapter().getItemCount() == 3 && tags.getChildCount() == 3);
        tap(tags.getChildAt(0));
        type(share, R.id.et_context, "每天走一万步");
        tap(share, R.id.iv_wechat);
        // Counted before publishing, so toastAfter reads only toasts raised afterwards.
        int before = toasts();
        tap(withText(share.getWindow().getDecorView(), "发布"));

        // A count of exactly one shows a single publish reached the server.
        waitUntil(() -> posting().notes().size() == 1);
        JSONObject posted = lastNote();
        assertEquals("每天走一万步", posted.getString("content"));
        assertEquals("G1003", posted.getString("goodsCode"));
        assertEquals("#乳木果身体乳", posted.getString("tagStr"));
        assertEquals("C02", posted.getString("goodsCategoryCode"));
        assertEquals("0", posted.getString("isOpen"));
        // 300 is the width passed to picture above.
        assertEquals("300", posted.getString("widthImg"));
        String url = posted.getJSONArray("media").getJSONObject(0).getString("url");
        // Equal bytes show the picture was uploaded as it was written, without being re-encoded.
        assertArrayEquals(Files.readAllBytes(walk.toPath()), uploaded(url));
        // WeChat is not on this device: the share says so once the diary is out.
        waitUntil(() -> "分享失败".equals(toastAfter(before)));

        // Reads the diary back through the listing API; the first entry has to be the one just
        // posted, with the same media address and goods code.
        diaryListInfo.ResultBean first = ok("api/group/getNewNoteAll.json", diaryListInfo.class).getResult().get(0);
        assertEquals(url, first.getMedia());
        assertEquals("G1003", first.getGoodsCode());
    }
}

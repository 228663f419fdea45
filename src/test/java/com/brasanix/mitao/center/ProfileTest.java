package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.ChangeMettoActivity;
import com.brasanix.mitao.activity.center.ChangeUserNikenameActivity;
import com.brasanix.mitao.activity.center.UserInfoActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.server.FilesApi;
import com.dmcbig.mediapicker.PickerActivity;
import com.fensato.www.custom.port.LoopView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The profile (UserInfoActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends CenterTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // a fresh process has a fresh FileProvider: its roots cached by an earlier test name that test's folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private UserInfoActivity profile() {
        UserInfoActivity profile = open(UserInfoActivity.class);
        waitUntil(() -> "小桃".equals(text(profile, R.id.jgTVnickname)));
        return profile;
    }

    @Test
    public void nicknameMottoAndHeightAreChangedFromTheProfile() {
        UserInfoActivity profile = profile();
        assertEquals("138****0001", text(profile, R.id.jgTVtel));
        assertEquals("163", text(profile, R.id.jgTVheight));

        tap(profile, R.id.jgRLnickname);
        // next() waits for the intent the row tap started and opens that intent, so the nickname
        // screen gets whatever extras the profile put in.
        ChangeUserNikenameActivity nickname = next(profile, ChangeUserNikenameActivity.class);
        type(nickname, R.id.jgETAdviceType, "桃子");
        int shown = toasts();
        tapText(nickname, "保存");
        assertEquals("修改成功！", toastAfter(shown));
        assertTrue(nickname.isFinishing());
        // The stored value is checked as well as the toast, so a screen that reported success
        // without saving fails here.
        assertEquals("桃子", user(ME).getString("nickName"));

        tap(profile, R.id.jgRLmetto);
        ChangeMettoActivity motto = next(profile, ChangeMettoActivity.class);
        assertEquals("每天进步一点点", text(motto, R.id.jgETAdviceType));
        type(motto, R.id.jgETAdviceType, "少吃多动 100%");
        shown = toasts();
        tapText(motto, "修改");
        assertEquals("修改成功！", toastAfter(shown));
        assertEquals("少吃多动 100%", user(ME).getString("motto"));

        tap(profile, R.id.layout_userinfo_height);
        View sheet = dialog();
        LoopView wheel = find(sheet, LoopView.class);
        // -5 * h / 5 is -h in integer arithmetic: with a 400-pixel wheel the finger goes from y
        // 200 to y -200, one wheel height upward, which moves the selection to a larger value.
        drag(wheel, -5 * wheel.getHeight() / 5);
        shown = toasts();
        tapText(sheet, "确定");
        assertEquals("修改成功！", toastAfter(shown));
        // The exact new height depends on the wheel's item spacing, so the test only requires that
        // the label and the server agree and that the value rose above 163.
        String height = text(profile, R.id.jgTVheight);
        assertEquals(height, user(ME).getString("height"));
        assertTrue(Integer.parseInt(height) > 163);
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity profile = profile();
        tap(profile, R.id.jgRLheadphoto);
        // A real JPEG in external storage, so the path handed to the picker names a readable file.
        File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg"));
        PickerActivity.nextPick = photo.getPath();
        tap(dialog().findViewById(R.id.choosePhoto));

        Intent pick = started(profile, PickerActivity.class);
        // The picker is only created; its result code and intent are read from its shadow and
        // delivered to the profile by hand, as the system would on return.
        Activity picker = Robolectric.buildActivity(PickerActivity.class, pick).create().get();
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the crop screen writes its square where it was told (AppConfig.CACHE_DIR/crop_image.jpg)
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop request must be the system crop action, and its data must be a content URI
        // rather than a file path.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content", crop.getData().getScheme());
        // Plays the crop screen's part: the file at this fixed path must exist before RESULT_OK
        // arrives, because the result carries no data intent.
        jpeg(new File(AppConfig.CACHE_DIR, "crop_image.jpg"));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        // The upload and the profile update are requests, so the server is polled until the avatar
        // URL has the files prefix.
        waitUntil(() -> user(ME).getString("headImageUrl").startsWith("http://files.example/"));
        // The URL must name a file the files area actually stored, not merely be set.
        assertNotNull(server.area(FilesApi.class).file(user(ME).getString("headImageUrl")));
    }

    @Test
    public void anEmptyOrOneCharacterNicknameIsRefused() {
        ChangeUserNikenameActivity nickname = open(ChangeUserNikenameActivity.class, "nickName", "小桃");
        // Whitespace-only input gets the empty-name message, so blanks count as no text.
        type(nickname, R.id.jgETAdviceType, "   ");
        int shown = toasts();
        tapText(nickname, "保存");
        assertEquals("请输入昵称!", toastAfter(shown));
        type(nickname, R.id.jgETAdviceType, "桃");
        shown = toasts();
        tapText(nickname, "保存");
        assertEquals("输入昵称2-10个字符之间!", toastAfter(shown));
        // Neither refused save reached the server: the stored nickname is unchanged.
        assertEquals("小桃", user(ME).getString("nickName"));
    }

    /**
     * Writes an 8x8 single-colour bitmap as a JPEG at quality 90 after creating the parent
     * folders; try-with-resources closes the stream before the file is returned.
     */
    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF71A0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Depth-first, each parent before its children; returns the first view of the type, or null
     * when the tree has none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulls the wheel by dy pixels (up is negative: to larger values). */
    private static void drag(View wheel, int dy) {
        // Down at y 200, then move and up at 200 + dy, 10 ms apart and sharing one down time so
        // the wheel sees a single gesture; idle() then runs what the wheel posted.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        idle();
    }
}

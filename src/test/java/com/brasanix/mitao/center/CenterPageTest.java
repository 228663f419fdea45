/*
 * Opens MainActivity on its "me" tab (extra jumptowhere=7) and checks the CenterFragment it hosts.
 * One test covers the nickname and follow counts loaded from the server, the reminder badges, and
 * the row taps that start other screens. The other follows an album photo through the picker
 * result to an uploaded avatar file. The ActivityController is kept in a field so a test can pause
 * and resume the same activity around a delivered result.
 */
package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.center.CenterFansListActivity;
import com.brasanix.mitao.activity.center.MyKeepActivity;
import com.brasanix.mitao.activity.center.MyMessageActivity;
import com.brasanix.mitao.activity.center.UserInfoActivity;
import com.brasanix.mitao.fragment.CenterFragment;
import com.brasanix.mitao.server.FilesApi;
import com.brasanix.mitao.server.HomeApi;
import com.brasanix.mitao.upload.picker.PermissionHelper;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The "me" page, MainActivity's last tab. */
@RunWith(RobolectricTestRunner.class)
public class CenterPageTest extends CenterTest {

    /**
     * Set by page(); each test calls page() before using it.
     */
    private ActivityController<MainActivity> main;

    private View page() {
        // setup() takes the activity through create, start and resume; the fragment list is
        // searched only after the idle that follows.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jumptowhere", "7")).setup();
        idle();
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof CenterFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no CenterFragment on tab 7");
    }

    /**
     * A missing id or a view that is not a TextView throws instead of returning an empty string.
     */
    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void thePageShowsTheUserTheCountsAndTheRemindersAndLeadsOn() {
        // The expected badge value; when it is zero the badge text is not checked below.
        int unread = server.area(HomeApi.class).unreadCount(ME);
        View page = page();
        // Waits for the nickname and a non-zero fans line, so the counts compared next are the
        // loaded ones rather than the initial "0".
        waitUntil(() -> "小桃".equals(text(page, R.id.jgTVnickname)) && text(page, R.id.tv_fans).startsWith("我的粉丝 ")
                && !text(page, R.id.tv_fans).equals("我的粉丝 0"));
        assertEquals("我的粉丝 " + user(ME).getIntValue("focusMeCount"), text(page, R.id.tv_fans));
        assertEquals("我的关注 " + user(ME).getIntValue("myFocusCount"), text(page, R.id.tv_care));
        // The sign-in badge is waited for on its own; once it shows, the tree badge is expected to
        // be visible too.
        waitUntil(() -> page.findViewById(R.id.tv_sign_unread).getVisibility() == View.VISIBLE);
        assertEquals("签到", text(page, R.id.tv_mainfragment_sign));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_tree_unread).getVisibility());
        if (unread > 0) {
            assertEquals(String.valueOf(unread), text(page, R.id.tv_center_unread));
        }

        tap(page.findViewById(R.id.jgRLmymessage));
        // The tap on the message row hides MainActivity's own unread mark at once.
        assertEquals(View.GONE, main.get().findViewById(R.id.main_unread_mark).getVisibility());
        // Each row tap is followed straight away by a check for the screen it starts, so taps and
        // checks must stay in pairs.
        started(main.get(), MyMessageActivity.class);
        tap(page.findViewById(R.id.tv_fans));
        started(main.get(), CenterFansListActivity.class);
        tap(page.findViewById(R.id.tv_edit_info));
        started(main.get(), UserInfoActivity.class);
        tap(page.findViewById(R.id.jgRLmykeep));
        started(main.get(), MyKeepActivity.class);
        tap(page.findViewById(R.id.jgRLmymember));
        started(main.get(), WebViewActivity.class);
        tap(page.findViewById(R.id.tv_mainfragment_meetaotree));
        started(main.get(), ShareUrlActivity.class);
        // After the tree tap, the server is polled until it marks ME as watered today.
        waitUntil(() -> server.area(HomeApi.class).wateredToday(ME));
    }

    @Test
    public void anAlbumPhotoBecomesTheAvatar() throws Exception {
        // Grants the picker's required permissions up front, so the avatar tap is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.requiredPermissions);
        View page = page();
        waitUntil(() -> "小桃".equals(text(page, R.id.jgTVnickname)));
        tap(page.findViewById(R.id.iv_center_back));
        tap(dialog().findViewById(R.id.choosePhoto));
        // The intent started for a result is kept so the same request can be answered later.
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());

        // A 6x6 JPEG in the cache folder plays the chosen album photo; only its path is handed
        // back, under SELECTED_PHOTOS.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The result is delivered between pause and resume, as it would be when coming back from
        // the picker.
        main.pause();
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        main.resume();
        // Waits until the record's avatar url points at the files host, then checks the server
        // holds a file under that url.
        waitUntil(() -> user(ME).getString("headImageUrl").startsWith("http://files.example/"));
        assertNotNull(server.area(FilesApi.class).file(user(ME).getString("headImageUrl")));

        // coming back to the page later does not upload the picture again (each upload is a new url)
        String avatar = user(ME).getString("headImageUrl");
        main.pause();
        main.resume();
        // A three-second quiet window: the wait ends early only if the avatar url changes;
        // otherwise the url must still match after three seconds.
        long quiet = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > quiet || !avatar.equals(user(ME).getString("headImageUrl")));
        assertEquals(avatar, user(ME).getString("headImageUrl"));
    }
}

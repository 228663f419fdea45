/*
 * Exercises the settings screen and the feedback form through the shared CenterTest helpers. The
 * settings test is one flow: it writes a cache file of known size, reads its size from the screen
 * and clears it through the confirm dialog. It then tries the version check, the about screen and
 * the store link. The feedback tests answer the photo picker's result with a SELECTED_PHOTOS path
 * list, and choose a type from a sheet that fills only after a request returns. Each one checks
 * what the server recorded through me().advice().
 */
package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.AboutActivity;
import com.brasanix.mitao.activity.center.FeedbackActivity;
import com.brasanix.mitao.activity.center.SettingActivity;
import com.brasanix.mitao.upload.picker.PermissionHelper;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Settings (cache, update check, about, rating) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CenterTest {

    @Test
    public void settingsClearTheCacheOfferTheNewVersionAndOpenAbout() throws Exception {
        // Exactly 64 * 1024 = 65536 bytes in a subfolder of the app cache, which the screen shows
        // as 64.00KB. Because of the subfolder, the clear has to reach nested files.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/home.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[64 * 1024]);
        }
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("64.00KB", text(settings, R.id.jgTVshowcache));
        tap(settings, R.id.layout_clearcache);
        // The cache is cleared only after the dialog's positive button. Afterwards the file is
        // gone and the label reads 0K.
        tap(dialog().findViewById(R.id.positiveButton));
        assertFalse(cached.exists());
        assertEquals("0K", text(settings, R.id.jgTVshowcache));

        tap(settings, R.id.checkApp);
        // The version check answers asynchronously, so the test waits for the dialog instead of
        // reading it at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        // Accepting the offer starts an ACTION_VIEW intent on the newer release's download
        // address, not an in-app download.
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://files.example/apk/mitao-2.apk", download.getDataString());

        tap(settings, R.id.about);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.version));

        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device. This leads the store row to its not-installed
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int shown = toasts();
        tap(settings, R.id.layout_setting_store);
        assertEquals("您当前未安装应用宝", toastAfter(shown));
    }

    /** Opens the type sheet (once the types have come) and picks one. */
    private static void chooseType(FeedbackActivity feedback, String type) {
        // The type list arrives by request, so the tap sits inside the wait. Each retry opens the
        // sheet again and checks whether all five types have arrived.
        waitUntil(() -> {
            tap(feedback, R.id.jgRLtype);
            return ((ListView) dialog().findViewById(R.id.lv_options)).getCount() == 5;
        });
        ListView options = dialog().findViewById(R.id.lv_options);
        for (int i = 0; i < options.getCount(); i++) {
            // Matches on item equality, so the adapter items are expected to be the type labels
            // themselves.
            if (type.equals(options.getItemAtPosition(i))) {
                // A null view is passed; position and id are both i.
                options.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when the loaded list lacks the requested label.
        throw new AssertionError("no type " + type);
    }

    @Test
    public void anUpToDateAppIsToldSo() {
        // Replaces the release the server offers with one the check treats as current. No offer
        // dialog appears, only the up-to-date toast.
        me().release(1, 1, "http://files.example/apk/mitao-1.apk");
        SettingActivity settings = open(SettingActivity.class);
        int shown = toasts();
        tap(settings, R.id.checkApp);
        assertEquals("当前已是最新版本", toastAfter(shown));
    }

    @Test
    public void feedbackWithATypeTextAndAPictureIsStored() throws Exception {
        SettingActivity settings = open(SettingActivity.class);
        tap(settings, R.id.jgRLfeedback);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the add-picture cell opens the photo picker, which hands back the chosen picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.requiredPermissions);
        // Laid out first so the picture grid has children; before any pick, its only child is the
        // add cell.
        layOut(feedback);
        android.support.v7.widget.RecyclerView pictures = feedback.findViewById(R.id.recycler_release_img);
        tap(pictures.getChildAt(0).findViewById(R.id.layoutitem_g_releaseparent));
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The picker's answer is delivered by hand: RESULT_OK with the chosen paths under
        // SELECTED_PHOTOS, the key the feedback screen reads.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        // Two rows: the picked picture plus the add cell, which stays at the end.
        assertEquals(2, rows(pictures));
        // Pictures upload right after the pick behind a dialog. The form is used only once that
        // dialog has closed.
        waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        chooseType(feedback, "使用问题");
        assertEquals("使用问题", text(feedback, R.id.jgETAdviceType));
        type(feedback, R.id.jgETAdviceWord, "体重曲线不显示");
        int shown = toasts();
        tap(feedback, R.id.jgTVAdvicePut);
        assertEquals("反馈成功！", toastAfter(shown));

        JSONObject stored = me().advice().get(0);
        // The visible label is sent as a code; this label maps to BUG.
        assertEquals("BUG", stored.getString("typeCode"));
        assertEquals("体重曲线不显示", stored.getString("advice"));
        // The image URLs travel as one string in list form, opening with a bracket followed by the
        // upload address.
        assertTrue(stored.getString("imageUrls").startsWith("[http://files.example/"));
    }

    @Test
    public void feedbackSendsThePicturesOfEveryPickButNotADeletedOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.requiredPermissions);
        FeedbackActivity feedback = open(FeedbackActivity.class);
        android.support.v7.widget.RecyclerView pictures = feedback.findViewById(R.id.recycler_release_img);
        // Two separate picks, two pictures then one, leave three pictures plus the add cell: 4
        // rows.
        pickPictures(feedback, pictures, "a.jpg", "b.jpg");
        pickPictures(feedback, pictures, "c.jpg");
        assertEquals(4, rows(pictures));
        // Child index 2 is the third picture, c.jpg, as long as the grid keeps pick order.
        // Deleting it leaves 3 rows.
        tap(pictures.getChildAt(2).findViewById(R.id.layoutitem_g_releasedele)); // c.jpg, the second pick
        assertEquals(3, rows(pictures));

        chooseType(feedback, "使用问题");
        type(feedback, R.id.jgETAdviceWord, "截图见附件");
        int shown = toasts();
        tap(feedback, R.id.jgTVAdvicePut);
        assertEquals("反馈成功！", toastAfter(shown));
        // the two pictures of the first pick, in the list form the server reads
        String sent = me().advice().get(0).getString("imageUrls");
        // Exactly two URLs inside brackets, separated by a comma and a space. These are the first
        // pick's uploads; the deleted c.jpg must not be sent.
        assertTrue(sent, sent.matches("\\[http://files\\.example/\\S+, http://files\\.example/\\S+\\]"));
    }

    /** Taps the add-picture cell, has the picker hand back new pictures of these names, waits for their upload. */
    private static void pickPictures(FeedbackActivity feedback, android.support.v7.widget.RecyclerView pictures, String... names) throws Exception {
        layOut(feedback);
        // The add cell sits last, so each pick taps the last child whatever the row count.
        tap(pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.layoutitem_g_releaseparent));
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        for (String name : names) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            chosen.add(picture.getPath());
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        // Waits for the upload dialog to close, then lays out again so the new rows exist as
        // children for the next tap.
        waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        layOut(feedback);
    }

    @Test
    public void feedbackNeedsATypeAndText() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        int shown = toasts();
        tap(feedback, R.id.jgTVAdvicePut);
        // The type is checked first: with neither type nor text, the toast asks for a type.
        assertEquals("请选择反馈意见类型！", toastAfter(shown));
        chooseType(feedback, "其他");
        type(feedback, R.id.jgETAdviceWord, "   ");
        shown = toasts();
        tap(feedback, R.id.jgTVAdvicePut);
        assertEquals("请输入意见内容！", toastAfter(shown));
        // Neither refusal may store any feedback.
        assertTrue(me().advice().isEmpty());
    }
}

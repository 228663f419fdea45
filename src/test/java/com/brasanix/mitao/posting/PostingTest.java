package com.brasanix.mitao.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.FilesApi;
import com.brasanix.mitao.server.PostingApi;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The posting area's tests: a fresh stand-in each, a user logged in through the app's own login,
 * screens driven as a user does. The device's gallery is a media store holding the pictures a test
 * puts there; its camera writes the photo a test hands it where the app asked.
 */
public abstract class PostingTest extends AppTestSupport {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();

    protected PostingApi posting() {
        return server.area(PostingApi.class);
    }

    /** The bytes the file server holds under this address. */
    protected byte[] uploaded(String url) {
        byte[] file = server.area(FilesApi.class).file(url);
        assertNotNull("not uploaded: " + url, file);
        return file;
    }

    /** The last note published, checked that there is one more than before. */
    protected JSONObject lastNote() {
        List<JSONObject> notes = posting().notes();
        return notes.get(notes.size() - 1);
    }

    /** Calls the main API as the screens do and returns the answer's data. */
    protected <T> T ok(String path, Class<T> type, Object... params) {
        final Object[] outcome = new Object[1];
        ApiRequest<T> request = new ApiRequest<T>(path, app, type) {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                outcome[0] = error;
            }

            @Override
            public void onException(Exception exception) {
                outcome[0] = exception;
            }
        };
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParam(params[i].toString(), params[i + 1]);
        }
        request.execute();
        waitUntil(() -> outcome[0] != null);
        if (outcome[0] instanceof Exception) {
            throw new AssertionError(path + ": " + outcome[0], (Exception) outcome[0]);
        }
        return type.cast(outcome[0]);
    }

    /** Logs 小桃 (10001) in as the login screens do and keeps the session as they do. */
    protected String login() {
        final SuccessLoginData[] done = new SuccessLoginData[1];
        LoginHelper helper = LoginHelper.getInstance();
        helper.setPhone("13800000001");
        helper.setLoginType("3");
        helper.setPassword(helper.encodePassword("peach123"));
        helper.login(app, data -> done[0] = data);
        waitUntil(() -> done[0] != null);
        String userId = done[0].getResult().getData().getUniqueCode();
        PrefsHelper.put(app, "isLogin", true);
        PrefsHelper.put(app, "token", done[0].getResult().getData().getAccess_token());
        PrefsHelper.put(app, "userID", userId);
        return userId;
    }

    protected void grantDevicePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** A JPEG picture of that size in the test's folder. */
    protected File picture(String name, int width, int height) throws IOException {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Puts these pictures into the device's gallery (its media store), newest first. */
    protected void gallery(final File... pictures) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File picture : pictures) {
                    cursor.addRow(new Object[]{picture.getPath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** The device's camera app: writes the photo to the address the app gave it and says done. */
    protected void takePhotoWith(Activity camera, File photo) throws IOException {
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app's file provider shares <external storage>/temp/ as "camera_photos".
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brasanix.mitao.upload.fileProvider", out.getAuthority());
        assertEquals("camera_photos", out.getPathSegments().get(0));
        File target = new File(new File(Environment.getExternalStorageDirectory(), "temp"), out.getLastPathSegment());
        Files.write(target.toPath(), Files.readAllBytes(photo.toPath()));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** Hands a finished screen's result to the screen that asked for it. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Opens the screen this one started, once it has, as the system would; returns it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    /** The first view showing exactly this text (the title bar's buttons have no id). */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

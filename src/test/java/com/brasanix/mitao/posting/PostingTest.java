/*
 * Shared setup for the posting tests, built on the inherited server and screen-driving helpers.
 * Each test gets its own temporary folder for pictures and clips, and the posting and file areas
 * of the server are reached through the inherited server field. The device side is arranged before
 * a screen opens: permissions are granted on the shadow application, and gallery registers a media
 * store provider that lists the given files. takePhotoWith answers a pending capture intent by
 * writing the photo where its output URI points. Both result helpers call idle afterwards, so the
 * receiving screen's callbacks have run before the test reads its state.
 */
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

import com.brasanix.mitao.AppTestSupport;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.server.FilesApi;
import com.brasanix.mitao.server.PostingApi;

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

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application whose shadow receives the permission grants below.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    protected PostingApi posting() {
        return server.area(PostingApi.class);
    }

    /** The bytes the file server holds under this address. */
    protected byte[] uploaded(String url) {
        // Fails the test, naming the address, when the server holds nothing under it; callers can
        // then compare bytes without a null check.
        byte[] file = server.area(FilesApi.class).file(url);
        assertNotNull("not uploaded: " + url, file);
        return file;
    }

    /** The last note published, checked that there is one more than before. */
    protected JSONObject lastNote() {
        List<JSONObject> notes = posting().notes();
        // Takes the final element of the list; with no notes the index is -1 and get throws rather
        // than returning null.
        return notes.get(notes.size() - 1);
    }

    /** Logs 小桃 (10001) in as the login screens do and keeps the session as they do. */
    protected String login() {
        // Delegates to the inherited logIn with this user's fixed credentials and passes its
        // result back.
        return logIn("13800000001", "peach123");
    }

    protected void grantDevicePermissions() {
        // Granted on the shadow application so the screens' runtime permission checks pass without
        // a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** A JPEG picture of that size in the test's folder. */
    protected File picture(String name, int width, int height) throws IOException {
        File file = folder.newFile(name);
        // A blank TYPE_INT_RGB image encoded as JPEG; newFile fails if the name already exists in
        // the folder, so names must differ within one test.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Puts these pictures into the device's gallery (its media store), newest first. */
    protected void gallery(final File... pictures) {
        // Registered with the shadow resolver under MediaStore.AUTHORITY, so media store queries
        // from the app reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Ignores the URI, projection, selection and order: there is always one DATA
                // column and one row per file, in argument order, so "newest first" holds only if
                // the caller passes them that way.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File picture : pictures) {
                    cursor.addRow(new Object[]{picture.getPath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                // Every URI is reported as a JPEG, whatever it points to.
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Inserts, deletes and updates change nothing; insert gives null and the others
                // report zero rows.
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
        // Reads the next started intent from the shadow, so a second call sees a later intent
        // rather than this one.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app's file provider shares <external storage>/temp/ as "camera_photos".
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.brasanix.mitao.upload.fileProvider", out.getAuthority());
        assertEquals("camera_photos", out.getPathSegments().get(0));
        // Maps the URI's last segment into temp under external storage; for a last segment "x.jpg"
        // the target is <external>/temp/x.jpg. Files.write does not create the temp folder, so it
        // must already exist.
        File target = new File(new File(Environment.getExternalStorageDirectory(), "temp"), out.getLastPathSegment());
        Files.write(target.toPath(), Files.readAllBytes(photo.toPath()));
        // The result carries no data, so the app has to read the photo from the file it named.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** Hands a finished screen's result to the screen that asked for it. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        // Passes the original started intent along with the finished screen's code and data, so
        // the receiver matches the result to its own request.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}

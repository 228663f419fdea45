/*
 * Walks the photo path of the note screen. The first grid tile opens the source sheet, take-photo
 * starts CameraViewActivity, and the test opens that intent itself. In this mode the camera hides
 * its record and album buttons and asks for permissions on the first capture. After the grant and
 * a shot, it finishes with a path extra. That path must be under external storage's temp folder
 * and hold the same bytes as the shot, and once handed back to the note screen it adds one tile to
 * the grid.
 */
package com.brasanix.mitao.posting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.CameraViewActivity;
import com.brasanix.mitao.activity.group.ReleaseNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The note screen's "take a photo" opens the in-app camera, which asks for the device's camera and returns the photo. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends PostingTest {

    @Test
    public void takeAPhotoForANote() throws Exception {
        // A 240×320 picture whose bytes the camera's saved file must match.
        File shot = picture("shot.jpg", 240, 320);
        ReleaseNoteActivity note = open(ReleaseNoteActivity.class, new Intent().putExtra("title", "发布笔记"));
        RecyclerView grid = note.findViewById(R.id.recycler_release_img);
        tap(grid.getChildAt(0).findViewById(R.id.layoutitem_g_releaseparent));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto));
        Intent open = started(note, CameraViewActivity.class);
        CameraViewActivity camera = open(CameraViewActivity.class, open);
        assertEquals(View.GONE, camera.findViewById(R.id.tv_camera_record).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.tv_camera_album).getVisibility());

        // The first shot asks for the camera and storage; once allowed, the shot goes ahead.
        tap(camera, R.id.tv_camera_capture);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // The request code 100 is reused below when the result is delivered by hand.
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Grants at device level first; the permission callback is then called directly with the
        // same code and permissions.
        grantDevicePermissions();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        camera.onRequestPermissionsResult(100, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        takePhotoWith(camera, shot);

        assertTrue(camera.isFinishing());
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        assertTrue(path.startsWith(new File(Environment.getExternalStorageDirectory(), "temp").getPath()));
        // The saved file is compared byte for byte with the shot, so the camera may not re-encode
        // it.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(path).toPath()));
        // Delivers the camera's result to the note screen as the answer to the request that
        // started the camera.
        returnResult(camera, note, open);
        // Two items: the add tile plus the new photo.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}

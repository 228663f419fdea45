/*
 * Collects one piece of media, either a camera photo, an album selection or a recorded video, and
 * either hands it on to the diary sharing screens or returns it to the caller. Every button goes
 * through run, which first remembers the action in pendingAction so a permission grant can replay
 * it. Results come back in onActivityResult keyed by request code: REQUEST_CAMERA reads the photo
 * path from CameraCapture, REQUEST_ALBUM the picker's list and REQUEST_VIDEO the recorder's
 * "path". Each successful branch finishes the screen.
 */
package com.brasanix.mitao.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.brasanix.mitao.R;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;
import com.brasanix.mitao.utils.helper.VideoFrameUtils;
import com.fensato.www.lib.util.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The in-app camera: take a photo (the device's camera through CameraCapture), record a video
 * (VideoRecordActivity) or pick from the album (PhotoPickerActivity).
 * <p>
 * Extras: "state" picks the buttons as the camera view's states do (0x101 photo only, 0x102 video
 * only, 0x103 both); "type" what follows: 1 goes on to share the diary (ShareNoteImageActivity
 * with "path" or "pathsList", ShareNoteVideoActivity with "path" and "cover"), 2 returns the photo
 * as "path", 3 returns the photo as "path" or the album's pictures as "pathList"; with "comeType"
 * "imageType" the album opens at once, for at most "picNum" pictures.
 */
public class CameraViewActivity extends Activity implements View.OnClickListener {

    /**
     * Values of "state" that hide one button; any other value, such as the default 0x103, shows
     * both.
     */
    public static final int STATE_CAPTURE = 0x101;
    public static final int STATE_RECORD = 0x102;

    /**
     * Request codes matched in onActivityResult; REQUEST_CAMERA is also handed to CameraCapture.
     */
    private static final int REQUEST_ALBUM = 3;
    private static final int REQUEST_CAMERA = 4;
    private static final int REQUEST_VIDEO = 5;
    /**
     * Only permission results with this code replay pendingAction; others are ignored here.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    private int type;
    private int state;
    private int picNum;
    private CameraCapture camera;
    /** The button whose action waits for the permissions the device asked the user for. */
    private int pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_view);
        // Defaults when the extras are absent: type 1 (share), both buttons, and up to 9 album
        // pictures.
        type = getIntent().getIntExtra("type", 1);
        state = getIntent().getIntExtra("state", 0x103);
        picNum = getIntent().getIntExtra("picNum", 9);
        camera = new CameraCapture(this, REQUEST_CAMERA);

        findViewById(R.id.tv_camera_close).setOnClickListener(this);
        View capture = findViewById(R.id.tv_camera_capture);
        View record = findViewById(R.id.tv_camera_record);
        View album = findViewById(R.id.tv_camera_album);
        capture.setOnClickListener(this);
        record.setOnClickListener(this);
        album.setOnClickListener(this);
        // State 0x102 hides the capture button and 0x101 hides the record button; 0x103 keeps
        // both.
        capture.setVisibility(state == STATE_RECORD ? View.GONE : View.VISIBLE);
        record.setVisibility(state == STATE_CAPTURE ? View.GONE : View.VISIBLE);
        // A caller of type 2 reads a single "path" only, so it gets no album.
        album.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

        // The check on savedInstanceState keeps a recreated screen from opening the album a second
        // time.
        if (savedInstanceState == null && "imageType".equals(getIntent().getStringExtra("comeType"))) {
            run(R.id.tv_camera_album);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_camera_close) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            run(v.getId());
        }
    }

    private void run(int action) {
        // Stored before the action starts, so onRequestPermissionsResult can call run again with
        // the same button.
        pendingAction = action;
        if (action == R.id.tv_camera_capture) {
            camera.openCamera();
        } else if (action == R.id.tv_camera_album) {
            camera.openPhotoPicker(picNum, false);
        } else if (action == R.id.tv_camera_record) {
            startActivityForResult(new Intent(this, VideoRecordActivity.class), REQUEST_VIDEO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // A single denied permission shows a toast and drops the action; the action runs again
        // only when every permission is granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(this, getString(R.string.posting_camera_denied));
                return;
            }
        }
        run(pendingAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or recorder leaves the screen open so the user can try another
        // button.
        if (resultCode != RESULT_OK) {
            // Backing out of the album the screen opened for leaves the screen too.
            if (requestCode == REQUEST_ALBUM && "imageType".equals(getIntent().getStringExtra("comeType"))) {
                finish();
            }
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            String photo = camera.getPhotoPath();
            // A null path, a missing file or a zero-length file all count as a failed capture and
            // keep the screen open.
            if (photo == null || !new File(photo).isFile() || new File(photo).length() == 0) {
                ToastUtil.show(this, getString(R.string.posting_camera_failed));
                return;
            }
            onPhoto(photo);
        } else if (requestCode == REQUEST_ALBUM) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            // A null or empty selection is ignored and the screen stays open.
            if (photos != null && !photos.isEmpty()) {
                onAlbum(photos);
            }
        } else if (requestCode == REQUEST_VIDEO) {
            String video = data.getStringExtra("path");
            if (!TextUtils.isEmpty(video)) {
                onVideo(video);
            }
        }
    }

    private void onPhoto(String photo) {
        // Any type other than 1, so 2 or 3, returns the photo to the caller instead.
        if (type == 1) {
            startActivity(new Intent(this, ShareNoteImageActivity.class).putExtra("path", photo));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", photo));
        }
        finish();
    }

    private void onAlbum(ArrayList<String> photos) {
        if (type == 1) {
            startActivity(new Intent(this, ShareNoteImageActivity.class)
                    .putStringArrayListExtra("pathsList", photos).putExtra("comeType", "imageType"));
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("pathList", photos));
        }
        finish();
    }

    private void onVideo(String video) {
        // The cover is a frame of the video saved as a JPEG whose name carries the current time in
        // milliseconds, so repeated recordings get separate files.
        String cover = VideoFrameUtils.saveFrameAsJpeg(VideoFrameUtils.extractFrame(video), "mitao" + System.currentTimeMillis() + ".jpg");
        if (type == 1) {
            startActivity(new Intent(this, ShareNoteVideoActivity.class).putExtra("path", video).putExtra("cover", cover));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", video).putExtra("cover", cover));
        }
        finish();
    }
}

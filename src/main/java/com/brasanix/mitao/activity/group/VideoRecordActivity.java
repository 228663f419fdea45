/*
 * Records video from the camera with a TXUGCRecord singleton shown in a TXCloudVideoView, and
 * returns the file path to the caller. onStart checks camera and microphone permissions (request
 * code 100) before startPreview; a denied request leaves the preview off. The record button
 * alternates startRecording and stopRecording, and the recording flag tracks which one runs.
 * onRecordProgress updates the timer label and stops at 180000 ms. onRecordComplete either
 * finishes with RESULT_OK and a "path" extra, or resets the UI and drops the recorder so the next
 * start creates a new one.
 */
package com.brasanix.mitao.activity.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.R;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoRecordActivity extends Activity implements View.OnClickListener, TXRecordCommon.ITXVideoRecordListener {

    TXCloudVideoView  previewView;
    /**
     * True from a successful startRecord until a stop or a failed completion; it decides what the
     * record button does.
     */
    private boolean          recording = false;
    private TXUGCRecord      recorder = null;
    /**
     * Set only when startRecord succeeds; stopRecording compares it against now minus 5000 ms.
     * While it is still 0, that check never fires.
     */
    private long             recordStartTime = 0;
    private boolean          cameraReady = false;

    /**
     * Starts on the front camera, which keeps the flash button disabled (see updateFlashButton).
     */
    private boolean          frontCamera = true;
    private boolean          torchOn = false;

    private ImageView        flashButton;
    private ImageView        switchCameraButton;
    TextView progressText;
    /**
     * Throttles camera switching: a switch is accepted only if more than clickIntervalMs has
     * passed since the last accepted one.
     */
    private long lastClickTime = 0;
    private long clickIntervalMs = 2000; //2秒内不能重复点击

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, as Android requires.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_record);

        previewView = (TXCloudVideoView)findViewById(R.id.video_view);
        previewView.enableHardwareDecode(true);
        flashButton = (ImageView) findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(this);
        // Called once here so the default front camera shows the disabled flash icon.
        updateFlashButton();
        progressText = (TextView) this.findViewById(R.id.progress_time);
        switchCameraButton = (ImageView) this.findViewById(R.id.btn_switch_camera);
        switchCameraButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without permissions, checkPermissions fires the request, and onRequestPermissionsResult
        // starts the preview later.
        if (checkPermissions()) {
            startPreview(); // 启动预录制界面
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Any denied entry returns without a preview. An empty grantResults skips the loop, so
            // the preview starts.
            case 100:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return;

                    }
                }
                startPreview();
                break;
        }
    }

    private boolean checkPermissions() {
        // Below Android M, permissions are granted at install, so the check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }

    private void startPreview() {
        recorder = TXUGCRecord.getInstance(this.getApplicationContext());
        recorder.setVideoRecordListener(this);
        TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
        param.videoQuality  = 1;
        // The preview reopens with the last chosen camera when onStart runs again.
        param.isFront       = frontCamera;

        recorder.startCameraSimplePreview(param, previewView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing false means the 5-second minimum never aborts the stop. Within 5 s of starting,
        // the listener is detached first, so that result never reaches onRecordComplete.
        stopRecording(false);
        if (recorder != null) {
            recorder.stopCameraPreview();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The recorder reference is dropped here and recreated by startPreview or startRecording.
        if (recorder != null) {
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record:
                onRecordButtonClick();
                break;
            case R.id.btn_flash:
                toggleFlash();
                break;
            case R.id.btn_switch_camera:
                long time = System.currentTimeMillis();
                // Example: clicks at t and t+1500 ms show the toast and ignore the second; a click
                // at t+2500 ms switches.
                if (time - lastClickTime <= clickIntervalMs) {
                    ToastUtil.show(VideoRecordActivity.this,"亲，不能频繁操作哦！");
                }else {
                    lastClickTime = time;
                    switchCameraButton.setEnabled(false);
                    Logger.log("点击+++");
                    frontCamera = !frontCamera;

                    // The torch is reset and the flash button refreshed before switching, because
                    // the target camera may disable flash.
                    torchOn = false;
                    updateFlashButton();

                    if (recorder != null) {
                        if (recorder.switchCamera(frontCamera)) {
                            switchCameraButton.setEnabled(true);
                        } else {
                            // If switchCamera fails, the flag is reverted so it matches the camera
                            // in use; the button is re-enabled either way.
                            frontCamera = !frontCamera;
                            switchCameraButton.setEnabled(true);
                        }
                        Logger.log("mFront==="+frontCamera);
                    }
                }
                break;
            case R.id.btn_close:
                // The listener is detached after stopRecord so the async completion cannot set
                // RESULT_OK after this RESULT_CANCELED.
                if (recording) {
                    if (recorder != null) {
                        recorder.stopRecord(); // 异步接口，最终获取到的录制结果会在 onRecordComplete 中返回
                        recorder.setVideoRecordListener(null);
                    }
                }

                this.setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Uses torchOn as the current state, sends the opposite to the recorder with the matching
     * icon, then flips the flag.
     */
    private void toggleFlash() {
        if (recorder == null) {
            return;
        }
        if (torchOn) {
            recorder.toggleTorch(false);
            flashButton.setImageResource(R.drawable.record_lamp_press);
        } else {
            recorder.toggleTorch(true);
            flashButton.setImageResource(R.drawable.record_lamp);
        }
        torchOn = !torchOn;
    }

    public void updateFlashButton() {
        if (frontCamera) {
            flashButton.setImageResource(R.drawable.record_lamp_press);
            flashButton.setEnabled(false);
        } else {
            flashButton.setImageResource(R.drawable.record_lamp);
            flashButton.setEnabled(true);
        }
    }

    private void onRecordButtonClick() {
        if (recording) {
            stopRecording(true);
        } else {
            startRecording();
        }
    }

    private void stopRecording(boolean calledByButton) {
        // Example: a button stop 3 s after start shows the too-short toast and keeps recording; at
        // 6 s it stops.
        if (System.currentTimeMillis() <= (recordStartTime + (5 * 1000))) {
            if (calledByButton) {
                showTooShortToast();
                return;
            } else {
                if (recorder != null) {
                    recorder.setVideoRecordListener(null);
                }
            }
        }

        if (recorder != null) {
            recorder.stopRecord(); // 异步接口，最终获取到的录制结果会在 onRecordComplete 中返回
        }

        ImageView record = (ImageView) findViewById(R.id.record);

        if (record != null) {
            record.setBackgroundResource(R.drawable.start_record);
        }

        recording = false;

        if (progressText != null) {
            progressText.setText(String.format(Locale.CHINA, "%s", "00:00"));
        }
    }

    private void showTooShortToast() {
        Toast.makeText(this, "亲，最少录5秒哦", Toast.LENGTH_SHORT).show();
    }

    private void startRecording() {

        // A null recorder, left after a failed start or completion, is fetched again and the
        // listener reattached.
        if(recorder == null){
            recorder = recorder;
            recorder = TXUGCRecord.getInstance(this);
            recorder.setVideoRecordListener(this);
        }
        int result = -1;
        if (recorder != null) {
            result = recorder.startRecord();
        }
        // A startRecord result of 0 means success; otherwise the recorder is detached, stopped and
        // nulled.
        if (result != 0) {
            Toast.makeText(getApplicationContext(), "亲，录制失败啦!", Toast.LENGTH_SHORT).show();
            recorder.setVideoRecordListener(null);
            recorder.stopRecord();
            recorder = null;
        } else {
            recording = true;
            ImageView record = (ImageView) findViewById(R.id.record);

            if (record != null) {
                record.setBackgroundResource(R.drawable.stop_record);
            }

            recordStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
        Logger.log("event=="+event);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // The label shows whole seconds after "00:", e.g. 75000 ms shows "00:75".
        progressText.setText(String.format(Locale.CHINA, "00:%02d", (milliSecond / 1000)));
        // 180000 ms is the 3-minute cap; it is well past the 5 s minimum, so stopRecording(true)
        // always stops.
        if(milliSecond>=180000){
            stopRecording(true);
        }

    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // A nonzero retCode resets the button, flag and label, then drops the recorder, so the
        // next startRecording builds a new one.
        if (result.retCode != 0) {
            // 说明录制失败
            recorder.setVideoRecordListener(this); // 恢复监听
            ImageView record = (ImageView) findViewById(R.id.record);

            if (record != null) {
                record.setBackgroundResource(R.drawable.start_record);
            }

            recording = false;

            if (progressText != null) {
                progressText.setText(String.format(Locale.CHINA, "%s", "00:00"));
            }

            Toast.makeText(getApplicationContext(), "亲，录制失败啦!", Toast.LENGTH_SHORT).show();
            recorder.setVideoRecordListener(null);
            recorder = null;
        } else {
            // On success, the record controls are shown again and the path is returned with
            // RESULT_OK before finishing.
            View btn = findViewById(R.id.record_layout);
            View bar = findViewById(R.id.record_control);

            if (btn != null) {
                btn.setVisibility(View.VISIBLE);
            }

            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
            }

            progressText.setText(String.format(Locale.CHINA, "%s", "00:00"));
            Intent intent = new Intent();
            intent.putExtra("path", result.videoPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED, just like the close button.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }
}

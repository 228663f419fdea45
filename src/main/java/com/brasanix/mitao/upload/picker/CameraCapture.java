/*
 * Launches either the system camera or the in-app photo picker for a given activity and remembers
 * where a captured photo should land. openCamera chooses by platform level: below 24 it passes a
 * file URI through takePhotoToFile, and from 24 on it creates a timestamped file and passes a
 * FileProvider URI. Permission-gated launches start a permission request and launch nothing when
 * access is missing, so the caller has to call again after it is granted. Results come back to the
 * activity under request code 4 for the camera and 3 for the picker, and getPhotoPath then gives
 * the file the camera wrote to.
 */
package com.brasanix.mitao.upload.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.upload.ui.activity.PhotoPickerActivity;

import java.io.File;

public class CameraCapture {
    private Activity activity;
    private Context context;

    private int requestCode = 1;
    private String photoPath;

    public CameraCapture(Activity activity, int requestCode) {
        this.activity = activity;
        this.context = activity;
        this.requestCode = requestCode;
    }

    public void openCamera() {
        int sdk = Build.VERSION.SDK_INT;
        Log.i("info", "SDK_INT==" + sdk);
        // Android 7.0以上 --- 24级以上，特别处理
        // 1，20级以上且24级以下，检查是否需要申请权限
        if (sdk > 19 && sdk < 24) {
            // checkPermissions returns false after requesting any denied permission, and in that
            // case no camera is started.
            if (PermissionHelper.checkPermissions(activity, PermissionHelper.requiredPermissions)) {
                this.takePhotoToFile();
            }
        } else if (sdk >= 24) {//2，24级及以上的，开启拍照功能需要安全处理，用系统提供的功能
            if (PermissionHelper.checkPermissions(activity, PermissionHelper.requiredPermissions)) {
                //按照指定的路径创建文件夹
                File outImage = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!outImage.getParentFile().exists()) {
                    outImage.getParentFile().mkdirs();
                }
                photoPath = outImage.getPath();

                // The authority string must match the provider declared in the manifest, or
                // getUriForFile throws.
                Uri imageUri = FileProvider.getUriForFile(
                        context,
                        "com.brasanix.mitao.upload.fileProvider",//这里的authority要和manifest里provider声明的authority一致
                        outImage);//使用FileProvider替代Uri.fromFile(outImage);

                //跳转到调用系统相机
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授予读取权限
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Code 4 is hardcoded here, as in takePhotoToFile, so the activity's result
                // handler has to check for 4.
                activity.startActivityForResult(intent, 4);//请求码4用于在回调中区分
            }
        } else {//3，19级及以下的，不需要特殊处理
            //先把图片保存在本地
            this.takePhotoToFile();
        }
    }

    //拿到照片放到文件夹, 使用传统的方式启动相机
    private void takePhotoToFile() {
        String status = Environment.getExternalStorageState();
        // The capture goes ahead only when external storage is mounted; otherwise the user sees a
        // toast and nothing is launched.
        if (status.equals(Environment.MEDIA_MOUNTED)) {

            final String action = MediaStore.ACTION_IMAGE_CAPTURE;
            Uri uri = null;

            Intent intent = new Intent(action);

            try {
                // The millisecond timestamp is encoded here and then encoded again inside
                // getImageFilePath before it becomes the file name.
                File file = new File(ImageFileUtil.getImageFilePath(NameEncoder.encode("" + System.currentTimeMillis())));
                file.getParentFile().mkdir();
                Logger.log(file.getName());
                uri = Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The path is stored before the camera starts, so getPhotoPath already names the
            // target file while the capture is still in progress.
            photoPath = uri.getPath();
            intent.putExtra("photoPath", uri.getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, 4);
            photoPath = uri.getPath();



            Logger.log(photoPath);
        } else {
            Toast toast = Toast.makeText(activity, "没有找到储存卡", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /** Where the camera was told to put the photo it takes. */
    public String getPhotoPath() {
        // Null until a capture has been launched; each launch replaces it with that capture's
        // path.
        return photoPath;
    }

    public void openPhotoPicker(int maxPhotoCount, boolean isShowCamera) {

        // A missing permission makes this silently do nothing beyond starting the permission
        // request.
        if (PermissionHelper.checkPermissions(activity, PermissionHelper.requiredPermissions)) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra("MAX_COUNT", maxPhotoCount); // 图片的最大张数
            intent.putExtra("SHOW_CAMERA", isShowCamera); // 是否可以拍摄
            activity.startActivityForResult(intent, 3);
        }

    }


}

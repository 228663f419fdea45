/*
 * Checks a set of runtime permissions for an activity and requests any that are missing,
 * optionally after an explanatory dialog. checkPermissions collects denied permissions into one
 * shared static list, asks for only those, and returns whether everything was already granted.
 * Grants arrive asynchronously through the activity's permission result callback with request code
 * 100, so a false return means the caller must retry later.
 */
package com.brasanix.mitao.upload.picker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * One static list shared by every call and cleared at the start of each check, so it only
     * holds the latest call's denials.
     */
    private static List<String> deniedPermissions;

    /**
     * Covers storage read and write plus camera; every permission-gated call in CameraCapture
     * passes this array.
     */
    public static String requiredPermissions[] = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static boolean checkPermissions(final Activity activity, String... permissions) {


        if (deniedPermissions == null) {
            deniedPermissions = new ArrayList<String>();
        }
        deniedPermissions.clear();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(
                    activity, permission) == -1) {
                deniedPermissions.add(permission);
            }
        }
        /**
         * deniedPermissions.size() != 0 说明有权限未被授予
         * 需要去申请权限
         */
        if (deniedPermissions.size() != 0) {
            requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]));
            return false;
        } else {
            return true;
        }
    }

    private static void requestPermissions(final Activity activity, final String[] permissions) {
        /**
         * 如果为true： 需要弹窗提示用户后再申请权限
         * 如果为false： 不需要解释，直接申请
         */
        boolean isNeedExplain = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        /**
         * 如果应该显示解释,那么用弹窗提示
         */
        if (isNeedExplain) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("你需要启动权限才能使用该功能")//弹出框的内容
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() { //“确认”按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //再次申请该权限
                            ActivityCompat.requestPermissions(activity, permissions, 100);
                        }
                    }).setNegativeButton("拒绝", null).create();
            dialog.show();

        } else {
            /**
             * 不需要解释,那么直接申请权限
             */
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }
    }

}

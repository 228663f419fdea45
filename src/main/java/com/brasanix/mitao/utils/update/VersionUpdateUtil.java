/*
 * Builds and shows an AlertDialog at once, so it is called on the main thread with a context that
 * can host a dialog. The update button opens apkDownloadLink through an ACTION_VIEW intent, and
 * whatever app handles that link does the download. A forced update drops the later button and
 * cancelling. Its update button is also rewired after show, so a tap leaves the dialog open.
 */
package com.brasanix.mitao.utils.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Offers a newer version of the app: "update" opens the apk's link for download. A forced update
 * (isForce 1) can't be put off.
 */
public class VersionUpdateUtil {

    public static void ShowDownloadApkDialog(final String apkDownloadLink, final Context context, int isForce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("是否下载安装新版本？")
                .setCancelable(isForce != 1)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkDownloadLink));
                        // The flag lets the link open when context is not an Activity, because
                        // Android requires it when an activity is started from any other kind of
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        // Only the exact value 1 forces the update; with any other value the user can also dismiss
        // the dialog with back or an outside tap.
        if (isForce != 1) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.show();
        // getButton returns the button only once the dialog is shown, so this has to follow
        // show(). The new listener skips the dialog's own dismiss, so the forced prompt stays up
        // after the link opens.
        if (isForce == 1) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkDownloadLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Builds the progress dialog shown while work runs. It uses the dialog style and progress layout,
 * sets the window width attribute to 60 percent of the screen width (648 pixels on a 1080-pixel
 * screen), and ignores outside taps. The two other factories return the same dialog.
 */
package com.fensato.www.custom;

import android.app.Dialog;
import android.content.Context;

import com.fensato.www.R;
import com.fensato.www.lib.util.common.ScreenUtils;

public class LoadingDialog {

    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_progress_main);
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (ScreenUtils.getScreenWidth(context) * 0.6);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The same dialog, under the names the screens call. */
    public static Dialog create(Context context) {
        return createProgressDialog(context);
    }

    public static Dialog createLoadingDialog(Context context) {
        return createProgressDialog(context);
    }
}

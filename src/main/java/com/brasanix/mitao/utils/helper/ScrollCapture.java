/*
 * Measures the scroll view's children, draws each at its own offset into one bitmap, and can write
 * that bitmap out as a file. Call it after layout: before that, the width and the children's
 * bottoms are 0 and the result is a 1x1 white bitmap.
 */
package com.brasanix.mitao.utils.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import com.fensato.www.lib.util.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A long screenshot: the whole content of a scroll view, the part scrolled out of sight included,
 * drawn into one bitmap.
 */
public class ScrollCapture {

    /**
     * Draws the scroll view's content (all its children, on white) into a bitmap as wide as the
     * view. With save, the picture is also written as a PNG into the folder dir
     * (capture_TIME.png); a failed write is logged and the bitmap still returned.
     */
    public static Bitmap captureScrollView(Context context, ScrollView scrollView, String dir, boolean save) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The height is the lowest child bottom, not the view's own height, so content
            // scrolled out of sight is included.
            height = Math.max(height, scrollView.getChildAt(i).getBottom());
        }
        // Math.max(1, ...) keeps createBitmap from being given a zero size, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View child = scrollView.getChildAt(i);
            canvas.save();
            // Moving the canvas to the child's position draws the child where it was laid out.
            // save and restore stop the offsets from adding up from one child to the next.
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restore();
        }
        if (save) {
            File folder = new File(dir);
            // The result of mkdirs is not checked; a missing folder shows up as the IOException
            // below.
            folder.mkdirs();
            File file = new File(folder, "capture_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Logger.error("capture not saved: " + e);
            }
        }
        return bitmap;
    }
}

/*
 * Shows a picked image scaled to the screen and lets the user return it to the caller, with a
 * choice of original quality. onCreate binds the views, reads the "path" extra into imagePath,
 * decodes and shows the image, then wires up the clicks. loadImage uses the imagePath that
 * initData sets, so that order must hold. Loading reads only the bounds first, picks a
 * power-of-two sample size, then decodes, scales to the display and applies the EXIF rotation.
 * Send returns RESULT_OK with the same path and the checkbox state, and leaves any resizing to the
 * receiver.
 */
package com.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.im.R;

import java.io.File;
import java.io.IOException;

public class IMImagePreviewActivity extends IMBaseActivity {
    private RelativeLayout backLayout, rightLayout;
    private TextView titleText, sendText;
    private CheckBox oriCheckBox;

    /**
     * Set once from the intent and handed back unchanged on send.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image_preview);
        try {
            initViews();
            initData();
            loadImage();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        titleText = (TextView) findViewById(R.id.tv_mid);
        sendText = (TextView) findViewById(R.id.tv_right);
        oriCheckBox = (CheckBox) findViewById(R.id.isOri);
    }

    private void initData() {
        imagePath = getIntent().getStringExtra("path");

        sendText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);

        titleText.setText(R.string.chat_image_preview_title);
        sendText.setText(R.string.chat_image_preview_send);
    }

    private void setListeners() {
        // The activity itself is the click listener, so both views route to onClick.
        backLayout.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.rl_back) {
                finish();
            } else if (id == R.id.tv_right) {
                //发送
                Intent it = new Intent();
                // The caller gets the file path back rather than the bitmap, plus whether the
                // original-size box is ticked.
                it.putExtra("path", imagePath);
                it.putExtra("isOri", oriCheckBox.isChecked());
                setResult(RESULT_OK, it);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImage() {
        if (!imagePath.equals("")) {
            File file = new File(imagePath);
            if (file.exists()) {
                //获取图片的分辨率,并将图片等比缩放
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This is a bounds-only pass: decodeFile fills outWidth and outHeight without
                // allocating pixels, so the bitmap returned here is null.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                // The screen closes as not an image only when the file is zero bytes and also
                // decodes to no width.
                if (file.length() == 0 && options.outWidth == 0) {
                    //非图片
                    finish();
                } else {
                    //获取文件大小（图片大小）
                    long size = file.length();
                    if (size == 0) {
                        // A zero-length file that still reports bounds gets a size estimated from
                        // its pixel count, e.g. 1200x900 gives 360000 bytes.
                        size = options.outWidth * options.outHeight / 3;
                    }

                    //设置默认屏幕宽高
                    int disw = 0;
                    int dish = 0;
                    //获取原图分辨率
                    int oriw = options.outWidth;
                    int orih = options.outHeight;
                    // The target box keeps the image's aspect ratio: landscape fills the display
                    // width, portrait fills the display height, and the other side is derived with
                    // integer math.
                    if (oriw > orih) {
                        //横屏
                        disw = getWindowManager().getDefaultDisplay().getWidth();
                        dish = disw * orih / oriw;
                    } else {
                        //竖屏
                        dish = getWindowManager().getDefaultDisplay().getHeight();
                        disw = dish * oriw / orih;
                    }

                    //设置默认缩放比例
                    int scale = 1;
                    while (true) {
                        // Example: a 4000x3000 photo on a 1080-wide display targets 1080x810. At
                        // scale 1 it doubles (1500>810 and 2000>1080); at scale 2 it stops, since
                        // 750 is not above 810.
                        if ((orih / 2 / scale > dish) && (oriw / 2 / scale > disw)) {
                            //宽高的一半都仍大于显示尺寸，继续缩放
                            scale *= 2;
                        } else {
                            break;
                        }
                    }

                    // The label shows the file size from formatSize, e.g. 2,621,440 bytes reads as
                    // 2M.
                    oriCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatSize(size) + ")");

                    try {
                        options.inSampleSize = scale;
                        options.inJustDecodeBounds = false;

                        //用无缩放的bitmap计算出一个倍数
                        float paramW = (float) disw / (oriw / scale);
                        float paramH = (float) dish / (orih / scale);
                        Matrix matrix = new Matrix();
                        matrix.postScale(paramW, paramH);

                        //解析图片
                        bitmap = BitmapFactory.decodeFile(imagePath, options);

                        //获取图片旋转角度
                        ExifInterface ei = new ExifInterface(imagePath);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Only the 180 and 90 degree tags add a rotation after the scale; any
                        // other tag leaves the image scaled but unrotated.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                break;

                            default:
                                break;
                        }
                        // Scale and rotation are applied in one step into a new, filtered bitmap.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        ImageView imageView = (ImageView) findViewById(R.id.image);
                        imageView.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        // Reading the EXIF data can throw IOException; then a toast appears and no
                        // image is set.
                        Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A path that doesn't exist closes the preview.
                finish();
            }
        }
    }

    private String formatSize(long data) {
        StringBuilder mStringBuilder = new StringBuilder();
        // Uses binary units with integer division, so 1536 bytes gives 1K and 5,500,000 gives 5M.
        if (data < 1024) {
            mStringBuilder.append(data).append("B");
        } else if (data < 1024 * 1024) {
            mStringBuilder.append(data / 1024).append("K");
        } else {
            mStringBuilder.append(data / 1024 / 1024).append("M");
        }
        return mStringBuilder.toString();
    }
}

/*
 * Shows a stored image full screen, and any tap on the root layout closes it. The "filename" extra
 * is turned into a path by FileUtil. decodeSampledBitmap returns the image reduced by a
 * power-of-two sample size to fit half the display and rotated by its EXIF tag, or null with a
 * toast when the file can't be decoded.
 */
package com.im.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.im.R;
import com.im.utils.FileUtil;

import java.io.IOException;

public class IMImageViewActivity extends IMBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.im_activity_image_view);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.root);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        String guid = getIntent().getStringExtra("filename");
        ImageView imageView = (ImageView) findViewById(R.id.image);
        String filePath = FileUtil.getFilePath(guid);
        Bitmap bitmap = decodeSampledBitmap(filePath);
        // A null result leaves the ImageView empty; a toast has already been shown.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

		/*-------计算上文件分辨率-------*/
        int oriw = options.outWidth;
        int orih = options.outHeight;
        //文件不存在或不是图片
        if (oriw <= 0 || orih <= 0) {
            Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            return null;
        }
        int disw = 0;//容许最大宽度
        int dish = 0;//容许最大高度
        // The limit is half the display along the image's longer side, and the other side is
        // derived to keep the ratio.
        if (oriw > orih) {
            //横屏
            disw = getWindowManager().getDefaultDisplay().getWidth() / 2;
            dish = disw * orih / oriw;
        } else {
            //竖屏
            dish = getWindowManager().getDefaultDisplay().getHeight() / 2;
            disw = dish * oriw / orih;
        }

		/*-------计算文件压缩比例-------*/
        int scale = 1;
	    while (true) {
			// Example: a 3000x4000 portrait on a 1920-high display gives a 720x960 limit. The
			// scale goes from 1 to 2 (2000>960, 1500>720), then to 4 (1000>960, 750>720), and
			// stops at 4 (500 is not above 960), decoding about 750x1000.
			if ((orih / 2 / scale > dish) && (oriw / 2 / scale > disw)) {
	            //宽高的一半都仍大于容许尺寸，继续缩放
				scale *= 2;
	        } else {
				break;
	        }
		}

		/*-------对上文件进行压缩-------*/
        Bitmap bitmap = null;
        try {
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;

            // Unlike the preview screen, no scale is added to this matrix, so the sampled size is
            // shown as decoded.
            Matrix matrix = new Matrix();

            bitmap = BitmapFactory.decodeFile(filePath, options);
			if(bitmap == null) {
				Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
				return null;
			}

			int cameraDegree;

			/*获取相机拍摄照片的角度*/
			ExifInterface ei = new ExifInterface(filePath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_180:
					cameraDegree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					cameraDegree = 90;
					break;
				default:
					cameraDegree = 0;
					break;
			}
			// For untagged or other orientations the rotation is 0, and createBitmap makes an
			// unrotated copy.
			matrix.postRotate(cameraDegree);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
        }

        // If reading EXIF throws, the bitmap already decoded is returned without rotation.
        return bitmap;
    }
}

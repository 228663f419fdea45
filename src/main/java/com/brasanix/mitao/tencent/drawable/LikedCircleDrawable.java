/*
 * Draws a bitmap clipped to a circle and, when the item is marked liked, adds a dark ring around
 * it and a small liked icon at its lower right. The circle is filled through a clamped
 * BitmapShader on one shared paint, so alpha and colour filter changes reach only the photo, not
 * the ring or the icon. Intrinsic size is the bitmap's own size, and the ring and icon are drawn
 * with fixed pixel offsets past it.
 */
package com.brasanix.mitao.tencent.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.brasanix.mitao.R;

/**
 * 圆形的bitmap drawable,喜欢过时叠加喜欢的图标
 */
public class LikedCircleDrawable extends Drawable {
    private Bitmap bitmap;
    private Paint paint;
    //是否喜欢过了
    private boolean showLike;
    //喜欢的图标
    private Bitmap likeBitmap;

    public LikedCircleDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP keeps the shader from tiling; only the circle drawn with this paint shows the
        // bitmap.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    /**
     * The icon is decoded only when isLiked is true; if decoding fails, draw falls back to the
     * plain circle.
     */
    public LikedCircleDrawable(Context context, Bitmap bitmap, boolean isLiked) {
        this(bitmap);
        this.showLike = isLiked;
        if (isLiked) {
            loadLikeIcon(context);
        }
    }

    private void loadLikeIcon(Context context) {
        Bitmap bitmapTmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_liked);
        if (bitmapTmp != null) {
            Matrix matrix = new Matrix();
            // Shrinks the icon to 80% of the resource size, so a 40-pixel-wide icon becomes 32
            // pixels wide.
            matrix.postScale(0.8f, 0.8f);
            likeBitmap = Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.getWidth(),
                    bitmapTmp.getHeight(), matrix, true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (showLike && likeBitmap != null) {
            Paint bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(0xB2000000);
            // Semi-transparent black circle 4 px larger in radius; for a 100-px bitmap it is
            // centred at (54,54) with radius 54, covering 0 to 108.
            canvas.drawCircle(getIntrinsicWidth() / 2 + 4, getIntrinsicHeight() / 2 + 4, getIntrinsicWidth() / 2 + 4, bgPaint);

            // After this shift the photo circle is centred at (54,54) with radius 50, leaving a
            // 4-px dark ring around it.
            canvas.translate(4, 4);
            canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, paint);


            Rect srcRect = new Rect(0, 0, likeBitmap.getWidth(), likeBitmap.getHeight());
            // In the shifted coordinates the icon's bottom-right corner sits 8 px past the bitmap
            // size, so a 32-px icon on a 100-px bitmap covers 76 to 108, or 80 to 112 on the
            // unshifted canvas.
            Rect destRect = new Rect(getIntrinsicWidth() - likeBitmap.getWidth() + 8, getIntrinsicHeight() - likeBitmap.getHeight() + 8,
                    getIntrinsicWidth() + 8, getIntrinsicHeight() + 8);

            Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
            canvas.drawBitmap(likeBitmap, srcRect, destRect, bitmapPaint);


        } else {
            // Radius comes from the width only, so a non-square bitmap is clipped to a circle of
            // its width.
            canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Everything outside the circle is left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

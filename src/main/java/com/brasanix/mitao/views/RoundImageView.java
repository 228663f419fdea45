/*
 * Image view that clips its drawing to a rounded rectangle whose four corner radii come from
 * styled attributes or from setCornerRadii. Values are read as floats, passed through
 * ToastUtil.dpToPx and stored in radii, which onDraw turns into a clip path before the image is
 * drawn.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ToastUtil;

//圆角imageview
public class RoundImageView extends AppCompatImageView {
    /**
     * 圆角大小的默认值
     */
    public float cornerRadius = 0;

    /**
     * 圆角的半径
     */
    private float[] radii = new float[8];

    /**
     * This constructor reads no attributes and leaves every corner square.
     */
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0); //这里的this(context, attrs, 0), 而不是super(context,attrs)
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView,defStyle, 0);
        // Index 4 gives the shared default and indices 0 to 3 override top-left, top-right,
        // bottom-right and bottom-left; a default of 8 with only index 0 set to 12 gives 12, 8, 8,
        // 8.
        cornerRadius = a.getFloat(4, cornerRadius);
        float topLeftRadius = a.getFloat(0, cornerRadius);
        float topRightRadius = a.getFloat(1, cornerRadius);
        float bottomRightRadius = a.getFloat(2, cornerRadius);
        float bottomLeftRadius = a.getFloat(3, cornerRadius);

        topLeftRadius = ToastUtil.dpToPx(context,topLeftRadius);
        topRightRadius = ToastUtil.dpToPx(context,topRightRadius);
        bottomRightRadius = ToastUtil.dpToPx(context,bottomRightRadius);
        bottomLeftRadius = ToastUtil.dpToPx(context,bottomLeftRadius);

        // Each corner needs an x and a y radius, in the clockwise order Path.addRoundRect reads:
        // top-left, top-right, bottom-right, bottom-left.
        radii = new float[]{topLeftRadius ,topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius ,bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        a.recycle();
    }

    /**
     * Replaces all four radii using the constructor's conversion; postInvalidate allows the call
     * from any thread.
     */
    public void setCornerRadii(float topLeftRadius,float topRightRadius,float bottomRightRadius,float bottomLeftRadius) {
        topLeftRadius = ToastUtil.dpToPx(getContext(),topLeftRadius);
        topRightRadius = ToastUtil.dpToPx(getContext(),topRightRadius);
        bottomRightRadius = ToastUtil.dpToPx(getContext(),bottomRightRadius);
        bottomLeftRadius = ToastUtil.dpToPx(getContext(),bottomLeftRadius);

        radii = new float[]{topLeftRadius ,topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius ,bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth(), h = getHeight();
        RectF rectF = new RectF(0, 0, w, h);
        path.addRoundRect(rectF, radii, Path.Direction.CW);
        // The clip is set before super.onDraw so the drawable is cut to the rounded shape, and it
        // is rebuilt from the current size on every draw.
        canvas.clipPath(path);//用path裁剪出圆角
        super.onDraw(canvas);
    }
}

/*
 * Draws its text through a horizontal gradient that is dim at both ends and opaque in the middle.
 * It slides that gradient across the text by translating the shader and redrawing every 50 ms.
 */
package com.fensato.www.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewSliding extends AppCompatTextView {

    private Paint paint;
    private LinearGradient shader;
    private Matrix matrix;
    private int viewWidth = 0;
    private int translateX = 0;
    private boolean animating = true;

    public TextViewSliding(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set up once, when a non-zero width is first known; the gradient spans one width,
        // starting just left of the view.
        if (viewWidth == 0)
        {
            viewWidth = this.getMeasuredWidth();
            if(viewWidth>0)
            {
                paint = this.getPaint();
                shader = new LinearGradient(-viewWidth, 0, 0, 0, new int[] {0x33000000, 0XFF000000, 0x33000000 },new float[] { 0, 0.5f, 1 },Shader.TileMode.CLAMP);
                paint.setShader(shader);
                matrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (animating && matrix!=null)
        {
            // Moves a tenth of the width each frame: a 200px view steps 20px from -200, and after
            // passing 400 it restarts at -200.
            translateX += viewWidth / 10;
            if(translateX>2*viewWidth)
            {
                translateX = -viewWidth;
            }
            matrix.setTranslate(translateX, 0);
            shader.setLocalMatrix(matrix);
            postInvalidateDelayed(50);
        }
    }

}

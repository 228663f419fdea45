/*
 * Shows a drawable inline in text. The span keeps its drawable behind a weak reference, asking
 * ImageSpan for it again once the reference is cleared. Width comes from the drawable's bounds,
 * while the line height keeps the text paint's own font metrics. When drawing, the drawable is
 * shifted vertically by an offset worked out from its height, its bounds and the paint's ascent
 * and descent.
 */
package com.brasanix.mitao.tencent.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 获取ImageSpan的drawable时，使用弱引用缓存起来。
 */

public class WeakDrawableSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The bounds must already be set on the drawable; a drawable with empty bounds gives a
        // width of 0.
        Drawable drawable = resolveDrawable();
        Rect rect = drawable.getBounds();
        // Copying the paint's own metrics keeps the line height the same as plain text instead of
        // letting a tall drawable push the line apart.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = resolveDrawable();
        canvas.save();
        //附加偏移 使表情能够居中显示
        int height = drawable.getIntrinsicHeight();
        int fontAscent = paint.getFontMetricsInt().ascent;
        int fontDescent = paint.getFontMetricsInt().descent;
        // Lines the drawable's bottom bound up with the line bottom; e.g. bottom 50 and bounds
        // bottom 40 give 10.
        int translateY = bottom - drawable.getBounds().bottom;
        // Ascent is negative; with height 40, ascent -30 and descent 8 this gives (40 - 8 - 30) /
        // 2 = 1, so the total shift is 11.
        int lineCenter = (height - fontDescent + fontAscent) / 2;
        canvas.translate(x, lineCenter + translateY);

        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable resolveDrawable() {
        Drawable drawable = null;
        if (drawableRef != null) {
            drawable = drawableRef.get();
        }

        if (drawable == null) {
            drawable = getDrawable();
            // A fresh reference is stored each time the drawable has to be fetched again.
            drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }
}

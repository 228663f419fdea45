/*
 * Draws a horizontal value slider. A trunk bitmap is stretched across the padded width, and a
 * darker filled part runs from the left up to a cursor bitmap, with tick lines and labels at both
 * ends and the current value above the cursor. Values in [xAxisStart, xAxisEnd] map to pixels
 * through pixelScale, which onDraw recomputes from the width, so the conversions used by touch
 * handling depend on the last draw. Callers set the range, precision and type, then the value.
 * Touches move the cursor, and the optional scroll and click listeners receive the new value and
 * return the string shown as its label.
 */
package com.fensato.www.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.fensato.www.R;

import java.math.BigDecimal;

/**
 * 滑动游标取值控件
 */

public class JGCustomTakeValueArticle extends View {

    /**
     * 滚动监听接口设计
     */
    public interface OnValueScrollListener {
        /**
         * Called on every move while a finger drags. The returned string becomes the cursor label
         * and must parse as a number unless integer type is set.
         */
        String onScroll(double value);
    }

    public interface OnValueClickListener {
        /**
         * Called on a quick tap; its return value becomes the label in the same way.
         */
        String onClick(double value);
    }


    private final float halfDp = 0.5f;
    /**
     * The profit and loss pairs read the same two resources, so isProfit chooses between equal
     * colours.
     */
    private final int profitTrunkColor = getResources().getColor(R.color.lowgreen);
    private final int profitCursorColor = getResources().getColor(R.color.lowgray);
    private final int lossTrunkColor = getResources().getColor(R.color.lowgreen);
    private final int lossCursorColor = getResources().getColor(R.color.lowgray);
    private OnValueScrollListener scrollListener;
    private Bitmap cursorBitmap;
    private Bitmap trunkBitmap;
    private Matrix trunkMatrix;// 主干的缩放矩阵
    private Bitmap trunkScaledBitmap;

    private Bitmap trunkDeepBitmap;// 已经使用的主干
    private Matrix trunkDeepMatrix;// 已经使用部分的主干
    private Paint paint;
    private double  xAxisStart, xAxisEnd;
    private double pixelScale;
    private float textSize = 0;
    private float cursorTop = 20;
    private float cursorWidth = 0;
    private int cursorHeight = 0;
    private int trunkHeight = 0;
    private int textSizeSp = 15;
    private float cursorTopDp = 15;

    /**
     * The value the cursor is drawn at. It can lie outside the range after a drag past either end,
     * because setXLocation does not clamp.
     */
    private double cursorValue = 0;
    private float fontHeight;
    /**
     * Nothing here changes this, so each draw recomputes cursorTop to centre the trunk vertically.
     */
    private boolean centerVertically = true;
    private boolean isProfit = true;// 是不是赚了

    /**
     * While this is true, the cursor is pinned at the left limit. setXValue clears it for any
     * range other than exactly 0 to 1, and nothing sets it back.
     */
    private boolean useDefaultPosition = true;// 是不是用默认位置
    private float cursorLineWidth = 0f;
    private OnValueClickListener clickListener;
    private int hairlineWidth = 10;

    private final int minHeight = 1;
    /**
     * Decimal places for non-integer labels; defaults to 0.
     */
    private int precision;
    /**
     * Text drawn above the cursor, taken from setXValue or from a listener's return.
     */
    private String valueText = "0";


    private int touchSlop = 0;
    private int clickDuration = 0;
    private Boolean isIntegerType = false;
    /**
     * The value reported by getValue. After touches it comes from the clamped cursor pixel, so it
     * stays inside the range.
     */
    private double value;


    public JGCustomTakeValueArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public JGCustomTakeValueArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        trunkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_line_red);
        trunkDeepBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_line_red_deep);
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_cursor);
        trunkMatrix = new Matrix();
        trunkDeepMatrix = new Matrix();
        trunkHeight = trunkBitmap.getHeight();
        cursorWidth = cursorBitmap.getWidth();
        cursorHeight = cursorBitmap.getHeight();
        cursorTop = dpToPx(context, cursorTopDp);
        hairlineWidth = dpToPx(context, halfDp);
        textSize = spToPx(context, textSizeSp);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A tap must end within this many milliseconds of the down event to count as a click.
        clickDuration = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();

        cursorLineWidth = dpToPx(context, 1f);


        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        //固定字体高度
        Paint.FontMetrics mFontMetrics = paint.getFontMetrics();
        // Line height rounded to whole pixels and fixed at the initial text size; labels keep
        // using it after fitTextSize shrinks the text.
        fontHeight = (int) (mFontMetrics.descent - mFontMetrics.ascent + 0.5f);
    }

    /**
     * 绘制画面
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pixels per value unit, across the width left after padding and one cursor width.
        // Example: width 600, no padding, cursor 40 and range 0 to 100 give 560/100 = 5.6. Equal
        // range ends divide by zero, making the scale infinite or NaN.
        pixelScale = (getWidth() - getPaddingRight() - getPaddingLeft() - cursorWidth) / (getXAxisEnd() - getXAxisStart());
        if (centerVertically) {
            cursorTop = (getHeight() - trunkHeight) / 2f;
        }
        // The scaled trunk is released and rebuilt on each draw, so it follows width changes.
        if (trunkScaledBitmap != null) {
            trunkScaledBitmap.recycle();
        }
        trunkScaledBitmap = null;
        // Draw trunk
        drawTrunk(canvas, cursorTop);
        drawCursor(canvas);
    }

    /**
     * 绘制主干
     */
    private void drawTrunk(Canvas canvas, float top) {
        int left = getPaddingLeft();
        int top2 = (int) (top + 0.5f);
        // Stretches the trunk horizontally to the content width; its height is unchanged.
        float sx = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f / trunkBitmap.getWidth());

        float sy = 1.0f;
        trunkMatrix.setScale(sx, sy);
        if (trunkScaledBitmap == null) {
            trunkScaledBitmap = Bitmap.createBitmap(trunkBitmap, 0, 0, trunkBitmap.getWidth(), trunkBitmap.getHeight(), trunkMatrix, true);
        }
        canvas.drawBitmap(trunkScaledBitmap, left, top2, null);

        float sxd = 0;// 已经使用部分主干的横向缩放
        // Inside the range or past its end, the fill reaches the pixel x of cursorValue, padding
        // included; in the example, value 50 gives 300px. Below the start it is half a cursor
        // wide.
        if (cursorValue - xAxisStart >= 0 && xAxisEnd - cursorValue >= 0) {
            sxd = (float) (getWidthForXValue() * 1.0f / trunkDeepBitmap.getWidth());
        } else if (xAxisEnd - cursorValue < 0) {
            sxd = (float) (getWidthForXValue() * 1.0f / trunkDeepBitmap.getWidth());
        } else {
            sxd = (cursorWidth / 2f / trunkDeepBitmap.getWidth());
        }
        // Scales the fill to the trunk's height so the two overlap exactly.
        float syd = (float) (1.0f * trunkBitmap.getHeight() / trunkDeepBitmap.getHeight());
        trunkDeepMatrix.setScale(sxd, syd);
        canvas.drawBitmap(Bitmap.createBitmap(trunkDeepBitmap, 0, 0, trunkDeepBitmap.getWidth(), trunkDeepBitmap.getHeight(), trunkDeepMatrix, true), left, top2, null);
        String text3;
        double xPixe3 = valueToPixel(xAxisEnd);

        paint.setColor(getTrunkTextColor());
        // 最大值文字
        if (isIntegerType) {
            // Integer labels truncate toward zero.
            text3 = String.valueOf((int) xAxisEnd);
        } else {
            // 保留 precision 位小数
            BigDecimal bb2 = new BigDecimal(xAxisEnd);
            // The maximum rounds half down and the minimum rounds half up: at precision 1, 2.25
            // shows as 2.2 at the end and as 2.3 at the start.
            double f12 = bb2.setScale(precision, BigDecimal.ROUND_HALF_DOWN).doubleValue();
            text3 = String.valueOf(f12);
        }


        float x2 = (float) xPixe3;
        fitTextSize(text3, measureTextWidth(text3));
        // The paint is centre-aligned, so the label is centred on the end tick. Its baseline sits
        // at a fixed y of half the trunk height plus the cursor height plus one and a half lines,
        // independent of cursorTop.
        canvas.drawText(text3, x2, (trunkHeight / 2f + cursorHeight + fontHeight) + fontHeight / 2f, paint);
        String text2;

        if (isIntegerType) {
            text2 = String.valueOf((int) xAxisStart);
        } else {
            // 保留 precision 位小数
            BigDecimal bb = new BigDecimal(xAxisStart);
            double f = bb.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
            text2 = String.valueOf(f);
        }

        // 基准线在canvas中的坐标
        double xPixe = valueToPixel(xAxisStart);
        // 画最小值的数字
        paint.setColor(getTrunkTextColor());
        float x = (float) xPixe;
        fitTextSize(text2, measureTextWidth(text2));
        canvas.drawText(text2, x, (trunkHeight / 2f + cursorHeight + fontHeight) + fontHeight / 2f, paint);
        // Ticks are the cursor-line width plus half a pixel wide and span the trunk's height.
        float lineWidth = cursorLineWidth + 0.5f;
        // Draw min value line
        double xPixel = valueToPixel(xAxisStart);
        paint.setColor(getTrunkTextColor());
        canvas.drawRect((float) xPixel,
                top,
                (float) xPixel + lineWidth,
                top + trunkHeight, paint);

        // Draw max value line
        double xPixel3 = valueToPixel(xAxisEnd);
        paint.setColor(getTrunkTextColor());
        canvas.drawRect((float) xPixel3,
                top,
                (float) xPixel3 + lineWidth,
                top + trunkHeight, paint);
    }

    /**
     * 绘制游标
     */
    private void drawCursor(Canvas canvas) {
        // The cursor bitmap is centred on getXLocation and on the trunk's middle, with +0.5
        // rounding to whole pixels.
        canvas.drawBitmap(cursorBitmap,
                (int) (getXLocation() - cursorWidth / 2 + 0.5),
                (int) (cursorTop + trunkHeight / 2f - cursorHeight / 2f + 0.5f), null);

        if (isIntegerType) {
            // Integer type truncates: 3.9 shows as 3.
            valueText = String.valueOf((int) value);
        } else {
            // valueText is parsed back here, so a listener's return must be numeric. Rounding then
            // uses precision: "3.14159" at precision 2 gives 3.14.
            BigDecimal bb = new BigDecimal(valueText);
            double f = bb.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();// 保留多少位小数
            valueText = String.valueOf(f);
        }
        paint.setColor(getCursorTextColor());
        fitTextSize(valueText, measureTextWidth(valueText));
        // The label's baseline is the top of the cursor bitmap, so the text sits just above it.
        canvas.drawText(valueText, (float) getXLocation(), cursorTop + trunkHeight / 2f - cursorHeight / 2f, paint);


    }

    /**
     * 自定义游标图片
     */
    public void setCursorBmp(Bitmap cursorBitmap) {
        // cursorWidth and cursorHeight keep the sizes read in init, and no redraw is requested.
        this.cursorBitmap = cursorBitmap;
    }

    /**
     * 自定义主干图片
     */
    public void setTrunkBmp(Bitmap trunkBitmap) {
        this.trunkBitmap = trunkBitmap;
    }

    /**
     * 自定义已经使用部分主干
     */
    public void setTrunkBmpDeep(Bitmap trunkDeepBitmap) {
        this.trunkDeepBitmap = trunkDeepBitmap;
    }

    /**
     * 设定游标赚 or 赔
     */
    public void setIsProfit(boolean isProfit) {
        this.isProfit = isProfit;
    }

    /**
     * 获取游标字体颜色
     */
    public int getCursorTextColor() {
        return isProfit ? profitCursorColor : lossCursorColor;
    }

    /**
     * 获取主干字体颜色
     */
    public int getTrunkTextColor() {
        return isProfit ? profitTrunkColor : lossTrunkColor;
    }

    /**
     * 获取x轴终点
     */
    public double getXAxisEnd() {
        return xAxisEnd;
    }

    /**
     * 获取x轴的起点
     */
    public double getXAxisStart() {
        return xAxisStart;
    }

    /**
     * 设定x轴范围
     */
    public void setXAxisRange(double xAxisStart, double xAxisEnd) {
        // No redraw happens here. Set the range before setXValue, because setXValue checks it.
        this.xAxisStart = xAxisStart;
        this.xAxisEnd = xAxisEnd;
    }

    /**
     * 设定游标当前的值
     */
    public void setXValue(double xValue) {

        // Only the exact range 0 to 1 keeps the default position.
        if (xAxisStart != 0 || xAxisEnd != 1) {
            useDefaultPosition = false;
        }
        cursorValue = xValue;
        valueText = String.valueOf(xValue);
        value = xValue;
    }

    /**
     * 设置监听
     */
    public void setOnScrollListener(OnValueScrollListener l) {

        this.scrollListener = l;

    }

    /**
     * 像素位置转换成x轴value
     */
    private double pixelToValue(double pixelLocation) {
        // The inverse of valueToPixel: with the example scale, pixel 300 gives (300 - 20) / 5.6 =
        // 50.
        return (pixelLocation - getPaddingLeft() - cursorWidth / 2) / pixelScale + xAxisStart;
    }

    /**
     * x轴value转换为像素位置
     */
    private double valueToPixel(double value) {
        // Adding half a cursor makes the range ends map to the extreme cursor-centre positions; in
        // the example, 0 maps to 20 and 100 to 580, rounded to whole pixels.
        return getPaddingLeft() + (int) ((value - xAxisStart) * pixelScale + cursorWidth / 2 + 0.5);

    }

    /**
     * 单位dp转px
     */
    private int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 单位sp转px
     */
    private int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 游标在x轴上的像素位置
     */
    public double getXLocation() {
        Paint.Align textAlignment = Paint.Align.LEFT;
        double x;
        x = valueToPixel(cursorValue);

        if (useDefaultPosition) {
            if (textAlignment == Paint.Align.LEFT) {
                x = 0;
            } else {
                x = getWidth();
            }
        }

        // Clamps the centre so the cursor stays inside the padding; in the example, x is held
        // between 20 and 580.
        x = x <= getPaddingLeft() + cursorWidth / 2 ? (double) (getPaddingLeft() + cursorWidth / 2) : x;
        x = x >= getWidth() - getPaddingRight() - cursorWidth / 2 ? (double) (getWidth() - getPaddingRight() - cursorWidth / 2) : x;
        return x;
    }

    public void setXLocation(double xLocation) {
        // Stores the unclamped value, so a finger past either end leaves cursorValue outside the
        // range.
        setXValue(pixelToValue(xLocation));
    }

    public float getTextSize() {
        return textSize;
    }

    public void setOnClickListener(OnValueClickListener listener) {

        this.clickListener = listener;
    }

    private double getWidthForXValue() {
        double x = valueToPixel(cursorValue);
        // Keeps the fill's horizontal scale above zero.
        x = (x > 0) ? x : 1;
        return x;
    }


    // 按下时的位置，以及本次触摸是否算作点击
    float downRawX = 0f, downRawY = 0f;
    boolean isClick = true;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moves the cursor only when the press lands within one cursor width of it.
                if (Math.abs(event.getX() - getXLocation()) <= cursorWidth) {
                    // The press must also map inside the range.
                    if (pixelToValue(event.getX()) <= xAxisEnd && pixelToValue(event.getX()) >= xAxisStart)
                        setXLocation(event.getX());
                }
                //按下时记录位置
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:

                float dRawX = event.getRawX() - downRawX;
                float dRawY = event.getRawY() - downRawY;
                // With a scroll listener, the cursor follows every move and isClick is not
                // cleared, so a short drag can still end as a click. Without one, the cursor stays
                // put, and only leaving the touch slop cancels the click.
                if (scrollListener != null) {
                    setXLocation(event.getX());
                    // The value is read back from the clamped position, so it stays in range even
                    // when the finger is past an end.
                    valueText = scrollListener.onScroll(pixelToValue(getXLocation()));
                    value = pixelToValue(getXLocation());
                } else if (Math.abs(dRawX) > touchSlop || Math.abs(dRawY) > touchSlop) {
                    isClick = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Release position in pixels, compared with the cursor's pixel position. A quick
                // tap counts as a click first, since the press may already have moved the cursor.
                double xPix = event.getX();
                if (isClick && (event.getEventTime() - event.getDownTime() < clickDuration)) {
                    //单击事件
                    if (clickListener != null) {
                        setXLocation(event.getX());
                        valueText = clickListener.onClick(pixelToValue(getXLocation()));
                        value = pixelToValue(getXLocation());
                    }
                } else if (Math.abs(getXLocation() - xPix) <= cursorWidth
                        && pixelToValue(event.getX()) <= xAxisEnd && pixelToValue(event.getX()) >= xAxisStart) {
                    // Otherwise, the cursor moves to the release point only if that point is
                    // within one cursor width of it and inside the range.
                    setXLocation(xPix);
                }
                break;
            default:
                break;
        }
        // Every event triggers a redraw and is consumed.
        invalidate();
        return true;
    }

    public double getValue() {
        return value;
    }

    public double getMaxValue() {
        return xAxisEnd;
    }

    public double getMinValue() {
        return xAxisStart;
    }

    /**
     * 小数保留几位小数位
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * 是否是整数
     */
    public void setType(Boolean type) {
        this.isIntegerType = type;
    }

    /**
     * 测量字符串长度
     */
    private int measureTextWidth(String text) {
        // Measures with a fresh TextView's default paint, not this view's paint.
        TextView textView = new TextView(getContext());
        textView.setText(text);
        TextPaint paint = textView.getPaint();

        return (int) Layout.getDesiredWidth(text, 0, text.length(), paint);
    }

    /**
     * 宽度不够缩小字体大小
     */
    private void fitTextSize(String text, int textWidth) {
        // The measured width only gates this step; an empty string skips the fitting.
        if (textWidth > 0) {
            int maxWidth = 48;
            float[] widths = new float[text.length()];
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.width();
            int textOfMeasurePixel = width;
            textSize = getTextSize();

            // Entered only when the label's bounds exceed 48 pixels, and each pass lowers the size
            // by one pixel. The reduced size is written back to textSize, so later labels start
            // from it and the size does not grow back.
            while (textOfMeasurePixel > maxWidth) {
                textSize -= 1.0f;
                paint.setTextSize(textSize);
                width = (int) paint.getTextWidths(text, widths);
                textOfMeasurePixel = width;
            }
            paint.setTextSize(textSize);

        }
        invalidate();
    }
}

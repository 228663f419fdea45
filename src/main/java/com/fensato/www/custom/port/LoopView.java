/*
 * Holds a list of strings, a selected index and a drag offset in pixels. onDraw splits the offset
 * into a whole-item shift plus a pixel remainder, so rows slide smoothly while the index changes
 * only on release. onTouchEvent adds up the offset during a drag and on release folds it into
 * selected through clamp. clamp wraps in cyclic mode and pins to the ends otherwise. The listener
 * is called only when the settled index differs from the old one, so setInitPosition and
 * setDataList never notify it.
 */
package com.fensato.www.custom.port;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the selected item sits in the middle between two lines, its
 * neighbours above and below. Dragging moves the wheel one item per item height; on release it
 * settles on the nearest item and tells the listener.
 */
public class LoopView extends View {

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in range by clamp on every change; 0 when the list is empty.
     */
    private int selected;
    /**
     * Positive when the finger has moved down, which brings earlier items to the middle (selected
     * minus the shift).
     */
    private float dragOffset;
    private float lastY;
    private boolean drawBackground;
    private boolean cyclic;
    private OnLoopChangeListener listener;
    /**
     * In pixels; 36dp unless setItemHeight is called.
     */
    private int itemHeight;
    private int textColor = Color.parseColor("#333333");
    private int dimColor = Color.parseColor("#AFAFAF");

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (36 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(density);
    }

    public void setDataList(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Re-clamped so a shorter list can't leave selected past its end: selected 7 on a new
        // 5-item list becomes 4, or 2 when cyclic.
        selected = clamp(selected);
        invalidate();
    }

    public void setInitPosition(int position) {
        selected = clamp(position);
        // Drops any drag in progress so the chosen row is drawn exactly in the middle.
        dragOffset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setLoopListener(OnLoopChangeListener listener) {
        this.listener = listener;
    }

    /** Draws a light band behind the selected row. */
    public void setBg(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /** Used by the pickers built on this wheel. */
    public void setTextSize(float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setItemHeight(int dp) {
        itemHeight = (int) (dp * getResources().getDisplayMetrics().density);
        // Layout, not just a redraw, because onMeasure's preferred height is five item heights.
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Lets the wheel run on past either end to the other. */
    public void setCyclic(boolean cyclic) {
        // Neither re-clamps nor redraws; the change shows at the next draw or release.
        this.cyclic = cyclic;
    }

    private int clamp(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        if (cyclic) {
            // The double modulo wraps negatives too: with 5 items, -1 gives 4 and 7 gives 2.
            return ((index % items.size()) + items.size()) % items.size();
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Prefers five rows; an exact or at-most height spec can override this, while the width
        // always takes the spec's size.
        int height = resolveSize(itemHeight * 5, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        if (drawBackground) {
            Paint band = new Paint();
            band.setColor(Color.parseColor("#F5F5F5"));
            canvas.drawRect(0, top, getWidth(), bottom, band);
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        // Rounds to the nearest item: offset 50 with itemHeight 36 gives shift 1 and rest 14, so
        // the previous item is drawn 14px below the middle.
        int shift = Math.round(dragOffset / itemHeight);
        float rest = dragOffset - shift * itemHeight;
        int center = clamp(selected - shift);
        // Rows drawn on each side: height 180 and itemHeight 36 give 180/36/2+1 = 3, one more than
        // fits, so rows pushed in by rest are not left blank.
        int visible = getHeight() / itemHeight / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this moves the baseline down by half the text height and centres
        // each string on its row y.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = -visible; i <= visible; i++) {
            int index = center + i;
            // Cyclic indexes wrap around; otherwise rows past either end are skipped and left
            // blank.
            if (cyclic && !items.isEmpty()) {
                index = clamp(index);
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            // Only the row in the middle slot gets the main colour, which during a drag is
            // whichever row is nearest the middle.
            textPaint.setColor(i == 0 ? textColor : dimColor);
            canvas.drawText(items.get(index), getWidth() / 2f, centerY + i * itemHeight + rest + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the same rounding as onDraw, so the wheel settles on the row drawn in the
                // middle: selected 3, offset -80, height 36 gives round(-2.22) = -2 and index 5.
                int index = clamp(selected - Math.round(dragOffset / itemHeight));
                dragOffset = 0;
                // Compared before assigning so the listener hears only real changes.
                boolean changed = index != selected;
                selected = index;
                invalidate();
                if (changed && listener != null) {
                    listener.onLoopChanged(selected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

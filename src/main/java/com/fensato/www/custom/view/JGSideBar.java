/*
 * Splits the bar height into equal cells, one per LETTERS entry, and onDraw and letterAt use the
 * same division so the highlighted letter matches the touch. chosen holds the index under the
 * finger, or -1. The listener is told only when that index changes to a valid one, not on every
 * move. Lifting or cancelling resets chosen and hides the TextView.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a sorted list: "@", A to Z and "#" from top to bottom. Touching or
 * sliding over a letter reports it to the listener and shows it large in the given TextView until
 * the finger lifts.
 */
public class JGSideBar extends View {

    /** The letter under the finger changed. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * 28 entries; indexes from letterAt and chosen refer to this array, so order and length set
     * the layout of the bar.
     */
    public static final String[] LETTERS = {"@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is highlighted.
     */
    private int chosen = -1;

    public JGSideBar(Context context) {
        this(context, null);
    }

    public JGSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the 12 follow the user's font scale, as sp would.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the height is 0 and every cell would be empty.
        if (getHeight() == 0) {
            return;
        }
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#31D2D0") : Color.parseColor("#666666"));
            // Baseline at three quarters of the cell: with height 560 each cell is 20, so letter i
            // is drawn at 20i + 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    /** The letter at this height of the bar, or -1 outside it. */
    public int letterAt(float y) {
        if (getHeight() == 0) {
            return -1;
        }
        // Height 560, y 45 gives 45/560*28 = 2.25, index 2, "B". The int cast truncates toward
        // zero, so a point up to one cell above the top still gives 0.
        int index = (int) (y / getHeight() * LETTERS.length);
        return index < 0 || index >= LETTERS.length ? -1 : index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
            invalidate();
            // Returning true for every event keeps the whole gesture coming to this view.
            return true;
        }
        int index = letterAt(event.getY());
        // A touch off the bar (-1) leaves the last letter highlighted and shown.
        if (index != chosen && index >= 0) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}

/*
 * Radar-style FrameLayout of fixed size that places child views at random points and draws a
 * sweep-gradient disc turned by rotationMatrix. ScanThread is the clock: while scanning is true it
 * posts to the UI thread every 10 ms, adding one degree to angle, rebuilding rotationMatrix about
 * the center and invalidating, so the sweep turns at up to about 100 degrees per second. onDraw
 * reads rotationMatrix, which only that posted task assigns.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brasanix.mitao.R;

import java.util.ArrayList;
import java.util.Random;

public class ScannerView extends FrameLayout {
    /**
     * Side of the view in pixels, also the range for random child positions and twice the rotation
     * center.
     */
    private int size = 280;
    private Paint strokePaint;
    private Paint shadePaint;
    /**
     * Polled by ScanThread from its own thread; while false the thread keeps looping and resumes
     * posting once it turns true.
     */
    public boolean scanning = false;
    private int angle = 0;
    private Matrix rotationMatrix;
    private ScanThread scanThread;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaints();
        scanThread = new ScanThread(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);

        shadePaint = new Paint();
        // With a shader set, only this color's alpha 0x9D is applied over the gradient.
        shadePaint.setColor(0x9D00FF00);
        shadePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed at 280 px on both sides, whatever the parent asks for; the children are measured
        // as the parent asks.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size, size);
    }

    /**
     * Each view gets a random x and y in pixels before being added, so views can overlap.
     */
    public void setList(ArrayList<View> list) {
        for (int i = 0; i < list.size(); i++) {
            int[] ramdomXY = getRamdomXY();
            list.get(i).setX(ramdomXY[0]);
            list.get(i).setY(ramdomXY[1]);
            addView(list.get(i));
        }
    }

    /**
     * Each coordinate comes from nextInt(size), so it lies in 0..279, from a new Random on every
     * call.
     */
    private int[] getRamdomXY() {
        Random random = new Random();
        int x = random.nextInt(size);
        int y = random.nextInt(size);
        int center = (int) (size / 2f);
        if (x >= (center - 350) || x <= (center + 350)) {
            if (y >= (center - 350) || y <= (center + 350)) {
                return new int[]{x, y};
            }
        }
        return getRamdomXY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Float d = 350f;
        canvas.drawCircle(size / 2, size / 2, d, strokePaint);
        // The gradient runs from transparent to color_ring around the center; the rotation
        // concatenated next turns its bright edge with angle.
        SweepGradient shade = new SweepGradient(size / 2, size / 2, Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.color_ring));
        shadePaint.setShader(shade);
        canvas.concat(rotationMatrix);
        // This disc of radius 240 is drawn after the rotation, so it turns while the stroke circle
        // above does not.
        canvas.drawCircle(size / 2, size / 2, 240f, shadePaint);
        super.onDraw(canvas);
    }

    protected class ScanThread extends Thread {
        private ScannerView view;

        public ScanThread(ScannerView view) {
            this.view = view;
        }

        @Override
        public void run() {
            while (true) {
                if (scanning) {
                    // angle and rotationMatrix change only on the UI thread through post, so
                    // onDraw sees each update whole.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            angle += 1; // change speed of scanner rotation
                            rotationMatrix = new Matrix();
                            rotationMatrix.postRotate(angle, size / 2, size / 2);
                            view.invalidate();
                        }
                    });

                    try {
                        sleep(10); // change speed of scanner rotation
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

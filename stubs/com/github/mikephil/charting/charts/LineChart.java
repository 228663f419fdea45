// Stand-in for MPAndroidChart 3.0.x LineChart (not served by any registry): a View that draws the
// lines of its LineData in onDraw, scaled on the left axis, with axis labels, grid lines, point
// circles, optional value labels and legend, and an animateX() reveal. Touch, drag, zoom and
// highlighting are not rebuilt; their settings are ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Locale;

public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 6;
    private static final int X_LABEL_COUNT = 6;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private LineData data;
    /**
     * Shown when the data is null or empty; MPAndroidChart's default text here is "No chart data
     * available.", not "No data".
     */
    private String noDataText = "No data";
    private boolean drawGridBackground;

    private long animationStart;
    private int animationMillis;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** null clears the chart; the no-data text is shown instead. */
    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Reveals the lines from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        animationStart = SystemClock.uptimeMillis();
        animationMillis = Math.max(0, durationMillis);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (data == null || entryCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // Value ranges: an axis minimum/maximum wins over the data's own range.
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE;
        float dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                dataXMin = Math.min(dataXMin, e.getX());
                dataXMax = Math.max(dataXMax, e.getX());
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        float xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : dataXMin;
        float xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : dataXMax;
        float ySpace = (dataYMax - dataYMin) * 0.1f;
        float yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : dataYMin - ySpace;
        float yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : dataYMax + ySpace;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        // A flat y range becomes min to min + 1 here; MPAndroidChart widens a zero range by 1 on
        // both sides.
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        // Content area, leaving room for the labels that are drawn.
        float gap = 4 * density;
        float left = gap, right = getWidth() - gap, top = gap, bottom = getHeight() - gap;
        if (legend.isEnabled()) {
            bottom -= legend.getTextSize() * density + gap;
        }
        if (xAxis.isEnabled()) {
            bottom -= xAxis.getTextSize() * density + gap;
        }
        if (axisLeft.isEnabled()) {
            paint.setTextSize(axisLeft.getTextSize() * density);
            left += paint.measureText(axisLeft.getFormattedLabel(yMax)) + gap;
        }
        if (axisRight.isEnabled()) {
            paint.setTextSize(axisRight.getTextSize() * density);
            right -= paint.measureText(axisRight.getFormattedLabel(yMax)) + gap;
        }
        if (right <= left || bottom <= top) {
            return;
        }
        float scaleX = (right - left) / (xMax - xMin);
        float scaleY = (bottom - top) / (yMax - yMin);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Y axes: labels and horizontal grid lines.
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            // Six evenly spaced values, snapped only when granularity is on; MPAndroidChart rounds
            // the label interval to a round number, so its labels can fall elsewhere.
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            if (axisLeft.isGranularityEnabled()) {
                value = snap(value, axisLeft.getGranularity());
            }
            float y = bottom - (value - yMin) * scaleY;
            if (axisLeft.isDrawGridLinesEnabled()) {
                // Grid lines are light grey and 0.5 dp here, while MPAndroidChart's default grid
                // is grey and 1 dp.
                drawLine(canvas, left, y, right, y, Color.LTGRAY, 0.5f * density);
            }
            if (axisLeft.isEnabled()) {
                drawText(canvas, axisLeft, axisLeft.getFormattedLabel(value), left - gap, y, Paint.Align.RIGHT);
            }
            if (axisRight.isEnabled()) {
                drawText(canvas, axisRight, axisRight.getFormattedLabel(value), right + gap, y, Paint.Align.LEFT);
            }
        }

        // X axis: labels at the granularity (or about X_LABEL_COUNT of them), grid and axis line.
        float step = (xMax - xMin) / (X_LABEL_COUNT - 1);
        if (xAxis.isGranularityEnabled()) {
            step = Math.max(step, xAxis.getGranularity());
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        for (float value = xMin; value <= xMax + step / 1000f; value += step) {
            float x = left + (value - xMin) * scaleX;
            if (xAxis.isDrawGridLinesEnabled()) {
                drawLine(canvas, x, top, x, bottom, Color.LTGRAY, 0.5f * density);
            }
            if (xAxis.isEnabled()) {
                drawText(canvas, xAxis, xAxis.getFormattedLabel(value), x,
                        bottom + gap + xAxis.getTextSize() * density, Paint.Align.CENTER);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            // The axis line takes the axis text colour here; MPAndroidChart keeps a separate axis
            // line colour, grey by default.
            drawLine(canvas, left, bottom, right, bottom, xAxis.getTextColor(), xAxis.getAxisLineWidth() * density);
        }
        // Only the left axis line is drawn; MPAndroidChart also draws the line of an enabled right
        // axis.
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            drawLine(canvas, left, top, left, bottom, axisLeft.getTextColor(), axisLeft.getAxisLineWidth() * density);
        }

        // Lines, circles and values, up to the animated x limit.
        float phase = 1f;
        if (animationMillis > 0) {
            phase = Math.min(1f, (SystemClock.uptimeMillis() - animationStart) / (float) animationMillis);
        }
        float xLimit = xMin + (xMax - xMin) * phase;
        canvas.save();
        canvas.clipRect(left, top - gap, left + (xLimit - xMin) * scaleX + gap, bottom + gap);
        for (ILineDataSet set : data.getDataSets()) {
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) * scaleX;
                float y = bottom - (e.getY() - yMin) * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            float radius = set.getCircleRadius() * density;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > xLimit) {
                    break;
                }
                float x = left + (e.getX() - xMin) * scaleX;
                float y = bottom - (e.getY() - yMin) * scaleY;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Always one decimal; MPAndroidChart's default value formatter picks its
                    // decimals from the data.
                    canvas.drawText(String.format(Locale.US, "%.1f", e.getY()), x, y - radius - gap, paint);
                }
            }
        }
        canvas.restore();

        if (legend.isEnabled()) {
            float x = left;
            float y = getHeight() - gap;
            // The colour box is as tall as the legend text; MPAndroidChart's default legend square
            // is 8 dp.
            float box = legend.getTextSize() * density;
            for (ILineDataSet set : data.getDataSets()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + gap;
                String label = set.getLabel() == null ? "" : set.getLabel();
                drawText(canvas, legend, label, x, y, Paint.Align.LEFT);
                x += paint.measureText(label) + 2 * gap;
            }
        }

        if (phase < 1f) {
            postInvalidateOnAnimation();
        }
    }

    private int entryCount() {
        int count = 0;
        for (ILineDataSet set : data.getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    private static float snap(float value, float granularity) {
        return granularity > 0 ? Math.round(value / granularity) * granularity : value;
    }

    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private void drawText(Canvas canvas, ComponentBase component,
                          String text, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(component.getTextColor());
        paint.setTextSize(component.getTextSize() * getResources().getDisplayMetrics().density);
        paint.setTextAlign(align);
        canvas.drawText(text == null ? "" : text, x, y, paint);
    }
}

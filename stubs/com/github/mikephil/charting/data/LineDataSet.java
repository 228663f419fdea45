// Stand-in for MPAndroidChart 3.0.x (not served by any registry): one line of a line chart, its
// points and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color = Color.DKGRAY;
    private int circleColor = Color.DKGRAY;
    private float lineWidthDp = 1f;
    private float circleRadiusDp = 4f;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    /** Only the left axis exists here, so every set is scaled on it. */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        this.lineWidthDp = width;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        this.circleRadiusDp = radius;
    }

    /** For a filled area under the line; filling is off, so it is ignored. */
    public void setFillAlpha(int alpha) {
    }

    /** For a filled area under the line; filling is off, so it is ignored. */
    public void setFillColor(int color) {
    }

    /** For the highlight line of a tapped point; highlighting is not drawn, so it is ignored. */
    public void setHighLightColor(int color) {
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    @Override
    public float getLineWidth() {
        return lineWidthDp;
    }

    @Override
    public float getCircleRadius() {
        return circleRadiusDp;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}

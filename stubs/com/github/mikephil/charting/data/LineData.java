// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the data sets of a line chart
// and the style of their value labels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> dataSets;
    private int valueTextColor = Color.BLACK;
    private float valueTextSizeDp = 9f;

    public LineData(ILineDataSet... dataSets) {
        // The list can't change later, while MPAndroidChart lets data sets be added or removed.
        this.dataSets = Collections.unmodifiableList(Arrays.asList(dataSets));
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        this.valueTextSizeDp = size;
    }

    // Read by LineChart when drawing.

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSizeDp;
    }
}

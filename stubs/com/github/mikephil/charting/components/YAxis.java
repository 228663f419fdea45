// Stand-in for MPAndroidChart 3.0.x (not served by any registry): a vertical axis (the chart has a
// left and a right one).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}

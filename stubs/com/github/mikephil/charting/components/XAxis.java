// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the horizontal axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * MPAndroidChart's X axis defaults to TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    /** Labels are drawn below the chart; BOTTOM is the only position. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}

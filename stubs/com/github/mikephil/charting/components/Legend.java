// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the chart legend (a colour box
// and label per data set, drawn by LineChart when enabled).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

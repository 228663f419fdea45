// Stand-in for MPAndroidChart 3.0.x (not served by any registry): the chart's description label.
// No description text is set by the app, so nothing is drawn for it.
package com.github.mikephil.charting.components;

/**
 * Never drawn; MPAndroidChart draws a default description label while enabled.
 */
public class Description extends ComponentBase {
}

// Stand-in for MPAndroidChart 3.0.x (not served by any registry): what every chart component
// (axis, legend, description) has: on/off, text colour and text size.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSizeDp = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // Any size is kept; MPAndroidChart clamps the text size to between 6 and 24 dp.
        this.textSizeDp = size;
    }

    // Read by LineChart when drawing.

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSizeDp;
    }
}

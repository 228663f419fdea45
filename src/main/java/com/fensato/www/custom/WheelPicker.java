/*
 * Wraps a HeightPicker and its builder so callers can configure a general number wheel. Each
 * Builder setter forwards to HeightPicker.Builder, except the top text size. That value is kept
 * here and applied to the built picker as its button text size. The callback is adapted to
 * HeightPicker's listener and null-checked each time a value is picked. build() must come first;
 * setSelected and show only forward to the wrapped picker.
 */
package com.fensato.www.custom;

import android.app.Activity;
import android.content.Context;

/**
 * The number wheel of HeightPicker under the name WeightBaseInforActivity uses: its callback is
 * told the chosen number, setSelected takes an index counted from the minimum, and the top text
 * size is the size of the cancel and confirm buttons.
 */
public class WheelPicker {

    public interface Callback {
        void onValueSelected(int value);
    }

    private final HeightPicker picker;

    /**
     * Private, so only Builder.build() makes one.
     */
    private WheelPicker(HeightPicker picker) {
        this.picker = picker;
    }

    /**
     * The index goes to setSelectedValue as is; under the counting-from-minimum rule,
     * setMinValue(30) with setSelected(20) lands on 50.
     */
    public void setSelected(int index) {
        picker.setSelectedValue(index);
    }

    public void show(Activity activity) {
        picker.show(activity);
    }

    public static class Builder {
        private final HeightPicker.Builder builder;
        /**
         * Kept here rather than forwarded, because it is only applied after build through
         * setButtonTextSize; 16 unless set.
         */
        private int topTextSize = 16;

        public Builder(Context context, final Callback callback) {
            builder = new HeightPicker.Builder(context, new HeightPicker.OnHeightSelectedListener() {
                @Override
                public void onHeightSelected(int value) {
                    // A null callback is allowed; picked values are then dropped.
                    if (callback != null) {
                        callback.onValueSelected(value);
                    }
                }
            });
        }

        public Builder setConfirmText(String text) {
            builder.setConfirmText(text);
            return this;
        }

        public Builder setCancelText(String text) {
            builder.setCancelText(text);
            return this;
        }

        public Builder setTextSize(int size) {
            builder.setTextSize(size);
            return this;
        }

        public Builder setTopTextSize(int size) {
            topTextSize = size;
            return this;
        }

        public Builder setConfirmColor(int color) {
            builder.setConfirmColor(color);
            return this;
        }

        public Builder setCancelColor(int color) {
            builder.setCancelColor(color);
            return this;
        }

        public Builder setMinValue(int value) {
            builder.setMinValue(value);
            return this;
        }

        public Builder setMaxValue(int value) {
            builder.setMaxValue(value);
            return this;
        }

        public Builder setUnit(String unit) {
            builder.setUnit(unit);
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            builder.setCyclic(cyclic);
            return this;
        }

        public WheelPicker build() {
            HeightPicker picker = builder.build();
            // Copied at build time, so the last setTopTextSize before build wins and later calls
            // don't reach this picker.
            picker.setButtonTextSize(topTextSize);
            return new WheelPicker(picker);
        }
    }
}

package com.fensato.www.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.custom.port.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with one wheel of whole numbers from a minimum to a maximum (each shown with a
 * unit, "170cm"), a cancel and a confirm button. Confirm hands the chosen number to the listener.
 * The selected position is an index counted from the minimum: with minimum 140, index 30 is 170.
 */
public class HeightPicker {

    public interface OnHeightSelectedListener {
        void onHeightSelected(int value);
    }

    private final Builder builder;
    private final LoopView wheel;
    private final Dialog dialog;

    private HeightPicker(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (12 * density);
        TextView cancel = button(context, builder.cancelText, builder.cancelColor, pad);
        TextView confirm = button(context, builder.confirmText, builder.confirmColor, pad);
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel = new LoopView(context);
        List<String> labels = new ArrayList<>();
        for (int value = builder.minValue; value <= builder.maxValue; value++) {
            labels.add(value + builder.unit);
        }
        wheel.setDataList(labels);
        wheel.setCyclic(builder.cyclic);
        wheel.setTextSize(builder.textSize);
        wheel.setItemHeight(builder.itemHeight);
        wheel.setTextColor(builder.textColor);
        wheel.setDividerColor(builder.dividerColor);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onHeightSelected(getValue());
                }
                dialog.dismiss();
            }
        });
    }

    private static TextView button(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The number at the wheel's position. */
    int getValue() {
        return builder.minValue + wheel.getSelectedItem();
    }

    /** Text size of the cancel and confirm buttons (WheelPicker's top bar). */
    void setButtonTextSize(int sp) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) wheel.getParent()).getChildAt(0);
        ((TextView) bar.getChildAt(0)).setTextSize(sp);
        ((TextView) bar.getChildAt(2)).setTextSize(sp);
    }

    /** Moves the wheel to an index counted from the minimum. */
    public void setSelectedValue(int index) {
        wheel.setInitPosition(index);
    }

    public void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static class Builder {
        private final Context context;
        private final OnHeightSelectedListener listener;
        private String confirmText = "确定";
        private String cancelText = "取消";
        private int textSize = 16;
        private int itemHeight = 36;
        private int confirmColor = Color.parseColor("#303F9F");
        private int cancelColor = Color.parseColor("#999999");
        private int textColor = Color.parseColor("#333333");
        private int dividerColor = Color.parseColor("#DDDDDD");
        private int minValue = 0;
        private int maxValue = 100;
        private String unit = "";
        private boolean cyclic;

        public Builder(Context context, OnHeightSelectedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }

        public Builder setConfirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder setMaxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder setUnit(String unit) {
            this.unit = unit == null ? "" : unit;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public HeightPicker build() {
            if (minValue > maxValue) {
                throw new IllegalArgumentException("minValue > maxValue");
            }
            return new HeightPicker(this);
        }
    }
}

// Stand-in for Android-PickerView 3.x OptionsPickerView (not served by any registry): a dialog with
// up to three linked wheels (android.widget.NumberPicker); the second and third wheels follow the
// choice on the wheel before them. Confirming hands the three chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private Integer textColorCenter;
        private int contentTextSize;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** NumberPicker offers no divider colour, so it is ignored. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** Applied to the wheel text where the platform allows it (Android 10 and later). */
        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** In sp; applied to the wheel text where the platform allows it (Android 10 and later). */
        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder config;
    private List<?> options1 = Collections.emptyList();
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    private OptionsPickerView(Builder config) {
        this.config = config;
    }

    /** The second and third lists are indexed by the choice on the wheel before; either may be null. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1 = options1Items == null ? Collections.emptyList() : options1Items;
        this.options2 = options2Items;
        this.options3 = options3Items;
    }

    public void show() {
        Context context = config.context;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = addWheel(wheels);
        wheel2 = options2 != null ? addWheel(wheels) : null;
        wheel3 = options2 != null && options3 != null ? addWheel(wheels) : null;

        fill(wheel1, options1);
        refreshWheel2();
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshWheel2();
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshWheel3();
                }
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(wheels);
        if (!TextUtils.isEmpty(config.title)) {
            builder.setTitle(config.title);
        }
        // This stub always shows the picker as an AlertDialog with fixed 取消 and 确定 buttons, unlike
        // the library, which by default places its own wheel view at the bottom of the activity's
        // window and lets the Builder set the button texts.
        final AlertDialog dialog = builder
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (config.listener != null) {
                            View button = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
                            config.listener.onOptionsSelect(value(wheel1), value(wheel2), value(wheel3), button);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(config.outSideCancelable);
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            if (config.textColorCenter != null) {
                wheel.setTextColor(config.textColorCenter);
            }
            if (config.contentTextSize > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        config.contentTextSize, parent.getResources().getDisplayMetrics()));
            }
        }
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void refreshWheel2() {
        if (wheel2 != null) {
            fill(wheel2, itemAt(options2, value(wheel1)));
            refreshWheel3();
        }
    }

    private void refreshWheel3() {
        if (wheel3 != null) {
            List<? extends List<?>> byWheel2 = itemAt(options3, value(wheel1));
            fill(wheel3, itemAt(byWheel2, value(wheel2)));
        }
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static int value(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }

    /** Shows the items' texts on the wheel; an empty or missing list shows one blank entry. */
    private static void fill(NumberPicker wheel, List<?> items) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }
}

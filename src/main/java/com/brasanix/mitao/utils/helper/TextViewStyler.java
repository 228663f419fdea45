/*
 * Switches a TextView between two button looks. The enabled look is clickable, with a white text
 * colour and the 60ffffff background. The disabled look is not clickable, with the 30ffffff colour
 * and background.
 */
package com.brasanix.mitao.utils.helper;

import android.content.Context;
import android.widget.TextView;

import com.brasanix.mitao.R;

/**
 * @描述 TextView样式处理
 */

public class TextViewStyler {
    /**
     * Callers pair this with setDisabledStyle. Each method sets clickability, background and text
     * colour together, so the two stay consistent.
     */
    public static void setEnabledStyle(Context context, TextView tv) {
        tv.setClickable(true);
        tv.setBackgroundResource(R.drawable.cornors_60ffffff_solid22);
        tv.setTextColor(context.getResources().getColor(android.R.color.white));
    }

    public static void setDisabledStyle(Context context, TextView tv) {
        tv.setClickable(false);
        tv.setBackgroundResource(R.drawable.cornors_30ffffff_solid22);
        tv.setTextColor(context.getResources().getColor(R.color.color_30ffffff));
    }
}

/*
 * Replaces each tab view's layout params so the tabs share the bar's width equally, each with 10dp
 * of margin on both sides.
 */
package com.brasanix.mitao.tencent.widget;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Evens out a TabLayout's tabs: each tab takes an equal share of the width, with a side margin. */
public class TabLayoutHelper {

    public static void setupTabs(TabLayout tabLayout, Activity activity) {
        // The tab strip is the TabLayout's first child; without it, or if it is not a ViewGroup,
        // nothing changes.
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Width 0 with weight 1 gives every tab the same share: three tabs in a 360dp strip
            // get 120dp each, less 20dp of margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
        }
        // Needed so the new params take effect at once.
        tabLayout.requestLayout();
    }
}

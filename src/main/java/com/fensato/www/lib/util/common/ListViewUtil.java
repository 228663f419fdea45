/*
 * Measures the rows once through the adapter and stores the total as a fixed layout height;
 * resetHeight runs the same pass.
 */
package com.fensato.www.lib.util.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * For a list inside a scroll view, which would otherwise show a single row: sets the list's height
 * to the sum of its rows and dividers.
 */
public class ListViewUtil {

    public static void adjustHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout the width is 0, so rows are then measured without a width limit
        // instead of being squeezed to nothing.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a new view for every row, so each row is
            // measured on its own.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Dividers sit only between rows. Three rows of 50 px with a 1 px divider and 8 px padding
        // on each side give 150 + 2 + 16 = 168. An empty adapter leaves just the padding.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    public static void resetHeight(ListView listView) {
        adjustHeight(listView);
    }
}

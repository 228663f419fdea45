/*
 * onScroll records the last visible position and the item count on every scroll. When scrolling
 * comes to rest at the last position, onScrollStateChanged sets the loading flag, shows the footer
 * and calls onLoadMore once. The flag blocks further requests until finishLoad clears it, so a
 * screen that never calls finishLoad gets no more pages.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * A ListView that asks its LoadListener for more rows when the user scrolls to its end: a
 * "loading" footer shows until the screen calls finishLoad().
 */
public class JGLoadListView extends ListView implements AbsListView.OnScrollListener {

    /** The screen that loads the next page. */
    public interface LoadListener {
        void onLoadMore();
    }

    /** A screen's own filling of a row, after the adapter's. */
    public interface DataHandle {
        void fillItem(int position, View view, ViewGroup parent, LayoutInflater inflater, Map<String, Object> item);
    }

    private LoadListener loadListener;
    private DataHandle dataHandle;
    private final TextView footer;
    private boolean loading;
    private int lastVisible;
    private int total;

    public JGLoadListView(Context context) {
        this(context, null);
    }

    public JGLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("正在加载…");
        footer.setVisibility(View.GONE);
        // Added in the constructor, before any adapter is set; isSelectable false keeps the footer
        // row from being clicked or selected.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(LoadListener listener) {
        this.loadListener = listener;
    }

    public DataHandle getDataHandle() {
        return dataHandle;
    }

    /** Ends a load the list started: hides the footer. */
    public void finishLoad() {
        // Also safe to call when no load is running; it just hides the footer.
        loading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requires the idle state, so it fires once when a drag or fling ends rather than on every
        // scroll frame; total > 0 keeps an empty list from asking.
        if (scrollState == SCROLL_STATE_IDLE && !loading && total > 0 && lastVisible >= total - 1
                && loadListener != null) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            loadListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last row on screen: first 10 with 8 visible gives 17.
        lastVisible = firstVisibleItem + visibleItemCount - 1;
        total = totalItemCount;
    }
}

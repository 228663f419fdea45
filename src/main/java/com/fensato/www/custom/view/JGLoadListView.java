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

import com.brasanix.mitao.R;

import java.util.Map;

/**
 * A list that loads its next page when scrolled to the end: the last row coming into view (with
 * the scroll at rest) shows the "loading" footer and calls the LoadListener's onLoadMore, once,
 * until the screen calls finishLoad.
 */
public class JGLoadListView extends ListView implements AbsListView.OnScrollListener {

    /** The screen that loads the next page. */
    public interface LoadListener {
        void onLoadMore();
    }

    /** A screen that fills more of each row itself, after the adapter's own filling. */
    public interface DataHandle {
        void fillItem(int position, View view, ViewGroup parent, LayoutInflater inflater, Map<String, Object> item);
    }

    private LoadListener loadListener;
    private final TextView footer;
    private boolean loading;
    private int lastVisible;
    private int totalCount;

    public JGLoadListView(Context context) {
        this(context, null);
    }

    public JGLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public JGLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footer = new TextView(context);
        footer.setText(R.string.jg_list_loading);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** The screen's own row filling, when the screen that listens for pages does it. */
    public DataHandle getDataHandle() {
        return loadListener instanceof DataHandle ? (DataHandle) loadListener : null;
    }

    /** The page has arrived (or failed): hides the footer, so that the next end of list loads again. */
    public void finishLoad() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastVisible >= totalCount - 1 && totalCount > 0) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisible = firstVisibleItem + visibleItemCount - 1;
        totalCount = totalItemCount;
    }

    private void loadMore() {
        if (!loading && loadListener != null) {
            loading = true;
            footer.setVisibility(VISIBLE);
            loadListener.onLoadMore();
        }
    }
}

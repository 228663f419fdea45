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
 * A ListView that asks for the next page when the user scrolls to its last row: it shows a
 * "loading" footer and calls LoadListener.onLoadMore once, until finishLoad(). A DataHandle, when
 * set, fills the parts of each row that the adapter leaves to the screen.
 */
public class JGLoadListView extends ListView implements AbsListView.OnScrollListener {

    /** The screen's "load the next page". */
    public interface LoadListener {
        void onLoadMore();
    }

    /** Fills one row's views from its data, after the adapter. */
    public interface DataHandle {
        void fillItem(int position, View view, ViewGroup parent, LayoutInflater inflater, Map<String, Object> item);
    }

    private final TextView footer;
    private LoadListener loadListener;
    private DataHandle dataHandle;
    private boolean loading;

    public JGLoadListView(Context context) {
        this(context, null);
    }

    public JGLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("正在加载...");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(LoadListener listener) {
        this.loadListener = listener;
    }

    public DataHandle getDataHandle() {
        return dataHandle;
    }

    public void setDataHandle(DataHandle dataHandle) {
        this.dataHandle = dataHandle;
    }

    /** The page asked for has arrived (or failed): hide the footer, allow the next request. */
    public void finishLoad() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean scrolled = firstVisibleItem > 0;
        if (atEnd && scrolled && !loading && loadListener != null) {
            loading = true;
            footer.setVisibility(VISIBLE);
            loadListener.onLoadMore();
        }
    }
}

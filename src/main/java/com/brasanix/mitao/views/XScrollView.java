/*
 * The constructor builds the single child, a vertical column of header, content holder and footer,
 * because a ScrollView accepts only one child; setView fills the holder. The refreshing and
 * loading flags make refresh and load-more one-shot. Each start sets its flag, shows busy text and
 * calls the listener once, and further pulls are ignored until the matching stop call. Load-more
 * starts disabled with its footer hidden, so a screen has to call setPullLoadEnable(true) to use
 * it.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A ScrollView around one content view (setView) with pull-to-refresh at the top and "load more"
 * at the bottom. Pulling down past the header's height while at the top calls onRefresh; tapping
 * the footer, or reaching the bottom with auto-load on, calls onLoadMore. Each stays busy until
 * stopRefresh / stopLoadMore.
 */
public class XScrollView extends ScrollView {

    /**
     * Hears the pulls of an XScrollView. A pull for more reaches onScrollLoadMore, which is
     * onLoadMore unless the screen's onLoadMore serves another list (MyCaseListActivity).
     */
    public interface OnLoadListener {
        /**
         * Called once per refresh, on the touch thread; no second call comes until stopRefresh
         * ends the refresh.
         */
        void onRefresh();

        void onLoadMore();

        default void onScrollLoadMore() {
            onLoadMore();
        }
    }

    private final LinearLayout column;
    private final TextView header;
    private final LinearLayout contentHolder;
    private final TextView footer;
    private OnLoadListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean autoLoad;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no press is being tracked.
     */
    private float downY = -1;
    /**
     * When empty, the header shows only the busy text.
     */
    private String refreshTime = "";
    private String loadMoreText = "查看更多";

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport, so the column stretches to the view's height when the content is short.
        setFillViewport(true);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // 12 dp. It is the header and footer padding, and tripled it is the pull distance that
        // starts a refresh.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        contentHolder = new LinearLayout(context);
        contentHolder.setOrientation(LinearLayout.VERTICAL);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footer.setText(loadMoreText);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        column.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(contentHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Load-more starts off, with the footer gone.
        setPullLoadEnable(false);
    }

    /** The content shown between the refresh header and the load-more footer. */
    public void setView(View content) {
        contentHolder.removeAllViews();
        contentHolder.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIXScrollViewListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
    }

    public void setLoadMoreText(String text) {
        loadMoreText = text;
        // While loading, the footer keeps its busy text; the new text appears at stopLoadMore.
        if (!loading) {
            footer.setText(text);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // Until this is called, further pulls are ignored and the header stays visible.
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(loadMoreText);
    }

    private void startRefresh() {
        // A missing listener, or a disabled or busy state, returns before the flag is set, so
        // nothing is left blocked.
        if (!refreshEnabled || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        header.setText(refreshTime.isEmpty() ? "正在刷新…" : "正在刷新… 上次更新 " + refreshTime);
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!loadEnabled || loading || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载…");
        // Goes through onScrollLoadMore, whose default passes the call on to onLoadMore.
        listener.onScrollLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh needs the view scrolled to the top when the finger lifts, and a
                // downward move of more than three times the footer's top padding: 36 dp, or 108
                // px at density 3.
                if (downY >= 0 && getScrollY() == 0 && ev.getY() - downY > 3 * footer.getPaddingTop()) {
                    startRefresh();
                }
                // Reset, so a later UP with no recorded DOWN cannot start a refresh.
                downY = -1;
                break;
        }
        // The event is always passed on, so the pull scrolls normally; the header appears only
        // once the refresh starts.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires only while scrolling down and once the visible bottom reaches the column's end.
        // With a 3000 px column and a 1000 px view, any downward scroll to 2000 or more counts.
        // The loading flag blocks repeats until stopLoadMore.
        if (autoLoad && t > oldt && t + getHeight() >= column.getHeight()) {
            startLoadMore();
        }
    }
}

package com.brasanix.mitao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scroll view with pull-to-refresh and load-more around one content view (setView). Pulling
 * down past the header's height at the top asks the listener to refresh; reaching the bottom with
 * auto-load on, or tapping the footer, asks it for more. Each request waits for stopRefresh /
 * stopLoadMore before the next one of its kind.
 */
public class XScrollView extends ScrollView {

    /**
     * What the screen does when the user pulls or reaches the end. The view asks for more through
     * onScrollLoadMore, which is onLoadMore unless a screen whose onLoadMore serves another list
     * (MyCaseListActivity) pages here.
     */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();

        default void onScrollLoadMore() {
            onLoadMore();
        }
    }

    private static final int PULL_DISTANCE = 60;

    private final LinearLayout column;
    private final TextView header;
    private final TextView headerTime;
    private final FrameLayout content;
    private final TextView footer;
    private OnLoadListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    private float downY = -1;
    private String loadMoreText = "点击加载更多";

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        header = label(context, "下拉刷新");
        headerTime = label(context, "");
        header.setVisibility(GONE);
        headerTime.setVisibility(GONE);
        content = new FrameLayout(context);
        footer = label(context, loadMoreText);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        column.addView(header);
        column.addView(headerTime);
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(footer);
        super.addView(column, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** The content shown between the header and the footer. */
    public void setView(View view) {
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIXScrollViewListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText(loadMoreText);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setLoadMoreText(String text) {
        loadMoreText = text;
        footer.setText(text);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        headerTime.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(loadMoreText);
    }

    private void startRefresh() {
        if (!pullRefreshEnable || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        headerTime.setVisibility(headerTime.getText().length() > 0 ? VISIBLE : GONE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onScrollLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = event.getRawY();
                }
                if (getScrollY() == 0 && pullRefreshEnable && !refreshing && event.getRawY() - downY > 0) {
                    header.setText(event.getRawY() - downY > pullThreshold() ? "松开刷新" : "下拉刷新");
                    header.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0 && getScrollY() == 0 && event.getRawY() - downY > pullThreshold()) {
                    startRefresh();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private float pullThreshold() {
        return PULL_DISTANCE * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (autoLoadEnable && t > oldt && t + getHeight() >= column.getHeight()) {
            startLoadMore();
        }
    }
}

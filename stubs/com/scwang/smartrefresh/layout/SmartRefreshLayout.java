// Stand-in for SmartRefreshLayout 1.1.x (not served by any registry): a pull-to-refresh layout
// around one content view. The pull-down gesture and spinner come from the support library's
// SwipeRefreshLayout; load-more fires when the content is pulled up (or, with auto load-more, scrolled)
// while it cannot scroll further down. The footer view, if any, shows at the bottom while loading.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    /** The spinner view SwipeRefreshLayout adds in its constructor; never the content. */
    private final View spinner;
    private final int touchSlop;

    private OnRefreshLoadMoreListener listener;
    private View footerView;
    private float footerHeightDp = 60f;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetByApp = false;
    private boolean enableAutoLoadMore = true;

    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1f;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View content = content();
                    // Auto load-more only after the content has been scrolled to its end, so a
                    // short list that cannot scroll at all does not keep loading.
                    if (enableAutoLoadMore && content != null
                            && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
                        startLoadMore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = getChildCount() > 0 ? getChildAt(0) : null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefreshFromGesture();
            }
        });
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        // Any other header is ignored and no header view is added, unlike the library, which lays
        // the given header's view out above the content.
        if (header instanceof MaterialHeader) {
            ((MaterialHeader) header).attachTo(this);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (footerView != null) {
            removeView(footerView);
            footerView = null;
        }
        if (footer instanceof View) {
            footerView = (View) footer;
            footerView.setVisibility(loadingMore ? VISIBLE : GONE);
            addView(footerView);
        }
        if (!loadMoreSetByApp) {
            enableLoadMore = footer != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        super.setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByApp = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Whether the content slides down with the header while pulled; the content stays put here. */
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        setDistanceToTriggerSync(dpToPx(dp));
        return this;
    }

    /** Where the spinner starts, in dp below the top (a header under a see-through title bar). */
    public RefreshLayout setHeaderInsetStart(float dp) {
        setProgressViewOffset(false, dpToPx(dp), dpToPx(dp) + getProgressViewEndOffset());
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeightDp = dp;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return false;
        }
        refreshing = true;
        setRefreshing(true);
        // The callback comes after the caller's own setup (which often registers the listener
        // right after this call), like the animated pull it stands for.
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshing && listener != null) {
                    listener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loadingMore) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
        return true;
    }

    // ---- gesture and layout ----

    private void startRefreshFromGesture() {
        if (loadingMore) {
            setRefreshing(false);
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
            footerView.bringToFront();
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                if (downY >= 0 && downY - ev.getY() > touchSlop
                        && content != null && !content.canScrollVertically(1)) {
                    downY = -1f;
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1f;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footerView != null && footerView.getVisibility() != GONE) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            footerView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dpToPx(footerHeightDp), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footerView != null && footerView.getVisibility() != GONE) {
            int bottomEdge = getMeasuredHeight() - getPaddingBottom();
            footerView.layout(getPaddingLeft(), bottomEdge - footerView.getMeasuredHeight(),
                    getPaddingLeft() + footerView.getMeasuredWidth(), bottomEdge);
        }
    }

    /** The wrapped content: the first child that is neither the spinner nor the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}

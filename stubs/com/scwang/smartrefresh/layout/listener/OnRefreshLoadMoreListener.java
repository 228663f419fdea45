// Stand-in for SmartRefreshLayout 1.1.x (not served by any registry): the combined refresh and
// load-more callback.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    /** The content was pulled up at its end, or autoLoadMore() was called. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    /** The content was pulled down at its top, or autoRefresh() was called. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}

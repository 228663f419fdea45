/*
 * Small RecyclerView helpers. One routes a GridLayoutManager's span sizes through a
 * caller-supplied provider that also receives the lookup it replaces. The other marks an item
 * full-span in a staggered grid.
 */
package com.brasanix.mitao.utils.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * @描述 RecyclerViewUtils
 */

public class RecyclerViewUtils {
    /**
     * 设置 GridLayoutManager 的 SpanSizeLookup 对象
     *
     * @param adapter 适配器
     * @param rv 列表对象
     * @param spanSizeProvider 提供每个 item 对应的 SpanSize
     */
    public static void setupSpanSizeLookup(final RecyclerView.Adapter adapter, final RecyclerView rv, final SpanSizeProvider spanSizeProvider) {
        // The adapter is told it is attached first, so any lookup it installs there is the one
        // captured as originalLookup below.
        adapter.onAttachedToRecyclerView(rv);   //attach

        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // Any layout manager that is not a GridLayoutManager is left unchanged.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) lm;
            // The previous lookup is kept so the provider can delegate to it for positions it does
            // not handle.
            final GridLayoutManager.SpanSizeLookup originalLookup = layoutManager.getSpanSizeLookup();

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeProvider.getSpanSize(layoutManager, originalLookup, position);
                }
            });
            layoutManager.setSpanCount(layoutManager.getSpanCount());
        }
    }


    public static void setFullSpan2(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Items laid out by any other manager are left untouched.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * The provider receives the layout manager and the lookup it replaced, so it can base its
     * answer on the span count or the old lookup.
     */
    public interface SpanSizeProvider {
        int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup originalLookup, int position);
    }
}

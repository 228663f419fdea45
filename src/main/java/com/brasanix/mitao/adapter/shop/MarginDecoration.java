/*
 * Adds spacing around the items of a grid or staggered grid and treats the item at position 0 as a
 * full-width header with no gap. The margin defaults to 7 dp and is converted to pixels once, in
 * the constructor. setMarginDp replaces it, and the new value takes effect on the next layout
 * pass. No offsets are set for other layout managers.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixels, not dp; every offset below uses this value.
     */
    private int marginPx;
    private Context context;
    private int defaultMarginDp = 7;

    public MarginDecoration(Context context) {
        this.context = context;
        marginPx = ToastUtil.dpToPx(context, defaultMarginDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //列数
        final int spanCount = getSpanCount2(parent);
        //当前item下标
        final int itemPosition = parent.getChildAdapterPosition(view);
        //不计第一个占满一行的item
        final int childCount = parent.getAdapter().getItemCount() - 1;


        // Each offset request writes these four debug log lines.
        Logger.log("DEVTAG", "spanCount::" + spanCount);
        Logger.log("DEVTAG", "itemPosition:" + itemPosition);
        Logger.log("DEVTAG", "childCount:" + childCount);
        Logger.log("DEVTAG", "margin:" + marginPx);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            // For a vertical grid with 2 spans and margin m, position 0 gets no offsets, positions
            // 2 and 4 get (0, m, m, 0) as first-column items, and positions 1, 3 and 5 get (m, m,
            // m, 0). The bottom is always 0, so rows are separated only by the top margin.
            if (itemPosition == 0) {
                //占满
                outRect.set(0, 0, 0, 0);
            } else if (isFirstInRow(parent, itemPosition, spanCount, childCount)) {
                //在第一列
                outRect.set(0, marginPx, marginPx, 0);
            } else {
                //左右及顶部都留间隔
                outRect.set(marginPx, marginPx, marginPx, 0);
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The header is shifted 10 px to the left, and every other item gets the margin on its
            // right and bottom only.
            if(itemPosition == 0) {
                //占满
                outRect.set(-10, 0, 0, 0);
            } else {
                //右侧和底部留间隔
                outRect.set(0, 0, marginPx, marginPx);
            }
        }
    }


    /**
     * 网格布局中判断是否在第一列，瀑布流布局中判断是否在最后一行
     */
    private boolean isFirstInRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // Only a vertical grid checks the column, using pos % spanCount == 0; a horizontal
            // grid always answers false.
            return ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL ? pos % spanCount == 0 : false;

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // childCount is rounded down to whole rows: with childCount 7 and 3 spans it
                // becomes 6, so pos 6 and above count as the last row.
                childCount = childCount - childCount % spanCount;
                if ( pos >= childCount) {//最后一行
                    return true;
                }
            }
        }
        // Any other layout manager or orientation answers false.
        return false;
    }

    /**
     * 只支持GridLayoutManager和StaggeredGridLayoutManager，其他返回-1
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();

        }
        return spanCount;
    }

    public void setMarginDp(int dp) {
        // Only the stored pixel value changes. Existing offsets update when RecyclerView next asks
        // for them, for example after invalidateItemDecorations.
        marginPx = ToastUtil.dpToPx(context, dp);
    }
}

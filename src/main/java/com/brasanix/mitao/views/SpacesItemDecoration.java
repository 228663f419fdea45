/*
 * Item decoration that puts the same space on the left, right and bottom of every item and on top
 * of only the item at adapter position 0, so stacked items are separated by one space rather than
 * two.
 */
package com.brasanix.mitao.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recyclerView item之间的间隔设置
 * 全局设置左右上下间隔
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Spacing applied around each item; 0 unless given to the constructor.
     */
    private int space;

    public SpacesItemDecoration() {
    }

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}

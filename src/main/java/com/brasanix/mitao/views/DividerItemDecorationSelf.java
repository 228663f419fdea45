/*
 * getItemOffsets reserves the space around each item, and onDraw paints into it beneath the items;
 * both switch on the same orientation value. Any value other than 0, 1 and 3 takes the plain grid
 * path. The only mutable state is drawLastVertical, which both methods read so the final row of a
 * vertical list gets no line.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the items of a RecyclerView, painted in one colour. Orientation 0: a line of
 * the given height under each row of a vertical list; 1: a gap of that width after each item of
 * a horizontal list; 2: gaps between the cells of a grid; 3: the same with the grid's outer edges.
 * A colour of 0 leaves the gap unpainted.
 */
public class DividerItemDecorationSelf extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();
    private boolean drawLastVertical = true;

    public DividerItemDecorationSelf(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    /** Whether the last row of a vertical list gets its line too (it does by default). */
    public void setDrawLastVertical(boolean drawLastVertical) {
        this.drawLastVertical = drawLastVertical;
    }

    private boolean isLast(RecyclerView parent, View view) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, no item counts as last.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (orientation) {
            case 0:
                // Only the bottom is reserved. With drawLastVertical off, the last item gets
                // nothing, which matches the line onDraw skips.
                outRect.set(0, 0, 0, !drawLastVertical && isLast(parent, view) ? 0 : size);
                break;
            case 1:
                outRect.set(0, 0, size, 0);
                break;
            default:
                // Any layout manager that is not a grid is treated as a single column.
                int spans = parent.getLayoutManager() instanceof GridLayoutManager
                        ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
                int position = parent.getChildAdapterPosition(view);
                // The column is position % spans, which fits only when each item fills one span. A
                // view with no adapter position, such as one being removed, goes in column 0.
                int column = position < 0 ? 0 : position % spans;
                if (orientation == 3) {
                    // Outer edges and inner gaps are both size wide. With size 30 and 3 spans, the
                    // columns get left/right 30/10, 20/20 and 10/30, so each gap adds up to 30 and
                    // every cell gives up 40. The first row also gets size on top.
                    outRect.set(size - column * size / spans, position < spans ? size : 0, (column + 1) * size / spans, size);
                } else {
                    // Inner gaps only. With size 30 and 3 spans, left/right are 0/20, 10/10 and
                    // 20/0, so each gap is 30 and the edges are 0. Every cell gives up 20, which
                    // keeps the widths equal. Rows after the first get size on top.
                    outRect.set(column * size / spans, position >= spans ? size : 0, size - (column + 1) * size / spans, 0);
                }
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Skips painting entirely, so the decoration only spaces the items.
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                if (!drawLastVertical && isLast(parent, child)) {
                    continue;
                }
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else if (orientation == 1) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                // In a grid, each child gets a strip painted under it and one to its right, and
                // the right strip runs on through the corner below.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            }
        }
    }
}

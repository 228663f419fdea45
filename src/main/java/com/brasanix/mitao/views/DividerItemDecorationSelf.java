package com.brasanix.mitao.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A plain coloured divider between the rows of a RecyclerView. The orientation is the list's:
 * 0 (HORIZONTAL) draws a vertical bar between side-by-side items, anything else a horizontal line
 * under each row. The last row gets no divider unless setDrawLastVertical(true).
 */
public class DividerItemDecorationSelf extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawLast;

    public DividerItemDecorationSelf(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDrawLastVertical(boolean drawLast) {
        this.drawLast = drawLast;
    }

    private boolean horizontal() {
        return orientation == 0;
    }

    private boolean divided(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        int count = state.getItemCount();
        return drawLast || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!divided(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (horizontal()) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!divided(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal()) {
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }
}

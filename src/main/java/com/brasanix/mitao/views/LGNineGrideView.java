/*
 * setUrls and setPictureModels replace the list of addresses, and rebuild turns it into one fresh
 * ImageView per address; onMeasure and onLayout then place those children. The column count is
 * worked out from the child count, so measuring and layout always agree. video is read only when a
 * cell is built, so setVideo affects only cells built after it. The listener is read at each tap,
 * so a new one applies to existing cells at once.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.PictureModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine pictures in a grid: one picture alone takes the full width, two or four go two to a
 * row, any other count three to a row. setVideo(true) marks the single cell as a video cover.
 * A tap on a cell reports its index to the listener (while the view is enabled).
 */
public class LGNineGrideView extends ViewGroup {

    /** A tap on the picture at this index. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Addresses past the ninth are dropped without notice.
     */
    private static final int MAX = 9;

    private final List<String> urls = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean video;
    /**
     * The gap between cells, 4 dp in pixels (12 at density 3).
     */
    private int spacing;

    public LGNineGrideView(Context context) {
        this(context, null);
    }

    public LGNineGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * A null list clears the grid. Null or empty entries still get a cell, which shows only its
     * grey background because no image is loaded.
     */
    public void setUrls(List<String> list) {
        urls.clear();
        if (list != null) {
            for (String url : list) {
                if (urls.size() < MAX) {
                    urls.add(url);
                }
            }
        }
        rebuild();
    }

    /**
     * Each picture contributes its getUrl(), so the cap and empty-address rules of setUrls apply
     * here too.
     */
    public void setPictureModels(ArrayList<PictureModel> pictures) {
        List<String> list = new ArrayList<>();
        if (pictures != null) {
            for (PictureModel picture : pictures) {
                list.add(picture.getUrl());
            }
        }
        setUrls(list);
    }

    /** How many pictures the grid shows. */
    public int getCount() {
        return urls.size();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            // Captured per cell, so each listener reports its own index rather than the loop's
            // final value.
            final int index = i;
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(0xFFEEEEEE);
            cell.setContentDescription(video ? "video" : "picture " + (i + 1));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled grid ignores taps, but the cells keep their listeners, so
                    // re-enabling the grid brings clicks back.
                    if (listener != null && isEnabled()) {
                        listener.onItemClick(index, v);
                    }
                }
            });
            addView(cell);
            String url = urls.get(i);
            if (url != null && !url.isEmpty()) {
                Glide.with(getContext()).load(url).placeholder(R.drawable.video_loading).into(cell);
            }
        }
        // Needed because the new count may change the number of rows and so the grid's height.
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        if (count <= 1) {
            return 1;
        }
        // Counts map as 1→1, 2→2, 3→3, 4→2 (a two-by-two square), and 5 to 9→3.
        return count == 2 || count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            // The spec size is used whatever its mode, so an empty grid takes the full width and
            // no height.
            setMeasuredDimension(width, 0);
            return;
        }
        int columns = columns();
        // Example: width 330, no padding, spacing 12, five pictures. That gives three columns of
        // (330-24)/3 = 102, two rows, and a height of 2·102+12 = 216. A single picture gets a 330
        // by 220 cell.
        int cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (columns - 1)) / columns;
        int cellHeight = count == 1 ? cell * 2 / 3 : cell;
        int rows = (count + columns - 1) / columns;
        // Clamped at zero when padding and gaps take up more than the width.
        int spec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(cellHeight, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, heightSpec);
        }
        setMeasuredDimension(width, getPaddingTop() + getPaddingBottom() + rows * cellHeight + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int column = i % columns;
            // Offsets use the child's measured size, which relies on onMeasure giving every cell
            // the same size.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}

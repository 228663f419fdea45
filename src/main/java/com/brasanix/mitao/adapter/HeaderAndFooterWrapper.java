/*
 * Wraps another adapter and puts header views before its items and footer views after them. Each
 * header or footer view is stored under a key that is used as its view type. getItemViewType
 * returns that key for header and footer positions, and onCreateViewHolder looks the view up by
 * it, so the keys must not clash with the inner adapter's view types. Positions between the
 * headers and footers are shifted down by the header count before they go to the inner adapter.
 * Grid span lookup makes headers and footers take the full row width.
 */
package com.brasanix.mitao.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.mitao.utils.helper.RecyclerViewUtils;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private RecyclerView.Adapter mInnerAdapter;
    /**
     * Maps view type to the fixed view shown for it; the insertion order is the display order.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter)
    {
        mInnerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Headers are checked first, then footers, and any other type is created by the inner
        // adapter.
        if (mHeaderViews.get(viewType) != null)
        {
            ViewHolder holder = ViewHolder.create(parent.getContext(), mHeaderViews.get(viewType));
            return holder;

        } else if (mFootViews.get(viewType) != null)
        {
            ViewHolder holder = ViewHolder.create(parent.getContext(), mFootViews.get(viewType));
            return holder;
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }


    @Override
    public int getItemViewType(int position)
    {
        if (isHeaderPosition(position))
        {
            // Example: with 2 headers, 5 inner items and 1 footer, positions 0 and 1 are headers.
            // Positions 2 to 6 map to inner items 0 to 4, and position 7 maps to footer index 7 -
            // 2 - 5 = 0.
            return mHeaderViews.keyAt(position);
        } else if (isFooterPosition(position))
        {
            return mFootViews.keyAt(position - getHeadersCount() - getInnerItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    private int getInnerItemCount()
    {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Header and footer holders already hold their view, so there is nothing to bind.
        if (isHeaderPosition(position))
        {
            return;
        }
        if (isFooterPosition(position))
        {
            return;
        }
        // The inner adapter only sees its own positions, starting at 0.
        position -= getHeadersCount();
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return getHeadersCount() + getFootersCount() + getInnerItemCount();
    }

    public int getHeadersCount()
    {
        return mHeaderViews.size();
    }

    public int getFootersCount()
    {
        return mFootViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        RecyclerViewUtils.setupSpanSizeLookup(mInnerAdapter, recyclerView, new RecyclerViewUtils.SpanSizeProvider() {
            //这里保证了无论是否是Grid方式 都可以处理position的header
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int position) {
                // The type comes from the wrapper, so header and footer keys are recognised here
                // before the inner lookup is asked.
                int viewType = getItemViewType(position);
                if (mHeaderViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                } else if (mFootViews.get(viewType) != null) {
                    return gridLayoutManager.getSpanCount();
                } else if (spanSizeLookup != null) {
                    return spanSizeLookup.getSpanSize(position);
                }
                // With no inner span lookup, every inner item takes one span.
                return 1;
            }
        });


    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // The layout position is used because header and footer ranges are defined in wrapper
        // positions.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position))
        {
            // Only header and footer holders are passed on, after the inner adapter has been told
            // of the attach.
            RecyclerViewUtils.setFullSpan2(holder);
        }
    }

    private boolean isHeaderPosition(int pos)
    {
        return pos < getHeadersCount();
    }

    private boolean isFooterPosition(int position)
    {
        // Any position at or past the headers plus the inner items counts as a footer.
        return position >= (getHeadersCount() + getInnerItemCount());
    }



}

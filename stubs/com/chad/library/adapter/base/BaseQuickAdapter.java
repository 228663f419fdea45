// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter (not served by any registry): a
// RecyclerView adapter over a data list that inflates one item layout and binds rows through
// convert(holder, item). Header and footer views sit in one vertical row each, before and after the
// data rows (the whole width of a grid), so data row i is adapter position i + (header row ? 1 : 0).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int FOOTER_VIEW = 0x10000333;

    /** The context of the RecyclerView the adapter is attached to (set on first attach or row). */
    protected Context mContext;

    private final int layoutResId;
    private final List<T> data;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /** position is the index into getData(), not counting the header row. */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data item to its row. */
    protected abstract void convert(K helper, T item);

    /** The adapter's own list (the one passed in, when one was); changes show after notify calls. */
    @NonNull
    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The row that holds the header views (null before the first addHeaderView). */
    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    public void addHeaderView(View header) {
        boolean hadRow = headerLayout != null && headerLayout.getChildCount() > 0;
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        detach(header);
        headerLayout.addView(header);
        if (!hadRow) {
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View footer) {
        boolean hadRow = footerLayout != null && footerLayout.getChildCount() > 0;
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        detach(footer);
        footerLayout.addView(footer);
        if (!hadRow) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderRowCount() == 0) {
            return;
        }
        headerLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public void removeAllFooterView() {
        if (getFooterRowCount() == 0) {
            return;
        }
        int position = getItemCount() - 1;
        footerLayout.removeAllViews();
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return getHeaderRowCount() + data.size() + getFooterRowCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderRowCount()) {
            return HEADER_VIEW;
        }
        if (position >= getHeaderRowCount() + data.size()) {
            return FOOTER_VIEW;
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        // On a grid, the header and footer rows take the whole width, as in the library.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            LinearLayout row = viewType == HEADER_VIEW ? headerLayout : footerLayout;
            detach(row);
            // A plain holder: header and footer rows are never passed to convert.
            return (K) new BaseViewHolder(row);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        if (getItemViewType(position) != 0) {
            return;
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                adapterPosition - getHeaderRowCount());
                    }
                }
            });
        }
        convert(holder, data.get(position - getHeaderRowCount()));
    }

    private int getHeaderRowCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterRowCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Creates the holder class the subclass names as its K type argument (an inner class gets this
     * adapter as its outer instance), or a plain BaseViewHolder when the subclass leaves K open.
     */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        Class<?> holderClass = holderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                boolean inner = holderClass.isMemberClass()
                        && !Modifier.isStatic(holderClass.getModifiers());
                Constructor<?> constructor;
                Object holder;
                if (inner) {
                    constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    constructor.setAccessible(true);
                    holder = constructor.newInstance(this, view);
                } else {
                    constructor = holderClass.getDeclaredConstructor(View.class);
                    constructor.setAccessible(true);
                    holder = constructor.newInstance(view);
                }
                return (K) holder;
            } catch (ReflectiveOperationException e) {
                // A holder class that cannot be built by reflection throws here in this stub,
                // unlike the library, whose helper catches the failure and falls back to a plain
                // BaseViewHolder.
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        Class<?> type = getClass();
        // This stub looks for the K argument only on the class that directly extends
        // BaseQuickAdapter. The library checks each class up the hierarchy until one names a
        // BaseViewHolder type.
        while (type != null && type.getSuperclass() != BaseQuickAdapter.class) {
            type = type.getSuperclass();
        }
        if (type == null) {
            return null;
        }
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
            if (args.length == 2 && args[1] instanceof Class
                    && BaseViewHolder.class.isAssignableFrom((Class<?>) args[1])) {
                return (Class<?>) args[1];
            }
        }
        return null;
    }
}

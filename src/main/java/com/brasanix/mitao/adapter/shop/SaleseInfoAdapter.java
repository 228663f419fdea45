/*
 * Shows a fixed after-sales information list. Each row pairs a title and a details string from two
 * string-array resources with an icon resource from the constructor's array, all at the same
 * index. The row count follows the titles array. The details array and the icon array must each
 * have at least as many entries, or bindHolder throws an ArrayIndexOutOfBoundsException.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;

/**
 * Purpose:售后详情——适配器
 */

public class SaleseInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    private int[] iconResIds;
    private String[] titles, details;

    class SaleseInfoHolder extends RecyclerView.ViewHolder {
        public TextView titleView, detailsView;
        public ImageView iconView;

        public SaleseInfoHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.itemtv_popwin_title);
            detailsView = (TextView) view.findViewById(R.id.itemtv_popwin_details);
            iconView = (ImageView) view.findViewById(R.id.itemimg_popwin_resoure);
        }
    }

    public SaleseInfoAdapter(Context context, int[] iconArrays) {
        this.context = context;
        this.iconResIds = iconArrays;
        // Both arrays are read from resources once, at construction, and reused for every bind.
        titles = context.getResources().getStringArray(R.array.popSalesInfo);
        details = context.getResources().getStringArray(R.array.popSalesDetails);
    }

    @Override
    public SaleseInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SaleseInfoHolder) holder, position);
    }

    public SaleseInfoHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_saleseinfo, null);
        return new SaleseInfoHolder(view);
    }

    public void bindHolder(SaleseInfoHolder holder, int position) {
        holder.titleView.setText(titles[position]);
        holder.detailsView.setText(details[position]);
        // The icon is set as the view's background, so it is stretched to the view's bounds rather
        // than scaled as image content.
        holder.iconView.setBackgroundResource(iconResIds[position]);
    }

    @Override
    public int getItemCount() {
        // A null titles array yields an empty list instead of an exception.
        return titles == null ? 0 : titles.length;
    }
}

/*
 * Lists shop categories in a RecyclerView, each as a circular image with its name.
 * onCreateViewHolder and onBindViewHolder pass straight to inflateViewHolder and bindType. Tapping
 * a category opens QueryGoodsByTypeActivity with the category's code and name as extras, so the
 * context must be an Activity.
 */
package com.brasanix.mitao.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.QueryGoodsByTypeActivity;
import com.brasanix.mitao.entity.shop.ShopTypeData;
import com.brasanix.mitao.views.CircleImageView;

import java.util.List;

public class ShopTypeAdapter extends RecyclerView.Adapter<ShopTypeAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference and read on each bind, so changes need a RecyclerView notify call.
     */
    private List<ShopTypeData.result> types;

    public ShopTypeAdapter(Context context, List<ShopTypeData.result> types) {
        this.context = context;
        this.types = types;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_shop_type, null);
        return new ViewHolder(view);
    }

    public void bindType(ViewHolder holder, int position) {
        final ShopTypeData.result item = types.get(position);
        Glide.with(context)
                .load(item.getImgUrl())
                .dontAnimate()
                .placeholder(R.color.color_line_navbar)
                .error(R.color.color_line_navbar)
                .into(holder.imageView);

        holder.nameView.setText(item.getName());
        // Each bind replaces the click handler, so a reused holder always opens the category it
        // currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are given as key and value pairs: "code" holds the category code and
                // "title" its name, which the opened activity reads by these keys.
                ActivityNavigator.startActivityWithExtras((Activity) context,
                        QueryGoodsByTypeActivity.class,
                        false,
                        true,
                        "code", item.getCode(),"title", item.getName()
                );
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindType(holder, position);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        public TextView nameView;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.item_iv_type);
            nameView = (TextView) itemView.findViewById(R.id.item_tv_type);
            // Kept as a named field so bindType can set the tap handler on the whole item.
            rootView = itemView;
        }
    }
}

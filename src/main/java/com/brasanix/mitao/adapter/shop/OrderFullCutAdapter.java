/*
 * Shows a single-choice list of full-reduction discount entries, each with a check icon, where a
 * selected value of "0" means chosen. Tapping a row that is not chosen sets that row to "0" and
 * every other row to "1", then redraws the whole list. After any such tap, exactly one entry is
 * "0". The caller's list is changed in place, so the caller reads the choice back from its own
 * beans.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.OrderFullBean;

import java.util.List;

/**
 * Purpose:满减优惠券——适配器
 */

public class OrderFullCutAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is kept by reference, so selection changes made on tap are visible to whoever
     * passed it in.
     */
    private List<OrderFullBean> beans;

    class OrderFullCutHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        ImageView checkView;

        public OrderFullCutHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.tv_discount_content);
            checkView = (ImageView) view.findViewById(R.id.iv_discount_check);
        }
    }

    public OrderFullCutAdapter(Context context, List<OrderFullBean> beanList) {
        this.context = context;
        this.beans = beanList;
    }

    @Override
    public OrderFullCutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderFullCutHolder) holder, position);
    }

    public OrderFullCutHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item layout's own root layout_width and
        // layout_height are not applied during inflation.
        View view = View.inflate(context, R.layout.item_normal_discount, null);
        return new OrderFullCutHolder(view);
    }

    public void bindHolder(OrderFullCutHolder holder, int position) {
        final OrderFullBean item = beans.get(position);
        // The position is copied to a final local so the anonymous listener can compare each index
        // against it.
        final int itemPostion = position;
        holder.contentView.setText(item.getName());
        // Only an exact "0" shows the checked icon; null, empty or any other value shows the
        // unchecked one.
        if (!TextUtils.isEmpty(item.getSelected()) && item.getSelected().equals("0")) {
            holder.checkView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
        } else {
            holder.checkView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already chosen row does nothing, so a choice can be changed but not
                // cleared.
                if (!"0".equals(item.getSelected())) {
                    for (int i = 0; i < beans.size(); i++) {
                        OrderFullBean goods = beans.get(i);
                        if (i == itemPostion) {
                            goods.setSelected("0");
                        } else {
                            goods.setSelected("1");
                        }
                    }
                    // The whole list is redrawn because the previously chosen row, wherever it is,
                    // must switch its icon too.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}

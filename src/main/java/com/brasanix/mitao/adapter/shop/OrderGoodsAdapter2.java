/*
 * Backs an AdapterView with the goods of one order, one row per OrderGoodBean, showing its image,
 * name, specification, selling price and quantity. Each row is inflated once, and its child views
 * are cached in a ViewHolder stored as the row's tag, so reused rows skip the lookups. The bean's
 * type code decides which discount parts of the row are visible. A listener given to
 * setOnItemClickListener gets the row position when the single-item discount area is tapped.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.OrderGoodBean;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class OrderGoodsAdapter2 extends BaseAdapter{
    private Context context;
    /**
     * Held by reference, not copied; getCount and getView read it on every call, so the owner must
     * call notifyDataSetChanged after changing it.
     */
    private List<OrderGoodBean> orders;
    private OnViewClickListener listener;

    public OrderGoodsAdapter2(Context context, List<OrderGoodBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // A null v means there is no row to reuse, so a row is inflated and its views are cached;
        // otherwise the cached holder comes back from the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.item_order_goods, null);
            holder.imageView = (ImageView) v.findViewById(R.id.iv_order_goods);
            holder.describeView = (TextView) v.findViewById(R.id.tv_order_goods_describe);
            holder.priceView = (TextView) v.findViewById(R.id.tv_order_goods_price);
            holder.numView = (TextView) v.findViewById(R.id.tv_order_goods_num);
            holder.discountView = (TextView) v.findViewById(R.id.tv_order_goods_birthday_discount);
            holder.lineView = v.findViewById(R.id.order_goods_line);
            holder.singleLayout = (LinearLayout) v.findViewById(R.id.order_goods_single_layout);
            holder.singleDiscountView = (TextView) v.findViewById(R.id.tv_order_single_discount);
            holder.standardView = (TextView) v.findViewById(R.id.tv_goods_standard);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        // Reused rows still show the previous bean's state, so every field and visibility below is
        // set again for each bind.
        final OrderGoodBean bean = orders.get(position);
        Glide.with(context)
                .load(bean.getImgUrl())
                .error(R.color.color_line_navbar)
                .placeholder(R.color.color_line_navbar)
                .into(holder.imageView);

        // Quantity is shown with an "x" prefix, e.g. a num of 3 shows "x3".
        holder.numView.setText("x" + bean.getNum());
        holder.priceView.setText("¥" + bean.getSellingPrice());
        holder.describeView.setText(bean.getGoodsName());
        holder.standardView.setText(bean.getSpecifications());
        if(!TextUtils.isEmpty(bean.getType())) {

            // Type "1" hides all discount parts. "2" or "0" shows the single-item discount with
            // its divider line. "3" shows only the birthday discount text.
            if(bean.getType().equals("1")){
                holder.discountView.setVisibility(View.GONE);
                holder.singleLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }else if(bean.getType().equals("2") || bean.getType().equals("0")) {//单品参与券
                holder.lineView.setVisibility(View.VISIBLE);
                holder.discountView.setVisibility(View.GONE);
                holder.singleLayout.setVisibility(View.VISIBLE);
                // %.2f accepts only floating or decimal values, so getDiscAmount must return one,
                // or format throws at runtime; e.g. 12.5 gives "¥12.50元", using the default
                // locale's decimal sign.
                holder.singleDiscountView.setText("¥" +String.format("%.2f", bean.getDiscAmount())+"元");
                // The listener field is read at click time, so a listener set after binding still
                // gets clicks. Each bind replaces the layout's previous click handler, so the
                // position reported is always the current one.
                holder.singleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener !=null){
                            listener.onViewClick(v,position);
                        }
                    }
                });
            }else if(bean.getType().equals("3")) {//生日参与券
                holder.discountView.setVisibility(View.VISIBLE);
                holder.singleLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }
        } else {
            // A null or empty type hides every discount part, the same as type "1".
            holder.discountView.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Despite its name, the listener fires only from the single-item discount layout, never from a
     * tap on the whole row.
     */
    public void setOnItemClickListener(OnViewClickListener listener){
        this.listener = listener;
    }

    class ViewHolder{
        ImageView imageView;
        TextView describeView;
        TextView standardView;
        TextView priceView;
        TextView numView;
        TextView discountView;
        View lineView;
        LinearLayout singleLayout;
        TextView singleDiscountView;
    }
}

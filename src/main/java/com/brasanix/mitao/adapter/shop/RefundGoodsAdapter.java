/*
 * Shows the goods of an order in a refund form, where the user checks each item and, for items
 * bought more than once, picks how many to refund. The taps edit the RefundGoodsData.result
 * objects in the owner's list in place: isCheck becomes "1" or "0", and refundNum is kept between
 * 1 and num while the item is checked, or is 0 when it is not. After each change the adapter calls
 * notifyDataSetChanged to redraw every row, then calls OnSelectionChangedListener so the owner can
 * read the new state from the list.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.RefundGoodsData;

import java.util.ArrayList;
import java.util.List;

public class RefundGoodsAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument, and that shared list is then
     * edited by the click handlers below.
     */
    private List<RefundGoodsData.result> refundGoods = new ArrayList<>();
    private Context context;
    private OnSelectionChangedListener listener;

    public RefundGoodsAdapter(Context context, List<RefundGoodsData.result> refundGoods) {
        this.refundGoods = refundGoods;
        this.context = context;
    }

    @Override
    public int getCount() {
        return refundGoods.size();
    }

    @Override
    public Object getItem(int i) {
        return refundGoods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.layout_refund_good, null);
            holder.goodsImage = (ImageView) v.findViewById(R.id.iv_shopping_cart_goods);
            holder.describeView = (TextView) v.findViewById(R.id.tv_goods_describe);
            holder.priceView = (TextView) v.findViewById(R.id.tv_order_goods_price);
            holder.numView = (TextView) v.findViewById(R.id.tv_goods_num);
            holder.checkView = (ImageView) v.findViewById(R.id.iv_cart_goods_check);
            holder.addButton = (ImageView) v.findViewById(R.id.iv_goods_add);
            holder.reduceButton = (ImageView) v.findViewById(R.id.iv_goods_reduce);
            holder.standardView = (TextView) v.findViewById(R.id.tv_goods_standard);
            holder.buyNumView = (TextView) v.findViewById(R.id.tv_buy_good_num);
            holder.refundNumView = (TextView) v.findViewById(R.id.tv_refund_good_num);
            holder.addReduceLayout = (LinearLayout) v.findViewById(R.id.add_reduce_layout);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final RefundGoodsData.result refundGood = refundGoods.get(position);

        // The count controls appear only when more than one unit was bought. With num 1, the
        // refund count comes only from the check toggle, which gives 0 or 1.
        if(refundGood.getNum() >1) {
            holder.refundNumView.setVisibility(View.VISIBLE);
            holder.addReduceLayout.setVisibility(View.VISIBLE);
            // numView shows the refund count chosen so far, while buyNumView below shows the
            // bought count.
            holder.numView.setText("" + refundGood.getRefundNum());
            holder.refundNumView.setText("退款商品数量：" + refundGood.getRefundNum());
        }else {
            holder.refundNumView.setVisibility(View.GONE);
            holder.addReduceLayout.setVisibility(View.GONE);
        }


        Glide.with(context)
                .load(refundGood.getImgProduct())
                .error(R.color.color_line_navbar)
                .placeholder(R.color.color_line_navbar)
                .into(holder.goodsImage);
        holder.describeView.setText(refundGood.getGoodsName());
        holder.standardView.setText(refundGood.getRemarkProduct());
        holder.priceView.setText("¥" + refundGood.getPrice());
        holder.buyNumView.setText("x" + refundGood.getNum());

        // getIsCheck must not be null, since equals is called on it. Any value other than "1"
        // draws the unchecked icon.
        if (refundGood.getIsCheck().equals("1")) {
            holder.checkView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
        } else {
            holder.checkView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
        }

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an isCheck of exactly "0" blocks the button, so an unchecked item's count
                // can't be raised.
                if(refundGood.getIsCheck().equals("0")){
                    return;
                }

                // num caps the refund count; e.g. with num 3 and refundNum 3, the tap changes
                // nothing, but the listener below is still notified.
                if(refundGood.getRefundNum() < refundGood.getNum()) {
                    refundGood.setRefundNum(refundGood.getRefundNum()+1);
                    notifyDataSetChanged();
                }
                if(listener !=null) {
                    listener.onSelectionChanged();
                }
            }
        });

        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(refundGood.getIsCheck().equals("0")){
                    return;
                }

                // The count never drops below 1 through this button; only unchecking the row sets
                // it to 0.
                if(refundGood.getRefundNum()>1) {
                    refundGood.setRefundNum(refundGood.getRefundNum()-1);
                    notifyDataSetChanged();
                }

                if(listener !=null) {
                    listener.onSelectionChanged();
                }
            }
        });

        // Tapping anywhere else on the row toggles the selection. The add and reduce buttons
        // consume their own taps, so they don't toggle it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The initial value is always overwritten by one of the branches below.
                String isCheck = "1";

                if(refundGood.getIsCheck().equals("1")){
                    isCheck = "0";
                    // Unchecking clears the refund count; e.g. a checked item with refundNum 2
                    // becomes "0" with a count of 0. Checking always restarts at 1, whatever the
                    // count was before.
                    refundGood.setRefundNum(0);
                }else{
                    isCheck = "1";
                    refundGood.setRefundNum(1);
                }

                refundGood.setIsCheck(isCheck);
                // Redraws all rows so the icon and the counts show the new values before the
                // listener runs.
                notifyDataSetChanged();

                if(listener != null){
                    listener.onSelectionChanged();
                }
            }
        });

        return v;
    }


    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        this.listener = listener;
    }

    class ViewHolder {
        ImageView goodsImage;
        TextView describeView;
        TextView priceView;
        TextView numView;
        ImageView checkView;
        ImageView addButton;
        ImageView reduceButton;
        TextView standardView;
        TextView buyNumView;
        TextView refundNumView;
        LinearLayout addReduceLayout;
    }

    /**
     * The callback carries no data, so implementers must read the check flags and refund counts
     * from the list they passed in.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}

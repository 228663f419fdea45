/*
 * Lists order goods with image, name, specification, quantity and price, and draws the last entry
 * in the list as the option of using no coupon. Selection is single: tapping a row stores that
 * entry's goods code in selectedGoodsCode and redraws every row, and each row shows the checked
 * icon only when its code equals the stored one. The caller can preset the choice with
 * setSelectedGoodsCode and read it back with getSelectedGoodsCode.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.OrderGoodBean;
import com.fensato.www.lib.util.common.ToastUtil;

import java.util.List;

/**
 * 显示是否使用生日礼及未过期的单品券的item适配器
 */

public class BirthdayDiscountAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * The last entry stands for using no coupon and is drawn with the no-goods layout. Every entry
     * needs a non-null goods code because equals is called on it.
     */
    private List<OrderGoodBean> goods;
    private String extraText;//生日那天的特提示语
    /**
     * Null until a row is tapped or setSelectedGoodsCode is called; while it is null, equals finds
     * no match and every row shows unchecked.
     */
    private String selectedGoodsCode;//选中的货品编号

    public BirthdayDiscountAdapter(Context context, List<OrderGoodBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BirthdayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and no parent, so RecyclerView's default layout
        // params replace the layout_ sizes on the root.
        View view = View.inflate(context, R.layout.item_pop_birthday_goods, null);
        BirthdayViewHolder birthdayViewHolder = new BirthdayViewHolder(view);
        return birthdayViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoods((BirthdayViewHolder) holder, position);
    }

    public void bindGoods(BirthdayViewHolder holder, int position) {
        final OrderGoodBean good = goods.get(position);
        // With a single entry, that one row is the no-coupon option.
        if (position == goods.size() - 1) {//添加不使用抵扣券的item
            holder.noGoodLayout.setVisibility(View.VISIBLE);
            holder.goodLayout.setVisibility(View.GONE);
            // Only the check mark is refreshed here, because the goods views of this holder are
            // hidden for this row.
            if (good.getGoodsCode().equals(selectedGoodsCode)) {
                holder.discountCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
            } else {
                holder.discountCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
            }
        } else {
            // Both layouts are set on every bind because one holder can be reused for either kind
            // of row.
            holder.goodLayout.setVisibility(View.VISIBLE);
            holder.noGoodLayout.setVisibility(View.GONE);

            holder.numView.setText("x" + good.getNum());
            holder.describeView.setText(good.getGoodsName());
            holder.standardView.setText(good.getSpecifications());
            // Two decimals are always shown: a price of 12.5 becomes ¥12.50.
            holder.priceView.setText("¥" + String.format("%.2f", good.getSellingPrice()));
            // The divider colour fills the image while it loads and also when the load fails.
            Glide.with(context).load(good.getImgUrl()).error(R.color.color_line_navbar).placeholder(R.color.color_line_navbar).into(holder.goodsImage);
            if (good.getGoodsCode().equals(selectedGoodsCode)) {
                holder.birthdayCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
            } else {
                holder.birthdayCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
            }
        }
        // A new listener is attached on each bind so that it captures the entry now shown in this
        // holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so a tap can switch the
                // choice but not clear it.
                if (!good.getGoodsCode().equals(selectedGoodsCode)) {
                    selectedGoodsCode = good.getGoodsCode();
                    // Every row is redrawn so that the row checked before turns unchecked.
                    notifyDataSetChanged();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return goods.size();
    }


    class BirthdayViewHolder extends RecyclerView.ViewHolder {


        ImageView goodsImage;//货品图片
        ImageView birthdayCheck;//是否选中生日此时点击那天使用生日片
        ImageView discountCheck;////是否选中不使用优化券
        TextView describeView;//货品描述
        TextView standardView;//规格
        TextView priceView;//货品价格
        TextView numView;//货品数量
        TextView birthdayDiscountView;//生日discount
        TextView singleDiscountView;//单品discout
        LinearLayout singleLayout;//单品layout
        View lineView;//单品布局上面的横线;
        LinearLayout noGoodLayout;//不使用优惠券添加的那个item
        RelativeLayout goodLayout;//正常货品item

        public BirthdayViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) view.findViewById(R.id.iv_order_goods);
            describeView = (TextView) view.findViewById(R.id.tv_order_goods_describe);
            priceView = (TextView) view.findViewById(R.id.tv_order_goods_price);
            numView = (TextView) view.findViewById(R.id.tv_order_goods_num);
            birthdayDiscountView = (TextView) view.findViewById(R.id.tv_order_goods_birthday_discount);
            singleDiscountView = (TextView) view.findViewById(R.id.tv_order_single_discount);
            lineView = (View) view.findViewById(R.id.order_goods_line);
            singleLayout = (LinearLayout) view.findViewById(R.id.order_goods_single_layout);
            birthdayCheck = (ImageView) view.findViewById(R.id.iv_birthday_check);
            standardView = (TextView) view.findViewById(R.id.tv_goods_standard);//规格
            noGoodLayout = (LinearLayout) view.findViewById(R.id.no_good_layout);
            discountCheck = (ImageView) view.findViewById(R.id.iv_discount_check);
            goodLayout = (RelativeLayout) view.findViewById(R.id.good_layout);

            //修改选择框的位置

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(discountCheck.getLayoutParams());
            // Building the params from the old ones keeps the width and height. The margins become
            // 18 dp on the right and zero on the other sides.
            layoutParams.setMargins(0, 0, ToastUtil.dpToPx(context,  18), 0);
            discountCheck.setLayoutParams(layoutParams);
            // The padding becomes 15 dp at top and bottom and zero at both sides, which replaces
            // any side padding set in the layout.
            noGoodLayout.setPadding(0, ToastUtil.dpToPx(context, 15),
                    0, ToastUtil.dpToPx(context, 15));
        }
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    /**
     * Returns the goods code of the checked row, the last entry's code when the no-coupon row is
     * checked, or null when nothing has been chosen.
     */
    public String getSelectedGoodsCode() {
        return selectedGoodsCode;
    }

    /**
     * This does not redraw the rows; set it before they are bound or call notifyDataSetChanged
     * afterwards.
     */
    public void setSelectedGoodsCode(String selectedGoodsCode) {
        this.selectedGoodsCode = selectedGoodsCode;
    }
}

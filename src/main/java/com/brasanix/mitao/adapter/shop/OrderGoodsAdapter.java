/*
 * Lists the goods of one order with image, name, spec remark, quantity and price. The orderType
 * field chooses between two display modes. With "2", the price is shown without formatting next to
 * an icon, the market price is hidden and tapping does nothing. Any other value, including the
 * default "1", shows both prices as ¥ with two decimals, with the market price struck through, and
 * tapping opens the product detail web page. setOrderType only stores the value, so it must be
 * called before rows bind, or the caller must refresh the list afterwards.
 */
package com.brasanix.mitao.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.util.List;

public class OrderGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<OrderListData.resultBean.GoodsListBean> goodsList;
    /**
     * The default "1" selects the priced, clickable mode.
     */
    private String orderType="1";
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage,taoIcon;
        TextView productName, productDescribe, productPrice, productNum,marketPriceView;

        public ViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_pay_product);
            productName = (TextView) itemView.findViewById(R.id.tv_product_name);
            productDescribe = (TextView) itemView.findViewById(R.id.tv_product_describe);
            productPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            productNum = (TextView) itemView.findViewById(R.id.tv_product_num);
            marketPriceView= (TextView) itemView.findViewById(R.id.itemtv_payproduct_price);
            marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            taoIcon= (ImageView) itemView.findViewById(R.id.itemimg_pay_tao);
        }
    }

    public OrderGoodsAdapter(Context context, List<OrderListData.resultBean.GoodsListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_payproduct, null);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        final OrderListData.resultBean.GoodsListBean goods = goodsList.get(position);
        // The color resource shows while the image loads and when loading fails.
        com.bumptech.glide.Glide.with(context).load(goods.getImgProduct()).error(R.color.color_line_navbar).placeholder(R.color.color_line_navbar).into(holder.productImage);
        holder.productName.setText(goods.getName());
        // A quantity of 3 is shown as "x3".
        holder.productNum.setText("x" + goods.getNum());
        holder.productDescribe.setText(goods.getRemarkProduct());
        // The isEmpty check guards against a null orderType before the equals call.
        if (!TextUtils.isEmpty(orderType)&&orderType.equals("2")){
            holder.productPrice.setText(""+goods.getPrice());
            holder.marketPriceView.setVisibility(View.GONE);
            holder.taoIcon.setVisibility(View.VISIBLE);
        }else{
            holder.marketPriceView.setVisibility(View.VISIBLE);
            // String.format without a Locale uses the device's default locale, so 12.5 becomes
            // "¥12.50" or "¥12,50" depending on the locale's decimal separator.
            holder.marketPriceView.setText("¥" + String.format("%.2f",goods.getMarketPrice()));
            holder.taoIcon.setVisibility(View.GONE);
            holder.productPrice.setText("¥" + String.format("%.2f",goods.getPrice()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the inverse of the bind-time check, but it reads orderType when the tap
                // happens, so a later setOrderType affects clicks on rows already bound.
                if (TextUtils.isEmpty(orderType)||!orderType.equals("2")) {
                    String url = ShareDialogs.appendUserParams(H5Urls.productDetailsUrl, context) + "&productId=" + goods.getVirtualGoodsCode();
                    Logger.log("URL",url);
                    // The context must be an Activity, because the navigator is given this cast.
                    ActivityNavigator.startActivity((Activity) context, ProductDetailsUrlActivity.class, false, true, "url", url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}

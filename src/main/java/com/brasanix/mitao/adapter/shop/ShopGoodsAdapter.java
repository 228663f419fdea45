/*
 * Feeds a RecyclerView with product cards, each showing an image, an optional hot tag, the name,
 * the selling price, a struck-through market price and a VIP price. onCreateViewHolder and
 * onBindViewHolder pass straight to inflateViewHolder and bindGoods. Tapping a card builds a
 * product detail URL from H5Urls.productDetailsUrl, user parameters and the item's virtual goods
 * code. It then opens that URL in ProductDetailsUrlActivity, so the context must be an Activity.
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

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.util.List;

public class ShopGoodsAdapter extends RecyclerView.Adapter<ShopGoodsAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount and bindGoods read it directly, so changes need one of the
     * RecyclerView notify calls.
     */
    private List<ShopGoodsData.result> goods;
    private Context context;

    public ShopGoodsAdapter(Context context, List<ShopGoodsData.result> goods) {
        this.context = context;
        this.goods = goods;
        setHasStableIds(true);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.new_item_shop_goods, null);
        return new ViewHolder(view);
    }

    public void bindGoods(final ViewHolder holder, int position) {
        final ShopGoodsData.result item = goods.get(position);

        // imgUrl is preferred, and getImages is the fallback when it is empty. getImgUrl must not
        // be null, since isEmpty is called on it. Both paths decode at 175dp square.
        if (!item.getImgUrl().isEmpty()) {
            Glide.with(context)
                    .load(item.getImgUrl())
                    .override(ToastUtil.dpToPx(context, 175f), ToastUtil.dpToPx(context, 175f))
                    .error(R.color.color_line_navbar)
                    .placeholder(R.color.color_line_navbar)
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(item.getImages())
                    .override(ToastUtil.dpToPx(context, 175f), ToastUtil.dpToPx(context, 175f))
                    .error(R.color.color_line_navbar)
                    .placeholder(R.color.color_line_navbar)
                    .into(holder.imageView);
        }
        // The hot tag shows only when isHot is exactly "0"; null, empty or any other value hides
        // it. Both branches set visibility because holders are reused.
        if (!TextUtils.isEmpty(item.getIsHot())) {
            if (item.getIsHot().equals("0")) {
                holder.typeView.setVisibility(View.VISIBLE);
            } else {
                holder.typeView.setVisibility(View.GONE);
            }
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        holder.describeView.setText(item.getGoodsName());
        holder.nowPriceView.setText("¥" + item.getLowSellingPrice());
        holder.oldPriceView.setText("¥" + item.getLowMarketPrice());
        // Appending "" makes a string, so a numeric price is never taken as a string resource id
        // by setText(int). No currency sign is added here, unlike the two prices above.
        holder.memberPriceView.setText(item.getLowVipPrice()+"");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id is joined with "&", which depends on appendUserParams returning a
                // URL that already has a query string; e.g. code G100 adds "&productId=G100".
                String url = ShareDialogs.appendUserParams(H5Urls.productDetailsUrl, context);
                url += "&productId=" + item.getVirtualGoodsCode();
                Logger.log("ProductURL=", url);
                ActivityNavigator.startActivityWithExtras((Activity) context, ProductDetailsUrlActivity.class, false, true, "url", url);
            }
        });
    }

    @Override
    public ShopGoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShopGoodsAdapter.ViewHolder holder, int position) {
        bindGoods(holder, position);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        ImageView imageView;
        TextView describeView;
        TextView nowPriceView;
        TextView oldPriceView;
        TextView memberPriceView;

        public ViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.tv_goods_type);
            imageView = (ImageView) itemView.findViewById(R.id.iv_shop_goods);
            describeView = (TextView) itemView.findViewById(R.id.tv_shop_goods_describe);
            nowPriceView = (TextView) itemView.findViewById(R.id.tv_shop_now_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_shop_old_price);
            // The strike-through is set once, when the holder is created, and stays on the paint
            // while the holder is reused for other items.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            memberPriceView = (TextView) itemView.findViewById(R.id.tv_shop_member_price);
        }
    }
}

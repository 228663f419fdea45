/*
 * Shows goods as cards with an image, name, lowest selling price and VIP price, and opens a
 * product detail page when a card is tapped. The tap builds the page address from
 * H5Urls.productDetailsUrl, then ShareDialogs.appendUserParams, then a productId taken from the
 * entry's virtual goods code. It passes that address under the key url to
 * ProductDetailsUrlActivity through ActivityNavigator. The context given to the constructor is
 * used for image loading and must be an Activity for that navigation.
 */
package com.brasanix.mitao.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class DiaryGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShopGoodsData.result> goods;

    public DiaryGoodsAdapter(Context context, List<ShopGoodsData.result> goods) {
        this.context = context;
        this.goods = goods;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoods((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_diary_goods, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindGoods(ViewHolder holder, final int position) {

        final ShopGoodsData.result item = goods.get(position);
        // getImgUrl must not return null. When it is empty the image comes from getImages instead,
        // with the same 175 dp square size and the same empty-shop drawable for loading and
        // errors.
        if (!item.getImgUrl().isEmpty()) {
            Glide.with(context)
                    .load(item.getImgUrl())
                    .override(ToastUtil.dpToPx(context,175),ToastUtil.dpToPx(context,175))
                    .error(R.drawable.ic_bg_shop_empty)
                    .placeholder(R.drawable.ic_bg_shop_empty)
                    .into(holder.goodsImage);
        } else {
            Glide.with(context)
                    .load(item.getImages())
                    .override(ToastUtil.dpToPx(context,175),ToastUtil.dpToPx(context,175))
                    .error(R.drawable.ic_bg_shop_empty)
                    .placeholder(R.drawable.ic_bg_shop_empty)
                    .into(holder.goodsImage);
        }
        holder.describeView.setText(item.getGoodsName());
        // The price is appended as it stands, with no rounding or fixed number of decimals.
        holder.nowPriceView.setText("¥" + item.getLowSellingPrice());
        // Appending an empty string turns the value into text before it reaches setText.
        holder.memberPriceView.setText(item.getLowVipPrice() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ProductURL = H5Urls.productDetailsUrl;
                // User params are added before productId, so productId always ends up last in the
                // address.
                ProductURL = ShareDialogs.appendUserParams(ProductURL,context);
                ProductURL += "&productId=" + item.getVirtualGoodsCode();
                Logger.log("ProductURL=",ProductURL);
                // The cast throws ClassCastException if the adapter was built with a context that
                // is not an Activity.
                ActivityNavigator.startActivity((Activity) context,ProductDetailsUrlActivity.class,false,true,"url",ProductURL);
            }
        });

    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;//货品图片
        TextView describeView;//货品描述
        TextView nowPriceView;//现价
        TextView memberPriceView;//会员价

        public ViewHolder(View view) {
            super(view);
            goodsImage = (ImageView) view.findViewById(R.id.iv_shop_goods);
            describeView = (TextView) view.findViewById(R.id.tv_shop_goods_describe);
            nowPriceView = (TextView) view.findViewById(R.id.tv_shop_now_price);
            memberPriceView = (TextView) view.findViewById(R.id.tv_shop_member_price);

        }
    }

}

/*
 * Binds shop product entries to rows through the BaseQuickAdapter library. The library creates
 * each row as the inner ViewHolder, which looks up its views once. It then passes each row and its
 * bean to bindGoods through convert. bindGoods loads the product image as a 175dp square, shows
 * the type tag only when isHot is "0", and fills the current, market and member prices. It also
 * sets a click that opens the product detail web page for that product's code. The click casts
 * mContext to Activity, so the adapter must run in an Activity context.
 */
package com.brasanix.mitao.adapter.shop;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.util.List;

public class NewShopGoodsAdapter extends BaseQuickAdapter<ShopGoodsData.result, NewShopGoodsAdapter.ViewHolder> {
    public NewShopGoodsAdapter(int layoutResId, @Nullable List<ShopGoodsData.result> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(ViewHolder holder, ShopGoodsData.result bean) {
        // Rows are created as the inner ViewHolder type, the adapter's second type argument.
        bindGoods((ViewHolder) holder,bean);
    }
    public class ViewHolder extends BaseViewHolder {
        /**
         * Views are looked up once per created row and reused on every later bind of that row.
         */
        TextView goodsTypeTag, goodsDescribe, nowPrice, oldPrice,memberPrice;
        ImageView goodsImage;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsTypeTag = (TextView) itemView.findViewById(R.id.tv_goods_type);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_shop_goods);
            goodsDescribe = (TextView) itemView.findViewById(R.id.tv_shop_goods_describe);
            nowPrice = (TextView) itemView.findViewById(R.id.tv_shop_now_price);
            oldPrice = (TextView) itemView.findViewById(R.id.tv_shop_old_price);
            if (goodsDescribe!=null) {
                // setFlags replaces the paint's whole flag set with the strike-through flag rather
                // than adding it to the existing flags.
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            }
            memberPrice= (TextView) itemView.findViewById(R.id.tv_shop_member_price);
        }
    }
    /**
     * 商品
     */
    protected void bindGoods(NewShopGoodsAdapter.ViewHolder viewHolder, final ShopGoodsData.result bean) {


        // The same 175dp size, converted to pixels, goes to appendImageSize together with the
        // image URL and to override, so Glide decodes the image at that size; the color resource
        // shows while loading and on failure.
        com.bumptech.glide.Glide.with(mContext)
                .load(AppUtils.appendImageSize(bean.getImgUrl(), ToastUtil.dip2px(mContext, 175.0F), ToastUtil.dip2px(mContext, 175.0F)))
                .override(ToastUtil.dip2px(mContext, 175.0F), ToastUtil.dip2px(mContext, 175.0F))
                .error(R.color.color_line_navbar)
                .placeholder(R.color.color_line_navbar)
                .into(viewHolder.goodsImage);
        // The isEmpty check comes first so a null isHot is never dereferenced; only "0" shows the
        // tag. Both branches set the visibility because a recycled row may still show the previous
        // product's tag.
        if (!TextUtils.isEmpty(bean.getIsHot()) && bean.getIsHot().equals("0")){
            viewHolder.goodsTypeTag.setVisibility(View.VISIBLE);
        }else{
            viewHolder.goodsTypeTag.setVisibility(View.GONE);
        }

        viewHolder.goodsDescribe.setText(bean.getGoodsName());
        // The current and market prices get a ¥ prefix, while the member price is shown as bare
        // text.
        viewHolder.nowPrice.setText("¥" + bean.getLowSellingPrice());
        viewHolder.oldPrice.setText("¥" + bean.getLowMarketPrice());
        viewHolder.memberPrice.setText(""+bean.getLowVipPrice());
        // A new listener is set on every bind, replacing the one from the row's previous bean, so
        // a recycled row opens the product it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            //点击
            @Override
            public void onClick(View view) {
                // The product code is joined with "&productId=" after whatever appendUserParams
                // returns for the base detail URL.
                String url = ShareDialogs.appendUserParams(H5Urls.productDetailsUrl,mContext)+"&productId="+bean.getVirtualGoodsCode();
                Logger.log("ProductURL=",url);
                // The built URL is passed to the detail screen under the extra key "url".
                ActivityNavigator.startActivity((Activity) mContext, ProductDetailsUrlActivity.class, false, true,"url",url);
            }
        });
    }
}

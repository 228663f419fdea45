/*
 * Backs a shopping-cart ListView: each row shows one cart item's image, price, count,
 * specification and selection mark, and its plus, minus and check buttons send the change to the
 * server through updateNum or updateCheck. Those requests change the item in the shared list only
 * on success, then call notifyDataSetChanged so getView redraws the visible rows, and pass the
 * server's result text to the CartListener. Rows whose count exceeds stock, or whose getIsOut is
 * "1", get a fixed image and are deselected locally. When showGuide is set, row 0 carries a
 * dismissible guide overlay.
 */
package com.brasanix.mitao.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.shop.CartGoodsData;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品adapter
 */
public class CartGoodsAdapter extends BaseAdapter {
    /**
     * Keeps the caller's list by reference, replacing the empty list from the field initializer,
     * so edits the caller makes show up after the next notifyDataSetChanged, and the count and
     * check changes made here are visible to the caller.
     */
    public CartGoodsAdapter(Context context, List<CartGoodsData.result> carts){
        this.cartItems = carts;
        this.context = context;
    }
    private List<CartGoodsData.result> cartItems=new ArrayList<>();
    private Context context;

    @Override
    public int getCount() {
        return cartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return cartItems.get(position);
    }

    /**
     * Uses the row position as the id, so an item's id changes when items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class GoodsViewHolder{
        ImageView goodsImage,checkBox,addButton,reduceButton,guideImage;
        TextView describeText,priceText,numText,standardText;
    }
    /**
     * Receives result text and check changes after successful server updates; it may be null, and
     * each call site checks for that.
     */
    private CartListener listener;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the guide click handler below can reach this row's views.
        final GoodsViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // looked up once; otherwise the holder stored in the tag is reused.
        if (convertView==null){
            holder=new GoodsViewHolder();
            convertView=View.inflate(context, R.layout.item_shopping_cart_goods,null);
            holder.goodsImage= (ImageView) convertView.findViewById(R.id.iv_shopping_cart_goods);
            holder.describeText= (TextView) convertView.findViewById(R.id.tv_goods_describe);
            holder.priceText= (TextView) convertView.findViewById(R.id.tv_order_goods_price);
            holder.numText= (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.checkBox= (ImageView) convertView.findViewById(R.id.iv_cart_goods_check);
            holder.addButton= (ImageView) convertView.findViewById(R.id.iv_goods_add);
            holder.reduceButton= (ImageView) convertView.findViewById(R.id.iv_goods_reduce);
            holder.standardText= (TextView) convertView.findViewById(R.id.tv_goods_standard);
            holder.guideImage = (ImageView) convertView.findViewById(R.id.iv_guide);
            convertView.setTag(holder);
        }else {
            holder= (GoodsViewHolder) convertView.getTag();
        }

        // Both branches set the overlay visibility, since a recycled row may still show it from
        // another position. Tapping it hides it and stores false under "is_guide_delete"; this
        // handler does not change showGuide, so whether row 0 shows it again on a later redraw
        // depends on the owner.
        if (showGuide && position == 0) {
            holder.guideImage.setVisibility(View.VISIBLE);
            //引导
            holder.guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.guideImage.setVisibility(View.GONE);
                    PrefsHelper.putBoolean(context, "is_guide_delete", false);
                }
            });
        } else {
            holder.guideImage.setVisibility(View.GONE);
        }

        final CartGoodsData.result goods= cartItems.get(position);
        // A count above 1 shows the active minus icon; at 1 the other icon is shown, matching the
        // minus handler, which sends nothing at 1.
        if (goods.getNum()>1){
            holder.reduceButton.setImageResource(R.drawable.ic_shop_reduce);
        }else {
            holder.reduceButton.setImageResource(R.drawable.icon_subproduct);
        }

        /****商品库存为0或小于购买数量*****/
        if (goods.getNum() > Integer.parseInt(goods.getAvailableInventory())) {
            // Stock arrives as a string and is parsed on every bind, so a non-numeric value
            // throws. Example: count 3 with inventory "2" takes this branch, shows the low-stock
            // image and clears the check flag in memory only, with no server call. This test runs
            // before the delisted test, so an item that is both shows the low-stock image.
            holder.goodsImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_shop_low_stocks));
            goods.setCheck(0);
        } else if (goods.getIsOut().equals("1")) { //下架
            goods.setCheck(0);
            holder.goodsImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_shop_is_out));
        } else {
            // Only items that pass both tests load their image URL, with a placeholder colour
            // while loading and on error.
            Glide.with(context).load(goods.getImgUrl()).error(R.color.color_line_navbar).placeholder(R.color.color_line_navbar).into(holder.goodsImage);
        }
        /*****Adapter视图初始化****/
        holder.priceText.setText("¥"+goods.getSellingPrice());
        // The empty-string prefix turns the int count into text; setText with a bare int would
        // treat it as a resource id.
        holder.numText.setText(""+goods.getNum());
        holder.describeText.setText(goods.getGoodsName());
        // A null or empty specification hides the field, so a recycled row does not keep another
        // item's text.
        if (!TextUtils.isEmpty(goods.getSpecifications())) {
            holder.standardText.setText(goods.getSpecifications());
            holder.standardText.setVisibility(View.VISIBLE);
        } else {
            holder.standardText.setVisibility(View.GONE);
        }
        // Read after the stock checks above, so an item they deselected is drawn unchecked.
        if (goods.getCheck() == 1) {
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
        } else {
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
        }
        /**增加数量**/
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at bind time; listeners are replaced on every bind, so a
                // recycled row never acts on its former item. The request carries count + 1, and
                // the local count changes only when the server accepts it.
                if (goods.getNum()>Integer.parseInt(goods.getAvailableInventory())){
                    ToastUtil.show(context,"该商品库存不足");
                }else if(goods.getIsOut().equals("1")){
                    ToastUtil.show(context,"该商品已经下架");
                }else{
                    int num=goods.getNum();
                    num++;
                    updateNum(goods.getGoodsCode(),num,goods);
                }

            }
        });
        /**减少数量**/
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count floor is 1: at 1 nothing is sent, so this button never takes an item
                // out of the cart.
                if (goods.getIsOut().equals("1")) {
                    ToastUtil.show(context,"该商品已经下架");
                } else {
                    int num = goods.getNum();
                    if (num != 1) {
                        num--;
                        updateNum(goods.getGoodsCode(),num, goods);
                    }
                }
            }
        });
        /**变更选中状态**/
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Sends the opposite of the current flag as "0" or "1"; the local flag flips only
                 // in updateCheck's success callback.
                 String isChecked = goods.getCheck()==1?"0":"1";
                updateCheck(goods.getGoodsCode(),isChecked,goods);
            }
        });
        return convertView;
    }

    public void setCartListener(CartListener listener) {
        this.listener = listener;
    }

    /**
     * onResult gets the response's result string after either kind of update; onCheckChanged gets
     * the new "0" or "1" only after a check update.
     */
    public interface CartListener{
        void onResult(String str);
        void onCheckChanged(String isCheck);
    }

    /***选中状态更新**/
    public void updateCheck(String goodsCode, final String check, final CartGoodsData.result goods) {
        // Public so the owning screen can call it too. An empty goodsCode leaves that parameter
        // out of the request, and a null goods skips the local change but still refreshes and
        // notifies.
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/cart/updateCartGoodsCheck", true, context, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData response) {
                //更新视图
                if (goods != null) {
                    // From getView, check is "0" or "1", so parseInt succeeds; other callers must
                    // pass a numeric string.
                    goods.setCheck(Integer.parseInt(check));
                }
                notifyDataSetChanged();
                if (listener != null)
                    listener.onResult(response.getResult());
                if (listener != null) {
                    listener.onCheckChanged(check);
                }
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                // Matches the server's exact text for a login on another device and sends the user
                // to the login screen; the cast needs the adapter built with an Activity context.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash((Activity) CartGoodsAdapter.this.context);
                }
            }
        };
        if (!TextUtils.isEmpty(goodsCode))
            request.addParam("goodsCode",goodsCode);
        request.addParam("check",check);
        request.execute();
    }
    /**购物车数量变更**/
    private void updateNum(String goodsCode, final int num,final CartGoodsData.result goods){
        ApiRequest<ReturnData> addCart=new ApiRequest<ReturnData>("api/cart/updateCartGoodsNum", true, context,ReturnData.class) {
            @Override
            public void onSuccess(ReturnData content) {
                // The new count is stored only after success, so a failed request leaves the shown
                // count unchanged.
                goods.setNum(num);
                notifyDataSetChanged();
                if(listener!=null)
                    listener.onResult(content.getResult());
            }

            @Override
            public void onException(Exception exception) {
                super.onException(exception);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                // Same login-elsewhere handling as in updateCheck, with the same Activity context
                // requirement.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash((Activity) CartGoodsAdapter.this.context);
                }
            }
        };
        addCart.addParam("goodsCode",goodsCode);
        addCart.addParam("num", num);
        addCart.execute();
    }

    /**
     * Read in getView for row 0; a change appears on the next redraw, such as one triggered by
     * notifyDataSetChanged.
     */
    private boolean showGuide;
    public void setShowGuide(boolean showGuide) {this.showGuide = showGuide;}


}

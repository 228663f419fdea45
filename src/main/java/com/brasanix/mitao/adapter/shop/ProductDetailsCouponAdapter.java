/*
 * Lists a product's coupons with value, name, validity range and a claim button, and claims a
 * coupon through a network request. At bind time a getGetType of 1 gives the button a grey,
 * disabled claimed look; any other value gives an enabled claim look. Tapping the button calls
 * receiveCoupon, which sends the coupon's batch code to "api/goods/getShopCoupons". On a true
 * result it sets the bean's getType to 1 and rebinds only that row, so the button switches to the
 * disabled look. The coupon list is held by reference and updated in place.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.shop.ShopCouponData;

import java.util.List;

/**
 * Purpose:领取优惠券——适配器
 */

public class ProductDetailsCouponAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShopCouponData.result> couponList;

    class CouponHolder extends RecyclerView.ViewHolder {
        public TextView valueView;
        public TextView contentView;
        public TextView dateView;
        public TextView receiveButton;

        public CouponHolder(View view) {
            super(view);
            valueView = (TextView) view.findViewById(R.id.tv_coupons_values);
            contentView = (TextView) view.findViewById(R.id.tv_coupons_content);
            dateView = (TextView) view.findViewById(R.id.tv_coupons_date);
            receiveButton = (TextView) view.findViewById(R.id.tv_receive);
        }
    }

    public ProductDetailsCouponAdapter(Context context, List<ShopCouponData.result> mList) {
        this.context = context;
        this.couponList = mList;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CouponHolder) holder, position);
    }

    public CouponHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_receive_coupons, null);
        return new CouponHolder(view);
    }

    /**
     * The three type checks run the same steps. Only types 1, 2 and 3 fill the row; for any other
     * type, the holder keeps whatever a previous bind left in it.
     */
    public void bindHolder(CouponHolder holder, final int position) {
        final ShopCouponData.result coupon = couponList.get(position);
        if (coupon.getType() == 3) {
            holder.contentView.setText(coupon.getName());
            holder.valueView.setText(coupon.getMoney());
            // The validity text is a label followed by the start and end times joined with "-".
            holder.dateView.setText("使用期限" + coupon.getStrTime() + "-" + coupon.getEndTime());
            // A getGetType of 1 means the coupon is already claimed. The button is disabled so it
            // delivers no clicks, and the other branch re-enables it for recycled rows.
            if (coupon.getGetType() == 1) {
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_commenttext));
                holder.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.already_receive_coupons));
                holder.receiveButton.setEnabled(false);
                holder.receiveButton.setText("已领取");
            } else {
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_31D2D0));
                holder.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.receive_coupons));
                holder.receiveButton.setEnabled(true);
                holder.receiveButton.setText("领取");
            }
        }
        if (coupon.getType() == 2) {
            holder.contentView.setText(coupon.getName());
            holder.valueView.setText(coupon.getMoney());
            holder.dateView.setText("使用期限" + coupon.getStrTime() + "-" + coupon.getEndTime());
            if (coupon.getGetType() == 1) {
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_commenttext));
                holder.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.already_receive_coupons));
                holder.receiveButton.setEnabled(false);
                holder.receiveButton.setText("已领取");
            } else {
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_31D2D0));
                holder.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.receive_coupons));
                holder.receiveButton.setEnabled(true);
                holder.receiveButton.setText("领取");
            }
        }
        if (coupon.getType() == 1) {
            holder.contentView.setText(coupon.getName());
            holder.valueView.setText(coupon.getMoney());
            holder.dateView.setText("使用期限" + coupon.getStrTime() + "-" + coupon.getEndTime());
            if (coupon.getGetType() == 1) {
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_commenttext));
                holder.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.already_receive_coupons));
                holder.receiveButton.setEnabled(false);
                holder.receiveButton.setText("已领取");
            } else {
                holder.receiveButton.setTextColor(context.getResources().getColor(R.color.color_31D2D0));
                holder.receiveButton.setBackground(context.getResources().getDrawable(R.drawable.receive_coupons));
                holder.receiveButton.setEnabled(true);
                holder.receiveButton.setText("领取");
            }
        }
        //领取点击事件
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                receiveCoupon(position, coupon);

            }
        });
    }

    @Override
    public int getItemCount() {
        return couponList.size();
    }


    /*
    * 领取优惠券
    * */
    private void receiveCoupon(final int position, final ShopCouponData.result bean) {
        // ReturnTrueData is the class the response is parsed into for onSuccess.
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>("api/goods/getShopCoupons", true, context, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData returntruedata) {
                // On success, the bean's getType is set to 1 so any later bind shows it as
                // claimed. notifyItemChanged then rebinds only the row at the captured position.
                if (returntruedata.isResult()) {
                    ToastUtil.show(context, "领取成功");
                    bean.setGetType(1);
                    notifyItemChanged(position);
                } else {
                    // A false result leaves the bean unchanged, so the button stays enabled and
                    // the claim can be tried again.
                    ToastUtil.show(context, "失败");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
            }
        };
        // The coupon's batch code is the only parameter sent with the claim.
        apiRequest.addParam("batchCode", bean.getBatchCode());
        apiRequest.execute(new Void[0]);
    }
}

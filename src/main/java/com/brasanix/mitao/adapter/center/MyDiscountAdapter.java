/*
 * Renders discount coupons in a RecyclerView and decides where a tap on each one leads. bindItem
 * lays out a coupon one of two ways, depending on whether its type is "3". The pageType string
 * from setPageType picks the padding and whether the type text shows. pageType, together with the
 * coupon's type, isAll and size fields, also picks the tap target: MainActivity with a jumptowhere
 * extra, a product details page opened by URL, or a goods query by virtual goods code. setPageType
 * must be called before the first bind, because pageType starts null and equals is called on it.
 */
package com.brasanix.mitao.adapter.center;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.activity.shop.QueryGoodsByCodeActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.center.DiscountData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.util.List;

public class MyDiscountAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DiscountData.result> discounts;
    /**
     * Compared only against "1" and "2". Any value other than "1" gets the same layout as "2".
     */
    private String pageType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DiscountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public MyDiscountAdapter(Context context, List<DiscountData.result> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public DiscountViewHolder createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_single_discount, null);
        DiscountViewHolder vh = new DiscountViewHolder(view);
        return vh;
    }

    public void bindItem(DiscountViewHolder holder, int position) {
        final DiscountData.result item = discounts.get(position);
        // Type "3" shows the crown, puts the coupon name in the sum, sets a fixed type text and
        // hides the content line. Its top padding number is 27, against 14 for other coupons.
        if (item.getType().equals("3")) {
            holder.crownImage.setVisibility(View.VISIBLE);
            holder.sumText.setText(item.getName());
            holder.typeText.setText("全系商品");
            holder.contentText.setVisibility(View.GONE);
            // Page type "1" gives a bottom padding number of 23 and hides the type text; any other
            // page type gives 15 and shows it, in both layouts.
            if (pageType.equals("1")) {
                holder.itemLayout.setPadding(0, ToastUtil.dp2px(context, 27), 0, ToastUtil.dp2px(context, 23));
                holder.typeText.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setPadding(0, ToastUtil.dp2px(context, 27), 0, ToastUtil.dp2px(context, 15));
                holder.typeText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.crownImage.setVisibility(View.GONE);
            // The amount and its unit get different sizes. For a money of 50 the text is three
            // characters: characters 0 and 1 get 20 and character 2 gets 12, in dip units because
            // of the true argument.
            SpannableString span = new SpannableString(item.getMoney() + "元");
            span.setSpan(new AbsoluteSizeSpan(20, true), 0, span.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(12, true), span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.sumText.setText(span);
            holder.typeText.setText(item.getGoodsName());
            holder.contentText.setVisibility(View.VISIBLE);
            if (pageType.equals("1")) {
                holder.itemLayout.setPadding(0, ToastUtil.dp2px(context, 14), 0, ToastUtil.dp2px(context, 23));
                holder.typeText.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setPadding(0, ToastUtil.dp2px(context, 14), 0, ToastUtil.dp2px(context, 15));
                holder.typeText.setVisibility(View.VISIBLE);
            }
        }
        holder.dateText.setText("使用期限:" + item.getStrTime() + "-" + item.getEndTime());
        // contentText is filled for every coupon, even when the type "3" branch has hidden it.
        holder.contentText.setText(item.getName());
        // A new listener at each bind captures this row's item, so a recycled holder always routes
        // by its current coupon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: a type "3" coupon on page "2", any coupon on page "1", or a
                // coupon with isAll "1" opens MainActivity with jumptowhere "1". Otherwise size
                // "1" opens the product page, and any other size opens the goods query.
                if (item.getType().equals("3")&&pageType.equals("2")) {
                    // context must be an Activity, since every navigation casts it.
                    ActivityNavigator.startActivity((Activity) context, MainActivity.class, false, true, "jumptowhere", "1");
                } else {
                    if (pageType.equals("1")) {
                        ActivityNavigator.startActivity((Activity) context, MainActivity.class, false, true, "jumptowhere", "1");
                    } else {
                        if (item.getIsAll().equals("1")) {
                            ActivityNavigator.startActivity((Activity) context, MainActivity.class, false, true, "jumptowhere", "1");
                        } else {
                            if (item.getSize().equals("1")) {
                                // The product id goes after the user parameters, so a virtual
                                // goods code of 123 ends the URL with &productId=123.
                                String url = ShareDialogs.appendUserParams(H5Urls.productDetailsUrl, context) + "&productId=" + item.getVirtualGoodsCode();
                                Logger.logWithTag("URL", url);
                                ActivityNavigator.startActivity((Activity) context, ProductDetailsUrlActivity.class, false, true, "url", url);
                            } else {
                                ActivityNavigator.startActivity((Activity) context, QueryGoodsByCodeActivity.class, false, true, "virtualGoodsCode", item.getVirtualGoodsCode());
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }

    class DiscountViewHolder extends RecyclerView.ViewHolder {
        TextView sumText;
        TextView contentText;
        TextView dateText;
        TextView typeText;
        TextView goShoppingText;
        ImageView crownImage;
        RelativeLayout itemLayout;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            sumText = (TextView) itemView.findViewById(R.id.tv_discount_sum);
            contentText = (TextView) itemView.findViewById(R.id.tv_discount_content);
            dateText = (TextView) itemView.findViewById(R.id.tv_discount_date);
            typeText = (TextView) itemView.findViewById(R.id.tv_discount_type);
            goShoppingText = (TextView) itemView.findViewById(R.id.tv_go_to_shopping);
            crownImage = (ImageView) itemView.findViewById(R.id.iv_crown);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}

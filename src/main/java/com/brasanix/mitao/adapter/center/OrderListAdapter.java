/*
 * Shows orders in a RecyclerView, one item_paylist card per OrderListData.resultBean. Binding
 * clears the card's goods container and inflates one item_payproduct row per goods entry. It then
 * sets the totals line and status text, and updateOrderButtons picks which of the three action
 * buttons appear for the order status. Order type "1" shows currency prices with a struck-through
 * market price, and other types show a tao icon and points. Clicks on a goods row or an action
 * button go to the single OnViewClickListener with the clicked view and the order position.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<OrderListData.resultBean> resultBeans;
    private OnViewClickListener listener;

    /**
     * Can be set before or after rows are bound, because the click handlers read this field when
     * the click happens; with no listener, clicks do nothing.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public OrderListAdapter(Context context, List<OrderListData.resultBean> resultBeans) {
        // Keeps the application context, which Glide and the inflater then use for every goods
        // row.
        this.context = context.getApplicationContext();
        this.resultBeans = resultBeans;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        View item = View.inflate(parent.getContext(), R.layout.item_paylist, null);
        return new OrderViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderItem((OrderViewHolder) holder, position);
    }

    public void bindOrderItem(OrderViewHolder holder, final int position) {
        // Holders are recycled, so the goods container is emptied before this order's rows are
        // added; without that, a reused card would keep the previous order's goods. The goods list
        // must be non-null.
        final OrderListData.resultBean resultBean = resultBeans.get(position);
        //清空订单商品详情显示的内容
        holder.goodsContainer.removeAllViews();
        //填充数据
        for (int i=0; i< resultBeans.get(position).getGoodsList().size(); i++) {
            // Each goods entry gets a freshly inflated row, so settings such as the strike-through
            // paint flags start from the layout defaults each time.
            OrderListData.resultBean.GoodsListBean orderProduct = (OrderListData.resultBean.GoodsListBean) resultBeans.get(position).getGoodsList().get(i);
            //添加商品信息
            View orderitemView = inflater.inflate(R.layout.item_payproduct, null);
            //查看订单详情
            orderitemView.findViewById(R.id.itemlayout_pay_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the order position captured at bind time, with the details layout as
                    // the view, unlike the action buttons, which read getAdapterPosition when
                    // clicked.
                    if (listener != null) {
                        listener.onViewClick(v, position);
                    }
                }
            });
            ImageView imageIcon = (ImageView) orderitemView.findViewById(R.id.iv_pay_product);
            TextView tvIcon = (TextView) orderitemView.findViewById(R.id.tv_product_name);
            TextView tvStyle = (TextView) orderitemView.findViewById(R.id.tv_product_describe);
            TextView tvPrice = (TextView) orderitemView.findViewById(R.id.tv_product_price);
            TextView tvPriceState = (TextView) orderitemView.findViewById(R.id.tv_product_num);
            TextView tvNewPrice = (TextView) orderitemView.findViewById(R.id.itemtv_payproduct_price);
            ImageView imageTao = (ImageView) orderitemView.findViewById(R.id.itemimg_pay_tao);
            //Glide加载暂无图片
            com.bumptech.glide.Glide.with(context).load(orderProduct.getImgProduct())
                    .dontAnimate().placeholder(R.color.color_linedeep_color)
                    .into(imageIcon);
            tvIcon.setText(""+orderProduct.getName());
            tvStyle.setText("颜色分类:"+orderProduct.getRemarkProduct());
            tvPriceState.setText("x"+orderProduct.getNum());
            //按订单类型设置图标和金额的显示
            if (resultBean.getOrderType().equals("1")) {
                // The order type must be non-null. For type "1" with price 59 and market price 99,
                // the row shows "￥59" next to a crossed-out "￥99"; other types show the tao icon
                // and the bare price without a currency sign.
                imageTao.setVisibility(View.GONE);
                tvPrice.setText("￥"+orderProduct.getPrice());
                tvNewPrice.setVisibility(View.VISIBLE);
                tvNewPrice.setText("￥"+orderProduct.getMarketPrice());
                // setFlags replaces every paint flag, so anti-aliasing is set again together with
                // the strike-through.
                tvNewPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            } else {
                imageTao.setVisibility(View.VISIBLE);
                tvPrice.setText(""+orderProduct.getPrice());
                tvNewPrice.setVisibility(View.GONE);
            }
            //填充订单商品信息
            holder.goodsContainer.addView(orderitemView);
        }
        // Statuses 10 and 31 read "需付" and every other status reads "实付"; for example, 3 items at
        // status 10 give "共3件商品 需付:  ".
        if (resultBean.getOrderStatus() == 10 || resultBean.getOrderStatus() == 31){
            holder.totalInfoText.setText("共"+ resultBean.getNumTotal() +"件商品 需付:  ");
        } else {
            holder.totalInfoText.setText("共"+ resultBean.getNumTotal() +"件商品 实付:  ");
        }
        //按订单类型设置图标和金额的显示
        if (resultBean.getOrderType().equals("1")) {
            holder.taoImage.setVisibility(View.GONE);
            // The shipping note is added only for a positive shipping amount. With integer amounts
            // 120 and 10 the text is "￥120(含运费￥10)", and with shipping 0 it is "￥120".
            if (resultBean.getShippingAmount() > 0) {
                holder.totalPriceText.setText("￥"+resultBean.getPayAmount()+"(含运费￥"+ resultBean.getShippingAmount()+")");
            } else {
                holder.totalPriceText.setText("￥"+resultBean.getPayAmount());
            }
        } else {
            // Orders not of type "1" show the integral value next to the tao icon instead of a
            // currency amount.
            holder.taoImage.setVisibility(View.VISIBLE);
            holder.totalPriceText.setText(""+resultBean.getIntegral());
        }
        //填充订单状态和操作按钮信息
        holder.statusText.setText(resultBean.getOrderStatusName());
        //显示操作按钮信息
        updateOrderButtons(resultBean.getOrderStatus(), holder);
    }

    /**
     * 按订单状态更新按钮状态
     */
    public void updateOrderButtons(int orderStatus, OrderViewHolder holder) {
        // Every case sets the layout and all three buttons, because a recycled holder would
        // otherwise keep the last order's buttons. Status 10 shows all three, 22 shows the second
        // and third, and 30 only the second. Statuses 20, 21, 31, 32 and any other value hide the
        // layout and all buttons.
        switch (orderStatus) {
            case 10:
                // 按钮“联系客服”、“取消订单”、“付款”
                holder.orderLayout.setVisibility(View.VISIBLE);
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText("联系客服");
                holder.secondButton.setText("取消订单");
                holder.thirdButton.setText("付款");
                break;
            case 20:
                holder.orderLayout.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                break;
            case 21:
                holder.orderLayout.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                break;
            case 22:
                // 按钮“查看物流”、“确认收货”
                holder.orderLayout.setVisibility(View.VISIBLE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText("查看物流");
                holder.thirdButton.setText("确认收货");
                break;
            case 30:
                // 按钮“查看物流”
                holder.orderLayout.setVisibility(View.VISIBLE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.VISIBLE);
                holder.thirdButton.setVisibility(View.GONE);
                holder.secondButton.setText("查看物流");
                break;
            case 31:
                holder.orderLayout.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                break;
            case 32:
                holder.orderLayout.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                break;
            default:
                holder.orderLayout.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return resultBeans == null ? 0 : resultBeans.size();
    }

    /**
     * Looks up the card's views once per holder and routes clicks on the three action buttons to
     * the listener, which tells them apart by the view it receives, since the position names only
     * the order.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout orderLayout;
        public TextView firstButton;
        public TextView secondButton;
        public TextView thirdButton;
        private TextView statusText;
        private ImageView taoImage;
        private TextView totalInfoText; //共n件商品 需付/实付
        private TextView totalPriceText; //总价 =¥n
        public LinearLayout goodsContainer; //订单商品列表容器

        public OrderViewHolder(View itemView) {
            super(itemView);
            this.goodsContainer = (LinearLayout) itemView.findViewById(R.id.layoutitem_pay_content);
            this.firstButton = (TextView) itemView.findViewById(R.id.orderbtn_doone);
            this.secondButton = (TextView) itemView.findViewById(R.id.orderbtn_dotwo);
            this.thirdButton = (TextView) itemView.findViewById(R.id.orderbtn_dothree);
            this.statusText = (TextView) itemView.findViewById(R.id.itemtv_order_status);
            this.totalInfoText = (TextView) itemView.findViewById(R.id.tvitem_pay_totalinfo);
            this.totalPriceText = (TextView) itemView.findViewById(R.id.tvitem_pay_totolprice);
            this.taoImage = (ImageView) itemView.findViewById(R.id.itemimg_pay_totaltao);
            this.orderLayout = (RelativeLayout) itemView.findViewById(R.id.layout_orderlist);
            this.firstButton.setOnClickListener(this);
            this.secondButton.setOnClickListener(this);
            this.thirdButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener!=null) {
                // The position is read at click time and can be RecyclerView.NO_POSITION while the
                // adapter is updating; it is passed on unchecked.
                listener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}

/*
 * Draws the entries of a shipment trace as a vertical timeline. The first entry is coloured as the
 * latest step and gets the highlighted dot, and the last entry drops the connecting line below it.
 * An entry with a description shows a status icon and label in place of the dot. Each entry's time
 * text is split into a date part and a clock part, shown in two separate views.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.ExpressData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 物流列表详情适配器
 */
public class ExpressDetailsAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Entry 0 is treated as the newest step and the last entry as the end of the line, so the list
     * order decides which row is highlighted and which one loses the line.
     */
    private List<ExpressData.ResultBean.ShippingInfoBean> shippingInfo;

    private OnViewClickListener listener;

    public ExpressDetailsAdapter(Context context, List<ExpressData.ResultBean.ShippingInfoBean> shippingInfo) {
        this.context = context;
        this.shippingInfo = shippingInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpress((ExpressViewHolder) holder, position);
    }




    public ExpressViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_expressdetails, null);
        ExpressViewHolder viewHolder = new ExpressViewHolder(view);
        return viewHolder;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void bindExpress(ExpressViewHolder viewHolder, int position) {
        final ExpressData.ResultBean.ShippingInfoBean shipping = shippingInfo.get(position);
        // Both branches set all three colours because a recycled holder would otherwise keep the
        // colour of the row it showed before.
        if(position==0){
            viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.color_31D2D0));
            viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_31D2D0));
            viewHolder.minuteView.setTextColor(context.getResources().getColor(R.color.color_31D2D0));
        }else{
            viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.color_898989));
            viewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_898989));
            viewHolder.minuteView.setTextColor(context.getResources().getColor(R.color.color_898989));
        }
        if (position == shippingInfo.size() - 1) {//最后一条不显示连线
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        // getDesc must not return null. An empty description means a plain step, shown with a dot
        // only.
        if (shipping.getDesc().isEmpty()) {
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.pointView.setVisibility(View.VISIBLE);
            // The dot uses the same first-row rule as the text colour.
            if (position == 0) {
                viewHolder.pointView.setBackgroundResource(R.drawable.point_greenmain);
            } else {
                viewHolder.pointView.setBackgroundResource(R.drawable.point_c3c3c3);
            }
        } else {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.pointView.setVisibility(View.GONE);
            String desc = shipping.getDesc();
            // Only these two labels choose an icon; for any other label the icon keeps the
            // background it had before.
            if (desc.equals("已下单")) {
                viewHolder.statusIcon.setBackgroundResource(R.drawable.icon_express_start);
            } else if (desc.equals("已发货")) {
                viewHolder.statusIcon.setBackgroundResource(R.drawable.icon_express_goods);
            }
            viewHolder.statusView.setText(desc + "");
        }
        // getTime must not return null. An empty time leaves the date and clock views with
        // whatever text they held.
        if (!shipping.getTime().isEmpty()) {
            // The value must hold a date, a space and a clock time; without a space time[1] does
            // not exist and an exception is thrown.
            String[] time = shipping.getTime().split(" ");
            // Characters from index 5 onward are kept: for a date shaped yyyy-MM-dd this drops the
            // year and its dash and leaves MM-dd.
            viewHolder.dayView.setText(time[0].substring(5, time[0].length()));
            // The first five characters of the clock part are kept, so HH:mm:ss becomes HH:mm; a
            // part shorter than five characters throws an exception.
            viewHolder.minuteView.setText(time[1].substring(0, 5));
        }
        // Appending an empty string makes a null value show as the text null instead of passing
        // null to setText.
        viewHolder.contentView.setText(shipping.getContext() + "");





    }


    @Override
    public int getItemCount() {
        return shippingInfo.size();
    }

    class ExpressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView statusIcon;
        public TextView lineView;//线
        public TextView pointView;//点
        public TextView contentView;//内容
        public TextView dayView;//天
        public TextView minuteView;//分钟
        public TextView statusView;//状态


        public ExpressViewHolder(View itemView) {
            super(itemView);

            statusIcon = (ImageView) itemView.findViewById(R.id.imgitem_expressdetails_view);
            lineView = (TextView) itemView.findViewById(R.id.tvitem_expressdetails_line);
            pointView = (TextView) itemView.findViewById(R.id.tvitem_expressdetails_point);
            contentView = (TextView) itemView.findViewById(R.id.tvitem_expressdetails_content);
            dayView = (TextView) itemView.findViewById(R.id.tvitem_expressdetails_timeday);
            minuteView = (TextView) itemView.findViewById(R.id.tvitem_expressdetails_timemin);
            statusView = (TextView) itemView.findViewById(R.id.tvitem_expressdetails_status);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}

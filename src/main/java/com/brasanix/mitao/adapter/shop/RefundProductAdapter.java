/*
 * Shows the goods of a refund as rows with image, name, spec and quantity, read from the detail
 * list by position. The spec and quantity values get fixed label prefixes. When clickListener is
 * set, the holder's onClick passes the clicked view and the row's current adapter position to it.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.shop.RefundData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * Purpose:退款商品——适配器
 */

public class RefundProductAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RefundData.ResultBean.GoodsDetailBean> detailList;
    /**
     * May be null; the holder checks before calling it.
     */
    private OnViewClickListener clickListener;

    class RefundProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView productImage;
        public TextView nameView, describeView, numView;

        public RefundProductHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.iv_refund_product);
            nameView = (TextView) view.findViewById(R.id.tv_refundproduct_name);
            describeView = (TextView) view.findViewById(R.id.tv_refundproduct_describe);
            numView = (TextView) view.findViewById(R.id.tv_refundproduct_num);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's current index, which can be
                // RecyclerView.NO_POSITION (-1) while the adapter's data is being changed.
                clickListener.onViewClick(view, getAdapterPosition());
            }
        }
    }

    public RefundProductAdapter(Context context, List<RefundData.ResultBean.GoodsDetailBean> list) {
        this.context = context;
        this.detailList = list;
    }

    @Override
    public RefundProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RefundProductHolder) holder, position);
    }

    public RefundProductHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_refundproduct, null);
        return new RefundProductHolder(view);
    }

    public void bindHolder(RefundProductHolder holder, int position) {
        final RefundData.ResultBean.GoodsDetailBean detail = detailList.get(position);
        holder.nameView.setText(detail.getGoodsName());
        // The remark and quantity are shown after their labels, so a quantity of 2 reads as the
        // quantity label followed by 2.
        holder.describeView.setText("规格:" + detail.getRemarkProduct());
        holder.numView.setText("数量:" + detail.getNum());
        // dontAnimate makes the loaded image appear without a transition, and the placeholder
        // color fills the view while loading.
        Glide.with(context)
                .load(detail.getImgProduct())
                .dontAnimate()
                .placeholder(R.color.color_linedeep_color)
                .into(holder.productImage);
    }

    @Override
    public int getItemCount() {
        return detailList.size();
    }
}

/*
 * Shows PayOrderData entries in a RecyclerView, one item_order_payment row each, and writes only
 * the entry's name into the row.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.PayOrderData;

import java.util.List;

public class PaymentsOrderAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PayOrderData> orders;

    public PaymentsOrderAdapter(Context context, List<PayOrderData> orders) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear once the adapter is
        // notified; it must be non-null for getItemCount.
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPaymentViewHolder(parent, viewType);
    }

    public PaymentViewHolder createPaymentViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context and no parent, not with the parent view's context.
        View item = View.inflate(context, R.layout.item_order_payment, null);
        return new PaymentViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPaymentOrder((PaymentViewHolder) holder, position);
    }

    public void bindPaymentOrder(PaymentViewHolder holder, int position) {
        holder.nameText.setText(orders.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Finds the name text and the icon once per holder, so rebinding only has to set text.
     */
    class PaymentViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_payment);
            icon = (ImageView) itemView.findViewById(R.id.iv_order);
        }
    }
}

/*
 * Lists payment detail records in a RecyclerView, one item_payments_details row per result,
 * showing the action name, the date and a signed amount. The sign comes from the single incomeType
 * set on the adapter, so all rows share it.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.PaymentDetailsData;

import java.util.List;

/**
 * 支付明细的适配器
 */
public class PaymentsDetailsAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PaymentDetailsData.result> results;
    /**
     * Must be set through setIncomeType before any row is bound, or equals on null throws;
     * changing it does not rebind rows already shown.
     */
    private String incomeType;

    public PaymentsDetailsAdapter(Context context, List<PaymentDetailsData.result> results) {
        this.context = context;
        this.results = results;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailsViewHolder(parent,viewType);
    }

    public DetailsViewHolder createDetailsViewHolder(ViewGroup parent, int viewType) {
        View item = View.inflate(context, R.layout.item_payments_details, null);
        return new DetailsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDetails((DetailsViewHolder) holder, position);
    }

    public void bindDetails(DetailsViewHolder holder, int position) {
        PaymentDetailsData.result result = results.get(position);
        // The two income types get a plus sign and any other type a minus: an amount of 20 shows
        // "+20元" for APP_INCOME and "-20元" for any type not listed here.
        if (incomeType.equals("APP_INCOME") || incomeType.equals("CARD_INCOME")) {
            holder.amountText.setText("+"+result.getAmount()+"元");
        } else {
            holder.amountText.setText("-"+result.getAmount()+"元");
        }
        holder.actionText.setText(result.getActionName());
        holder.dateText.setText(result.getCreateTime());
    }

    @Override
    public int getItemCount() {
        // The results list must be non-null; it is kept by reference, so changes to it need a
        // notify call before they show.
        return results.size();
    }

    class DetailsViewHolder extends RecyclerView.ViewHolder {

        //显示分别是支付类容，时间，金额
        TextView actionText, dateText, amountText;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            actionText = (TextView) itemView.findViewById(R.id.tv_payment_details);
            dateText = (TextView) itemView.findViewById(R.id.tv_payment_date);
            amountText = (TextView) itemView.findViewById(R.id.tv_payment_num);
        }
    }

}

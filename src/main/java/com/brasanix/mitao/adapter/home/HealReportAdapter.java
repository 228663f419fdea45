/*
 * Supplies report rows to a RecyclerView by inflating item_healthreport_list and caching its type,
 * result and level text views in a holder.
 */
package com.brasanix.mitao.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.home.HealthReportData;

import java.util.List;

/**
 * The items list is never assigned in this class, so getItemCount reports no rows until it is set.
 */
public class  HealReportAdapter extends RecyclerView.Adapter{
    private Context context;

    private List<HealthReportData> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createReportViewHolder creates every holder here.
        bindReport((ReportViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReportViewHolder(parent, viewType);
    }

    public ReportViewHolder createReportViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent view, and the row is inflated without attaching it, so
        // root layout params from the XML are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_healthreport_list,null);
        return new ReportViewHolder(view);
    }

    public void bindReport(ReportViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data exists.
        return items == null ? 0 : items.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder{
        private TextView typeText;
        private TextView resultText;
        private TextView levelText;

        public ReportViewHolder(View view) {
            super(view);
            typeText = (TextView)view.findViewById(R.id.tv_health_type);
            resultText = (TextView)view.findViewById(R.id.tv_health_result);
            levelText = (TextView)view.findViewById(R.id.tv_health_level);
        }
    }
}

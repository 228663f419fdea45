/*
 * Supplies a RecyclerView with rows inflated from the history item layout, always reporting five
 * items independent of any data. onBindViewHolder casts each holder to HistoryHolder, which holds
 * because onCreateViewHolder only creates that type.
 */
package com.brasanix.mitao.adapter.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.mitao.R;

public class HistoryAdapter extends RecyclerView.Adapter{

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryHolder((HistoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryHolder(parent, viewType);
    }
    public HistoryHolder createHistoryHolder(ViewGroup parent,int viewType){
        // With a null root the layout_ attributes of the row's root element are not applied, and
        // the RecyclerView supplies default layout parameters instead.
        View view=View.inflate(parent.getContext(), R.layout.item_custom_history,null);
        return new HistoryHolder(view);
    }
    public void bindHistoryHolder(HistoryHolder holder,int position){

    }
    @Override
    public int getItemCount() {
        return 5;
    }
    class HistoryHolder extends RecyclerView.ViewHolder{

        public HistoryHolder(View view) {
            super(view);

        }
    }
}

/*
 * Wraps an item view for RecyclerView, keeping its context, the view itself and an empty
 * SparseArray, and offers a static create method that does the same as calling the constructor.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    private View view;
    private Context context;
    private SparseArray<View> views;
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context=context;
        this.view=itemView;
        this.views=new SparseArray<>();
    }

    public static ViewHolder create(Context context, View itemView){
        return new ViewHolder(context,itemView);
    }

}

/*
 * Lists address names as clickable rows. The caller supplies the list and a row width, and every
 * bind sets the row to that width and a fixed 40 height. Clicks report the view and the adapter
 * position to the listener set with setItemClickListener.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.addressinfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * Shows address names in fixed-size rows of itemWidth by 40dp.
 */
public class AddressListAdapter extends RecyclerView.Adapter {

    /**
     * Held as the caller's own list, so changes the caller makes show up after a notify call;
     * getItemCount reads its size each time.
     */
    private List<addressinfo> addresses;
    private Context context;
    private int itemWidth;
    private OnViewClickListener itemClickListener;

    public AddressListAdapter(Context context, List<addressinfo> addresses, int itemWidth) {
        this.context = context;
        this.addresses = addresses;
        this.itemWidth = itemWidth;
    }

    public void setItemClickListener(OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AddressViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AddressViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the LayoutParams set in bindItem, not the XML root
        // attributes, control the row size.
        View view = View.inflate(parent.getContext(), R.layout.item_address, null);
        return new AddressViewHolder(view);
    }

    public void bindItem(AddressViewHolder holder, int position) {
        holder.nameText.setText(addresses.get(position).getName());
        // Reapplied on every bind because recycled rows come back with whatever params they had
        // before.
        holder.addressLayout.setLayoutParams(new LinearLayout.LayoutParams
                (itemWidth, ToastUtil.dip2px(context, 40.0F)));
    }


    class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public LinearLayout addressLayout;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_address);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.layout_address);

            addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No null check: a click throws if setItemClickListener was never called.
                    itemClickListener.onViewClick(v, getAdapterPosition());
                }
            });
        }


    }


    @Override
    public int getItemCount() {
        return addresses.size();
    }
}

/*
 * Shows address entries as RecyclerView rows, each with the joined province, city, district and
 * street text, the phone passed through AppUtils.maskMiddle, and the name, and marks the entry
 * whose defaultAddress flag is 0. Taps on the delete, edit, set-default and row views all go to
 * one OnViewClickListener with the row's adapter position, so the caller decides what each tap
 * does. updateDefaultAddress sends the chosen entry's id to the server and, on success, rewrites
 * every entry's flag, records the new selected position and redraws all rows. selectedPosition is
 * shared state written both by binding and by that success callback.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.shop.AddressListData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressShopListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, not copied: changes the caller makes to this list appear after a notify
     * call, and updateDefaultAddress edits these same entries in place.
     */
    private List<AddressListData.result> addresses;
    /**
     * Starts at 0; it is set when a row flagged as default is bound and when updateDefaultAddress
     * succeeds.
     */
    private int selectedPosition;//选中地址的下标
    private int screenWidth;

    private OnViewClickListener itemClickListener;
    /**
     * When true, rows that are not the default hide their set-default area.
     */
    private boolean hideSetDefault;

    public void setItemClickListener(OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AddressShopListAdapter(Context context, List<AddressListData.result> addresses, boolean hideSetDefault) {
        this.context = context;
        this.addresses = addresses;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.hideSetDefault = hideSetDefault;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder.
        bindAddress((AddressViewHolder) holder, position);
    }


    public AddressViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the layout_ sizes on the item's root are not applied, and
        // RecyclerView gives the row its default layout params.
        View view = View.inflate(parent.getContext(), R.layout.item_shop_address, null);
        AddressViewHolder ViewHolder = new AddressViewHolder(view);
        return ViewHolder;
    }

    /**
     * defaultAddress 0 marks the default row here and 1 marks any other; the default row's action
     * area shows its ticked mark.
     */
    public void bindAddress(AddressViewHolder viewHolder, int position) {
        final AddressListData.result address = addresses.get(position);
        // The parts are joined with no separator, and Java string concatenation prints a null part
        // as the text null.
        viewHolder.detailsView.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
        viewHolder.telView.setText(AppUtils.maskMiddle(address.getPhone()));
        viewHolder.nameView.setText(address.getName());
        if (address.getDefaultAddress() == 0) {
            //默认地址
            viewHolder.selectorView.setBackgroundResource(R.drawable.icon_address_true);
            // Binding records the default row.
            setSelectedPosition(position);
            viewHolder.setDefaultLayout.setVisibility(View.VISIBLE);
        } else {
            // The default row always shows its mark; other rows follow hideSetDefault.
            if (hideSetDefault) {
                viewHolder.setDefaultLayout.setVisibility(View.GONE);
            } else {
                viewHolder.setDefaultLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.selectorView.setBackgroundResource(R.drawable.icon_address_false);
        }



    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void updateDefaultAddress(final int position) {
        // Only onSuccess is overridden, so on a failed request no flag, position or row is changed
        // here.
        ApiRequest<ReturnData> apidefaultreceive = new ApiRequest<ReturnData>("api/order/updDefaultAddress.json", true, context, new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData data) {
                // Every row is marked: the one at position becomes the default, all others not.
                for (int i = 0; i < addresses.size(); i++) {
                    addresses.get(i).setDefaultAddress(i == position ? 0 : 1);
                }
                setSelectedPosition(position);
                ToastUtil.show(context, "设置默认地址成功");
                // A full redraw is needed because two rows change: the old default loses its mark
                // and the new one gains it.
                notifyDataSetChanged();
            }
        };
        // The id comes from the entry at position when this method is called, and it must be added
        // before execute.
        apidefaultreceive.addParam("id", addresses.get(position).getId());
        apidefaultreceive.execute();
    }

    /**
     * One holder both keeps the row's views and handles clicks for its four clickable parts.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView telView;
        private TextView detailsView;
        public TextView editView;
        public TextView deleteView;
        public ImageView selectorView;
        public LinearLayout setDefaultLayout;
        public RelativeLayout listLayout;

        public AddressViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.itemtv_address_name);
            telView = (TextView) view.findViewById(R.id.itemtv_address_tel);
            detailsView = (TextView) view.findViewById(R.id.itemtv_address_details);
            editView = (TextView) view.findViewById(R.id.itemtv_address_edit);
            deleteView = (TextView) view.findViewById(R.id.itemtv_address_delete);
            selectorView = (ImageView) view.findViewById(R.id.itemimg_address_selector);
            setDefaultLayout = (LinearLayout) view.findViewById(R.id.layout_address_setdefault);
            listLayout = (RelativeLayout) view.findViewById(R.id.layout_address_list);

            deleteView.setOnClickListener(this);
            editView.setOnClickListener(this);
            setDefaultLayout.setOnClickListener(this);
            listLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row's data is
                // being updated, and it is passed on as is.
                itemClickListener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}

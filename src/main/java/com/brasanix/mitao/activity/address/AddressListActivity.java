/*
 * Shows the signed-in user's saved delivery addresses in a list and lets the user pick, add, edit,
 * delete or mark one as default. loadAddresses fetches the list from the server, and updateList
 * copies it into the shared addresses list, which the adapter was built with, switching between
 * the list and an empty-state image. Clicks from the adapter arrive in onViewClick by view id and
 * position. Picking an address returns its fields to the caller and closes the screen. Delete goes
 * through a confirmation dialog, then deleteAddress. Add and edit open other screens, and any
 * RESULT_OK coming back triggers a full reload.
 */
package com.brasanix.mitao.activity.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.AddressShopListAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.shop.AddressListData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表
 * <p>选择、添加、修改及删除</p>
 */

public class AddressListActivity extends JGActivityBase implements OnViewClickListener {

    private RecyclerView recyclerView;
    private ImageView emptyImageView;
    private AddressShopListAdapter adapter;
    private List<AddressListData.result> addresses;
    private Dialog deleteDialog;
    private int pageNum = 1;
    /**
     * Replaced in onCreate by the "isItemClick" extra, which is null when the caller did not send
     * it; only that null case lets a row tap return an address.
     */
    private String itemClickAction = "";
    private boolean fromOrder = false; //进入地址列表的入口是否为订单
    private String selectFlag = "Y";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_addresslist);
        addFinishBackButton();
        showTitle("收货地址");
        PrefsHelper.putBoolean(this, "h5_change_address", true);

        // getStringExtra yields null when the extra is absent, and that turns on selection mode in
        // onViewClick.
        itemClickAction = getIntent().getStringExtra("isItemClick");
        fromOrder = getIntent().getBooleanExtra("order", false);

        this.initView();
        this.initData();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_addresslist);
        emptyImageView = (ImageView) findViewById(R.id.img_emptyaddress);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This list object is handed to the adapter and afterwards only cleared and refilled,
        // never reassigned, so adapter notifications see the new contents.
        addresses = new ArrayList<>();
        adapter = new AddressShopListAdapter(this, addresses, this.fromOrder);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // The one non-zero spacing value is 10dp converted to pixels for the current screen
        // density.
        DividerItemDecorationSelf divider = new DividerItemDecorationSelf(this, 0, ToastUtil.dip2px(this, 10f), 0);
        recyclerView.addItemDecoration(divider);
    }

    @Override
    protected void initData() {
        this.loadAddresses();
    }

    private void loadAddresses() {
        // A successful response is passed to updateList, which decides between list and empty
        // image; any exception or error response shows the empty image instead.
        ApiRequest<AddressListData> request = new ApiRequest<AddressListData>("api/order/getAddressByUser.json", this, AddressListData.class) {

            @Override
            public void onSuccess(AddressListData data) {
                emptyImageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                AddressListActivity.this.updateList(data.getResult());
            }

            @Override
            public void onException(Exception e) {
                emptyImageView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onError(ErrorRequest error) {
                emptyImageView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        };
        request.execute();
    }

    /**
     * A null or empty list clears the old entries and shows the empty image. Any exception while
     * updating also falls back to the empty image.
     */
    public void updateList(List<AddressListData.result> newOnes) {
        try {
            if (newOnes != null && newOnes.size() > 0) {
                emptyImageView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                addresses.clear();
                addresses.addAll(newOnes);
                adapter.notifyDataSetChanged();
            } else {
                addresses.clear();
                emptyImageView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            emptyImageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layout_address_list:
                // Only when no "isItemClick" extra was given does a row tap act as a selection.
                // The chosen address goes back to the caller with its id as a string.
                if (this.itemClickAction == null) {
                    AddressListData.result address = addresses.get(position);
                    Intent i = new Intent();
                    i.putExtra("addressId", address.getId() + "");
                    i.putExtra("name", address.getName());
                    i.putExtra("tel", address.getPhone());
                    // Province, city, district and street are joined with no separator between
                    // them.
                    i.putExtra("address", address.getProvince() + address.getCity() + address.getDistrict() + address
                            .getAddress());
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.itemtv_address_delete:
                // Ignores a second delete tap while a confirmation dialog is already open, so two
                // dialogs never stack.
                if (deleteDialog != null && (deleteDialog.isShowing())) {
                    return;
                }
                this.showDeleteConfirm(position);
                break;
            case R.id.itemtv_address_edit:
                //修改地址
                Intent intent = new Intent(this, EditAddressActivity.class);
                intent.putExtra("id", addresses.get(position).getId());
                // Request code 100 is not checked in onActivityResult; any RESULT_OK reloads the
                // list.
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_address_setdefault:
                // The adapter is asked to change the default only for entries whose defaultAddress
                // is non-zero.
                if (addresses.get(position).getDefaultAddress() != 0) {
                    adapter.updateDefaultAddress(position);
                }
                break;
        }
    }

    public void showDeleteConfirm(final int position) {
        final CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setMessage("确认删除该地址吗?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AddressListActivity.this.deleteAddress(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    public void deleteAddress(final int position) {
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/order/delAddress.json", this, ReturnTrueData.class) {

            @Override
            public void onSuccess(ReturnTrueData data) {
                if (data.isResult()) {
                    // The id is read before any removal, because removing by position would shift
                    // the list and a later read would hit a different entry.
                    final String addressId = "" + addresses.get(position).getId();
                    // Entries with defaultAddress 0 trigger a full reload from the server; other
                    // entries are removed locally, and the empty image appears if that was the
                    // last one.
                    if (addresses.get(position).getDefaultAddress() == 0) {
                        //刷新列表
                        loadAddresses();
                    } else {
                        addresses.remove(position);
                        adapter.notifyDataSetChanged();

                        if (addresses.size() == 0) {
                            emptyImageView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    // The confirmation dialog is closed only after the server reports success.
                    deleteDialog.cancel();
                    // Subscribers on the default EventBus receive a NoteMessage of type 2 that
                    // carries the trimmed id of the deleted address.
                    NoteMessage msg = new NoteMessage(2);
                    msg.setAddressId(addressId.trim());
                    EventBus.getDefault().post(msg);
                }
            }
        };
        request.addParam("id", addresses.get(position).getId());
        // The entry's defaultAddress value is sent with the id, so the server receives both.
        request.addParam("isDefault", addresses.get(position).getDefaultAddress());
        request.execute();
    }

    public void onAdd(View v) {//添加地址
        // The current number of addresses is passed along as "size"; a RESULT_OK from that screen
        // reloads the list.
        startActivityForResult(new Intent(this, NewAddAddressActivity.class).putExtra("size", addresses.size()), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            this.loadAddresses();
        }
    }
}

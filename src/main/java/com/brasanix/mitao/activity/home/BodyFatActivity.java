/*
 * Lets the user pick a Bluetooth scale from the devices reported through the scan callback
 * a(BluetoothDevice, int), or clear the one already stored. The chosen address is kept in
 * preferences under "user_deviced", and an empty value there means no binding. initViews reads
 * that value once to decide between showing the bound device and calling k(). The result code is
 * 200 after a pick, 400 once the binding is cleared and 300 otherwise. Clearing runs either
 * straight from the click handler or later from the service callback, where isBind marks that the
 * callback follows a clear request.
 */
package com.brasanix.mitao.activity.home;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.LoadingDialog;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.DeviceListAdapter;
import com.brasanix.mitao.utils.bluetooth.BluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BodyFatActivity extends BleProfileServiceReadyActivity implements View.OnClickListener {

    private ListView recyclerView;
    private List<BluetoothDeviceInfo> listDevice;
    private DeviceListAdapter deviceListAdapter;
    private RelativeLayout layoutbind;
    private TextView tvLoading;
    private Dialog loadingDialog;
    private TextView tvYaobba;
    /**
     * Result code returned by the back button and by onBackPressed; it starts at 300 and becomes
     * 400 after clearBinding.
     */
    private int result = 300;
    private final int succeed = 200;

    /**
     * One probe is reused for listDevice.indexOf, and its address is overwritten on every scan
     * callback. ArrayList.indexOf calls the probe's equals against each entry, so that equals
     * decides which entry counts as the same device.
     */
    private final BluetoothDeviceInfo.AddressFilter adr = new BluetoothDeviceInfo.AddressFilter();
    // set while the user is rebinding the scale
    private boolean isBind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bodyfat);
        a(false);
        listDevice = new ArrayList<>();
        initViews();


    }

    private void initViews() {
        findViewById(R.id.imgbtn_bodyfact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BodyFatActivity.this.setResult(result);
                BodyFatActivity.this.finish();
            }
        });
        tvLoading = (TextView) findViewById(R.id.tv_body_loading);
        layoutbind = (RelativeLayout) findViewById(R.id.layout_binddevice);
        layoutbind.setOnClickListener(this);
        tvYaobba = (TextView) findViewById(R.id.tv_deviceid);
        recyclerView = (ListView) findViewById(R.id.recycler_device_list);
        deviceListAdapter = new DeviceListAdapter(BodyFatActivity.this, listDevice);
        recyclerView.setAdapter(deviceListAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                l();
                isBind = false;
                BluetoothDeviceInfo item = (BluetoothDeviceInfo) deviceListAdapter.getItem(position);
                // A non-empty address stored here makes the next initViews show the bound layout
                // instead of calling k().
                PrefsHelper.putString(BodyFatActivity.this, "user_deviced", item.device.getAddress());
                BodyFatActivity.this.setResult(succeed);
                BodyFatActivity.this.finish();
            }
        });
        String path = PrefsHelper.getString(BodyFatActivity.this, "user_deviced");
        if (!path.isEmpty()) {
            layoutbind.setVisibility(View.VISIBLE);
            tvYaobba.setText(path);
            tvLoading.setVisibility(View.GONE);
        } else {
            k();
        }
    }

    /**
     * The weight, setting-status and body-fat callbacks, along with b and f below, are left empty;
     * only the scan and service callbacks drive this screen.
     */
    @Override
    public void a(WeightData weightData) {

    }

    @Override
    public void a(AicareBleConfig.SettingStatus settingStatus) {

    }

    @Override
    public void a(int i, String s) {

    }

    @Override
    public void a(boolean b, BodyFatData bodyFatData) {

    }

    @Override
    protected void a(WBYService.b_2 service) {
        // Does nothing unless the bind row was tapped; picking a device from the list sets isBind
        // back to false.
        if (isBind) {
            a.a();
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            clearBinding();
        }
    }

    @Override
    protected void f() {
    }

    @Override
    protected void a(BluetoothDevice device, int rssi) {
        tvLoading.setVisibility(View.GONE);
        BluetoothDeviceInfo info = new BluetoothDeviceInfo(device, device.getName(), rssi);
        adr.address = info.device.getAddress();
        // On a match only the stored rssi is refreshed, so each device is listed once; with no
        // match the new entry is appended.
        int index = listDevice.indexOf(adr);
        if (index >= 0) {
            listDevice.get(index).rssi = info.rssi;
            deviceListAdapter.notifyDataSetChanged();
        } else {
            listDevice.add(info);
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void b(String s, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_binddevice:
                isBind = true;
                // When g() is true the binding is cleared at once. Otherwise a loading dialog is
                // shown and a(adr) is called with the stored address, and the clear happens only
                // when a(WBYService.b_2) later runs with isBind still true, which also cancels the
                // dialog.
                if (g()) {

                    a.a();
                    clearBinding();
                } else {
                    loadingDialog = LoadingDialog.create(this);
                    loadingDialog.show();
                    String adr = PrefsHelper.getString(this, "user_deviced");
                    a(adr);
                }
                break;
        }
    }

    /**
     * Empties the stored address, hides the bound-device row, sets the result to 400 and shows the
     * loading text again before calling k().
     */
    public void clearBinding() {
        PrefsHelper.putString(this, "user_deviced", "");
        layoutbind.setVisibility(View.GONE);
        result = 400;
        tvLoading.setVisibility(View.VISIBLE);
        k();
    }

    @Override
    public void onBackPressed() {
        // Uses the same code as the back button, so both exits report 300 or 400 depending on
        // whether the binding was cleared.
        this.setResult(result);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows Bluetooth devices as list rows with a name and an address, reusing recycled rows through a
 * holder kept in the view's tag. getView inflates and looks up child views only when no row is
 * passed in; otherwise it takes the holder from the tag and just rebinds the text.
 */
package com.brasanix.mitao.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.bluetooth.BluetoothDeviceInfo;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BluetoothDeviceInfo> devices;

    public DeviceListAdapter(Context context, List<BluetoothDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DeviceRowHolder holder;

        // A fresh row has its child views found once and its holder stored as the tag, so later
        // binds skip findViewById.
        if (convertView == null) {
            holder = new DeviceRowHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_row, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.rssiView = (ImageView) convertView.findViewById(R.id.rssi);

            convertView.setTag(holder);
        }
        else {
            holder = (DeviceRowHolder) convertView.getTag();
        }

        BluetoothDeviceInfo device = (BluetoothDeviceInfo) getItem(i);

        String name = device.name;
        // A device with a null name shows the not_available string instead of an empty label.
        holder.nameView.setText(name != null ? name : context.getString(R.string.not_available));

        holder.addressView.setText(device.device.getAddress());

        return convertView;
    }

    private class DeviceRowHolder {
        private TextView nameView;
        private TextView addressView;
        private ImageView rssiView;
    }
}

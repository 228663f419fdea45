/*
 * Holds one scan result; AddressFilter lets a list of results be searched by device address
 * without building a full entry.
 */
package com.brasanix.mitao.utils.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One scale found by a scan: the device, the name it advertised and its signal strength.
 */
public class BluetoothDeviceInfo {
    public BluetoothDevice device;
    public String name;
    public int rssi;

    public BluetoothDeviceInfo(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }

    /**
     * A probe for List.indexOf: equal to every BluetoothDeviceInfo whose device has this address.
     */
    public static class AddressFilter {
        public String address;

        @Override
        public boolean equals(Object o) {
            // ArrayList.indexOf(filter) calls filter.equals(entry) on each entry, so it finds the
            // first one whose device has this address; a null address matches nothing.
            return o instanceof BluetoothDeviceInfo && address != null
                    && address.equals(((BluetoothDeviceInfo) o).device.getAddress());
        }

        @Override
        public int hashCode() {
            // Hashes the address alone, matching what equals compares.
            return address == null ? 0 : address.hashCode();
        }
    }
}

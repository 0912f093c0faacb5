/*
 * Carries one BluetoothDevice a scan reported and gives out its hardware address.
 */
package com.mediatek.fota;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a Scanner.
 */
public class BluetoothDeviceInfo {

    private final BluetoothDevice device;

    public BluetoothDeviceInfo(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * The address as the platform's BluetoothDevice reports it.
     */
    public String getMacAddress() {
        return device.getAddress();
    }
}

package com.lanteria.finera.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

import com.lanteria.finera.bluetooth.Device;

/**
 * A wristband seen in an LE scan, with the service UUID and serial read from its advertisement. Two
 * reports of the same MAC are the same device.
 */
public class BLEDevice extends Device {
    private final BluetoothDevice device;
    private final String serviceUuids;
    private final String serviceSn;

    public BLEDevice(BluetoothDevice device, String serviceUuids, String serviceSn) {
        this.device = device;
        this.serviceUuids = serviceUuids;
        this.serviceSn = serviceSn;
    }

    @Override
    public String getName() {
        // The stack can report no name; "" keeps callers off null.
        String name = device.getName();
        return name == null ? "" : name;
    }

    @Override
    public String getMacAddress() {
        return device.getAddress();
    }

    @Override
    public String getServiceUuids() {
        return serviceUuids;
    }

    @Override
    public String getServiceSn() {
        return serviceSn;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by MAC alone, so repeated scan reports of one band count once; hashCode uses the
        // same key.
        return o instanceof BLEDevice && getMacAddress().equals(((BLEDevice) o).getMacAddress());
    }

    @Override
    public int hashCode() {
        return getMacAddress().hashCode();
    }
}

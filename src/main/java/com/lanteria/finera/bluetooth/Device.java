package com.lanteria.finera.bluetooth;

/**
 * A wristband found by a scan.
 */
public abstract class Device {

    /**
     * BLEDevice returns "" rather than null for an unknown name.
     */
    public abstract String getName();

    public abstract String getMacAddress();

    public abstract String getServiceUuids();

    public abstract String getServiceSn();
}

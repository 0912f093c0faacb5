package com.lanteria.finera.bluetooth.bt;

/**
 * One DeviceManager per link type; "BT" is the classic link to the MT2511.
 */
public class DeviceManagerFactory {

    private static DeviceManager btDeviceManager;

    /**
     * Synchronized so two threads cannot create two managers, each parsing every payload. Any type
     * but "BT" gives null.
     */
    public static synchronized DeviceManager getDeviceManager(String type) {
        if (!"BT".equals(type)) {
            return null;
        }
        if (btDeviceManager == null) {
            btDeviceManager = new DeviceManager();
        }
        return btDeviceManager;
    }
}

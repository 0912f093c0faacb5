/*
 * Lazily builds one BLE scanner from the application instance and returns that same scanner on
 * later calls.
 */
package com.mediatek.fota;

import com.lanteria.finera.app.XLSApplication;

public class DeviceFactory {
    private static Scanner sScanner;

    public static Scanner getScanner() {
        if (sScanner == null)
            sScanner = new BLEDeviceScanner(XLSApplication.getInstance());
        return sScanner;
    }
}

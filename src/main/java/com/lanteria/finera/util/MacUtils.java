package com.lanteria.finera.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lanteria.finera.app.AppSP;

/**
 * The phone's Bluetooth MAC ("AA:BB:CC:DD:EE:FF"), kept in the preferences once it is known.
 */
public class MacUtils {

    /**
     * Returns the stored address. When it is empty, the default adapter is read once and its
     * answer is stored, so later calls skip the adapter.
     */
    public static String getMac(Context context) {
        String mac = AppSP.getPhoneBluetoothMac(context);
        if (mac.equals("")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // With no adapter the all-zero address is stored too.
            mac = adapter == null ? "00:00:00:00:00:00" : adapter.getAddress();
            AppSP.setPhoneBluetoothMac(context, mac);
        }
        return mac;
    }
}

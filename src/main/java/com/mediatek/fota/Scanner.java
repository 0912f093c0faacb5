/*
 * Declares a device scan that streams BluetoothDeviceInfo through an Observable, ended by a
 * separate stop call.
 */
package com.mediatek.fota;

import rx.Observable;

public interface Scanner {
    Observable<BluetoothDeviceInfo> startScan();
    void stopScan();
}

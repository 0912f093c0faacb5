/*
 * Callbacks of a scan: each found device, then completion or an error.
 */
package com.lanteria.finera.interfaces;

import com.lanteria.finera.bluetooth.ble.BLEDevice;

public interface OnScannerListener {

    void onNext(BLEDevice bleDevice);

    void onComplete();

    void onError(Throwable e);
}

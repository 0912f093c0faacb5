/*
 * Starts a device scan that reports to a listener, and stops it.
 */
package com.lanteria.finera.interfaces;

public interface ISacnnerManager {

    void scan(OnScannerListener onScannerListener);

    void stopScan();
}

/*
 * Runs a Bluetooth Low Energy scan that hands each sighted device, with two strings parsed from
 * its advertisement record, to a listener, and ends the scan after two minutes. getInstance lazily
 * builds one shared instance on the application object. Each scan call first stops the previous
 * callback and pending timeout, then starts a fresh callback and timeout, so only the latest
 * listener keeps getting devices. stopScan cancels the timeout and stops the current callback.
 * scan, the timeout runnable and stopScan share the adapter, callback and handler fields.
 */
package com.lanteria.finera.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.lanteria.finera.app.XLSApplication;
import com.lanteria.finera.bluetooth.ble.BLEDevice;
import com.lanteria.finera.interfaces.ISacnnerManager;
import com.lanteria.finera.interfaces.OnScannerListener;
import com.lanteria.finera.util.ParsedAd;

public class ScannerManager implements ISacnnerManager {
    /**
     * 单位毫秒
     */
    private static final int TIME_DELAY = 1000 * 60 * 2;
    /**
     * Set by each scan call; until the first scan, stopScan skips stopping and only removes
     * pending callbacks.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    /**
     * Built with no Looper argument, so it posts to the thread that created the manager, and the
     * timeout runs there.
     */
    private Handler mHandler = new Handler();
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    public ScannerManager(Context context) {
        this.mContext = context;
    }

    private static ScannerManager scannerManager;

    /**
     * The first call builds the instance under the class lock; every later call returns that same
     * object, with its adapter, callback and handler.
     */
    public static ScannerManager getInstance() {
        if (scannerManager == null) {
            synchronized (ScannerManager.class) {
                if (scannerManager == null) {
                    scannerManager = new ScannerManager(XLSApplication.getInstance());
                }
            }
        }
        return scannerManager;
    }

    @Override
    public void scan(final OnScannerListener onScannerListener) {
        try {
            final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(
                    Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // Stops the callback left from an earlier scan before it is replaced, so the old
            // listener stops receiving devices.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mHandler.removeCallbacksAndMessages(null);
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     final byte[] scanRecord) {
                    // Runs on each advertisement after scan has returned, so scan's catch does not
                    // cover it; the first two strings from ParsedAd become the device's two
                    // values.
                    String[] uuids = ParsedAd.getScanRecordUuids(scanRecord);
                    onScannerListener.onNext(new BLEDevice(device, uuids[0], uuids[1]));
                }
            };
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // onComplete fires two minutes after the last scan call unless stopScan removes this
            // runnable first; a runnable left from an earlier call was removed above.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stopping first means the scan is already off when the listener hears
                    // onComplete.
                    stopScan();
                    onScannerListener.onComplete();
                }
            }, TIME_DELAY);
        } catch (Exception e) {
            // A failure getting the Bluetooth service or starting the scan reaches the listener
            // here instead of being thrown.
            onScannerListener.onError(e);
        }
    }

    @Override
    public void stopScan() {
        // Removing the pending timeout means onComplete never fires after a manual stop.
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            // Dropping the callback leaves the next scan call with nothing old to stop.
            mLeScanCallback = null;
        }
    }
}

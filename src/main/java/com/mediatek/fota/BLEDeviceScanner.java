/*
 * Wraps LE scanning of the Bluetooth adapter in an Observable. Nothing starts when startScan
 * returns; the scan begins when the Observable is subscribed. Each advertisement the callback
 * receives is pushed to that subscriber, so one device can be emitted many times. The adapter, the
 * callback and the subscriber are kept in fields so that stopScan can end the scan and complete
 * the stream later.
 */
package com.mediatek.fota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import rx.Observable;
import rx.Subscriber;

/**
 * LE scan as an Observable: each advertisement found is emitted as a BluetoothDeviceInfo until
 * stopScan, which also completes the stream.
 */
public class BLEDeviceScanner implements Scanner {

    private final Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Non-null only while a scan runs; stopScan uses it as its "scanning" flag.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private Subscriber<? super BluetoothDeviceInfo> mSubscriber;

    public BLEDeviceScanner(Context context) {
        mContext = context;
    }

    @Override
    public Observable<BluetoothDeviceInfo> startScan() {
        return Observable.create(new Observable.OnSubscribe<BluetoothDeviceInfo>() {
            @Override
            public void call(final Subscriber<? super BluetoothDeviceInfo> subscriber) {
                // Stops and completes any scan an earlier subscriber still holds, so only the
                // newest subscriber gets results.
                stopScan();
                BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(
                        Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
                mSubscriber = subscriber;
                mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        // No filtering by device or by RSSI, and scanRecord is dropped.
                        subscriber.onNext(new BluetoothDeviceInfo(device));
                    }
                };
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        });
    }

    @Override
    public void stopScan() {
        // A second call, or a call before any subscription, does nothing because the callback is
        // null.
        if (mLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mLeScanCallback = null;
            // Completion reaches only the subscriber stored by the last subscription.
            mSubscriber.onCompleted();
        }
    }
}

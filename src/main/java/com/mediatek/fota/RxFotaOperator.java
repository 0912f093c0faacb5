/*
 * Wraps a firmware-over-the-air transfer to one Bluetooth device as an RxJava Observable of
 * Progress. sendFotaData runs checkValid first. When that step succeeds, flatMap switches to
 * doSendFotaData, which concatenates a connection step with the transfer, so the transfer
 * subscribes only after connectDOGP completes. connectDOGP forces the wearable manager into
 * working mode 1, then either completes at once or waits on a listener for a connection state. One
 * Progress object per send is shared by the connect step and the transfer, so every emission is
 * that same instance.
 */
package com.mediatek.fota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class RxFotaOperator {
    private final BluetoothAdapter mBluetoothAdapter;
    private final BluetoothDevice mBluetoothDevice;
    private final Context mContext;
    private WearableManager mWearableManager;
    private FotaOperator mFotaOperator;

    /**
     * The device is resolved from the MAC address through the system BluetoothManager, and
     * Android's getRemoteDevice throws IllegalArgumentException for a malformed address string.
     */
    public RxFotaOperator(Context context, String deviceMacAddress,
            WearableManager wearableManager, FotaOperator fotaOperator) {
        mContext = context;
        mWearableManager = wearableManager;
        mFotaOperator = fotaOperator;
        BluetoothManager btManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = btManager.getAdapter();
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceMacAddress);
    }

    /**
     * If validation errors, the stream ends without any connect attempt. Any unsubscribe runs
     * disconnect, and RxJava 1 unsubscribes automatically after completion or error when
     * subscribed through subscribe().
     */
    public Observable<Progress> sendFotaData(final File fotaFile) {
        return checkValid(fotaFile)
                .flatMap(new Func1<Object, Observable<Progress>>() {
                    @Override
                    public Observable<Progress> call(Object o) {
                        return doSendFotaData(fotaFile);
                    }
                })
                .doOnUnsubscribe(()->disconnect());
    }

    final void disconnect() {
        WearableManager.getInstance().disconnect();
    }

    /**
     * The BT check comes before the file check, so with BT off the missing-file error is never
     * reported. The empty-string item carries no meaning and only gates the flatMap.
     */
    private Observable<Object> checkValid(final File fotaFile) {
        return Observable.create(subscriber -> {
            if (!mBluetoothAdapter.isEnabled()) {
                subscriber.onError(new FotaFailException("BT is off"));
            } else if (!fotaFile.exists()) {
                subscriber.onError(new FotaFailException("fota file is not exists"));
            } else {
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        });
    }

    /**
     * A new Progress is made on each call and handed to both steps so they mutate and emit the
     * same object.
     */
    private Observable<Progress> doSendFotaData(final File fotaFile) {
        final Progress progress = new Progress();
        Observable<Progress> sendFotaData = Observable.create(new SendFotaDataOnSubscribe(mContext, mFotaOperator, fotaFile, progress));
        // The map replaces the connect placeholder, so the caller's first item is the shared
        // Progress before any message or percent is set on it.
        Observable<Progress> obConnect = connectDOGP().map(o -> progress);
        return Observable.concat(obConnect, sendFotaData);
    }

    private Observable<Object> connectDOGP() {
        return Observable.create(subscriber -> {
            // switch until the manager is in DOGP mode (1)
            while (mWearableManager.getWorkingMode() != 1) {
                mWearableManager.switchMode();
            }

            // In state 3 the step completes immediately, without registering a listener or calling
            // connect.
            if (mWearableManager.getConnectState() == 3) {
                subscriber.onNext("");
                subscriber.onCompleted();
            } else {
                WearableListener wearableListener = new WearableListener() {
                    @Override
                    public void onModeSwitch(int mode) {

                    }

                    @Override
                    public void onDeviceScan(BluetoothDevice btDevice) {

                    }

                    @Override
                    public void onDeviceChange(BluetoothDevice btDevice) {

                    }

                    @Override
                    public void onConnectChange(int preState, int curState) {
                        switch (curState) {
                            case 3:
                                // Subscribing to just(null) emits one null item and then completes
                                // through this same subscriber, and the downstream map turns that
                                // item into the shared Progress.
                                Observable.just(null).subscribe(subscriber);
                                break;
                            // States 4 and 5 end the stream with an error, and any other state is
                            // ignored, so the step keeps waiting.
                            case 4:
                            case 5:
                                subscriber.onError(new FotaFailException("connect fail"));
                                break;

                        }
                    }
                };
                mWearableManager.registerWearableListener(wearableListener);
                mWearableManager.setRemoteDevice(mBluetoothDevice);
                mWearableManager.connect();

                // The listener is removed when this subscriber unsubscribes, which happens after
                // the step completes or errors and also when the caller cancels.
                subscriber.add(Subscriptions.create(() ->
                        mWearableManager.unregisterWearableListener(wearableListener)));
            }
        });
    }
}

package com.lanteria.finera.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;

import com.lanteria.finera.util.LogUtil;
import com.mediatek.iot.data.BTDataParser;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.wearable.WearableManager;

import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * The classic (SPP) link to the band's MT2511 through WearableManager. It reports the link as 1
 * connected, 0 disconnected, or 3 failed (a connect attempt that ended without a link), and hands
 * every payload MT2511Controller receives to a BTDataParser, which posts the parsed data on RxBus.
 */
public class DeviceManager {

    private static final int ADAPTER_DISCONNECTED = 16;
    private static final int ADAPTER_CONNECTING = 32;
    private static final int ADAPTER_CONNECTED = 48;

    /**
     * Starts at 0 so a subscriber sees disconnected before any link exists.
     */
    private final BehaviorSubject<Integer> status = BehaviorSubject.create(0);
    private final BTDataParser parser = new BTDataParser();
    private int adapterState = ADAPTER_DISCONNECTED;

    /**
     * Package-private: the one instance comes from DeviceManagerFactory and keeps both
     * subscriptions for its lifetime.
     */
    DeviceManager() {
        RxBus.getInstance().toObservable(AdapterStateChange.class)
                .subscribe(new Action1<AdapterStateChange>() {
                    @Override
                    public void call(AdapterStateChange change) {
                        onAdapterState(change.getState());
                    }
                });
        RxBus.getInstance().toObservable(ReceiveData.class)
                .subscribe(new Action1<ReceiveData>() {
                    @Override
                    public void call(ReceiveData receiveData) {
                        try {
                            // A failed payload is logged and dropped; the next payload is still
                            // parsed.
                            parser.receiveData(receiveData.getBytes());
                        } catch (IOException e) {
                            LogUtil.e("BT receive: " + e.getMessage());
                        }
                    }
                });
    }

    private void onAdapterState(int state) {
        // The previous state tells a failed attempt (connecting to disconnected) from a lost link
        // (connected to disconnected).
        int previous = adapterState;
        adapterState = state;
        if (state == ADAPTER_CONNECTED) {
            // a new link starts a new packet stream
            parser.reset();
            status.onNext(1);
        } else if (state == ADAPTER_DISCONNECTED && previous == ADAPTER_CONNECTING) {
            status.onNext(3);
        } else if (state == ADAPTER_DISCONNECTED && previous == ADAPTER_CONNECTED) {
            status.onNext(0);
        }
    }

    /**
     * 1 connected, 0 disconnected, 3 connect failed; a new subscriber gets the current one first
     * (HrvActivity links up on the first 0 it hears).
     */
    public Observable<Integer> getStatus() {
        return status.asObservable();
    }

    /**
     * Links to the band's SPP address (upper case, "AA:BB:..."); the result comes through
     * getStatus.
     */
    public void connect(String sppMac) {
        WearableManager manager = WearableManager.getInstance();
        // getRemoteDevice throws IllegalArgumentException for an address not in upper-case colon
        // form.
        manager.setRemoteDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(sppMac));
        // The remote device must be set before connect.
        manager.connect();
    }

    public void disconnect() {
        WearableManager.getInstance().disconnect();
    }
}

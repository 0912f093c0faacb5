// Stand-in for MediaTek's wearable SDK listener (com.mediatek.wearable.WearableListener): the
// link-layer events that WearableManager reports to the app. Written from the app's callers.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {

    /** The working mode changed (0 = SPP, 1 = DOGP). */
    void onModeSwitch(int mode);

    void onDeviceScan(BluetoothDevice device);

    /** The remote device was replaced. */
    void onDeviceChange(BluetoothDevice device);

    /** Connect state went from preState to curState (2 connecting, 3 connected, 4 failed, 5 lost). */
    void onConnectChange(int preState, int curState);
}

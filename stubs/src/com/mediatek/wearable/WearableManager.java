// Stand-in for MediaTek's wearable SDK link manager (com.mediatek.wearable.WearableManager): a
// plain device link layer. It keeps the registered controllers and listeners, the remote device,
// the working mode (0 = SPP, 1 = DOGP) and the connect state (0 idle, 2 connecting, 3 connected,
// 4 connect failed, 5 link lost). What plays the band is plugged in through the STAND-IN HOOK
// below (setBand / fromBand / bandLost); without a band every connect fails. Written from the
// app's callers (XLSApplication, AboutActivity, RxFotaOperator, MT2511Controller).
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableManager {

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECT_FAIL = 4;
    private static final int STATE_CONNECT_LOST = 5;

    private static final int MODE_SPP = 0;
    private static final int MODE_DOGP = 1;

    private static WearableManager sInstance;

    private final List<Controller> mControllers = new CopyOnWriteArrayList<>();
    private final List<WearableListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mAvailable;
    private BluetoothDevice mRemoteDevice;
    private int mWorkingMode = MODE_SPP;
    private int mConnectState = STATE_NONE;
    private Band mBand;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    /**
     * @param enable      whether the link layer is used at all
     * @param context     application context
     * @param remote      device to link with first, or null
     * @param configResId the link configuration (R.xml.wearable_config); the stand-in needs none
     */
    public void init(boolean enable, Context context, BluetoothDevice remote, int configResId) {
        mAvailable = enable;
        if (remote != null) {
            setRemoteDevice(remote);
        }
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    /** Drops the link and the remote device; controllers and listeners stay registered. */
    public void destroy() {
        disconnect();
        mRemoteDevice = null;
        mAvailable = false;
    }

    public void addController(Controller controller) {
        if (!mControllers.contains(controller)) {
            mControllers.add(controller);
            controller.init();
        }
    }

    public void registerWearableListener(WearableListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        mListeners.remove(listener);
    }

    public int getWorkingMode() {
        return mWorkingMode;
    }

    /** Toggles between SPP and DOGP. */
    public void switchMode() {
        mWorkingMode = mWorkingMode == MODE_SPP ? MODE_DOGP : MODE_SPP;
        for (WearableListener listener : mListeners) {
            listener.onModeSwitch(mWorkingMode);
        }
    }

    public int getConnectState() {
        return mConnectState;
    }

    public BluetoothDevice getRemoteDevice() {
        return mRemoteDevice;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        mRemoteDevice = device;
        for (WearableListener listener : mListeners) {
            listener.onDeviceChange(device);
        }
    }

    /**
     * Connecting (2), then connected (3) when a remote device is set and the band accepts it, else
     * 4. As a real link is made in the background, both are reported from the main looper after
     * connect() has returned (unless the link is dropped first).
     */
    public void connect() {
        if (mConnectState == STATE_CONNECTED || mConnectState == STATE_CONNECTING) {
            return;
        }
        final int pre = mConnectState;
        mConnectState = STATE_CONNECTING;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectState != STATE_CONNECTING) {
                    return;
                }
                mConnectState = pre;
                setConnectState(STATE_CONNECTING);
                boolean accepted = mRemoteDevice != null && mBand != null && mBand.onConnect(mRemoteDevice);
                setConnectState(accepted ? STATE_CONNECTED : STATE_CONNECT_FAIL);
            }
        });
    }

    public void disconnect() {
        if (mConnectState == STATE_CONNECTED || mConnectState == STATE_CONNECTING) {
            if (mBand != null) {
                mBand.onDisconnect();
            }
            setConnectState(STATE_NONE);
        }
    }

    void sendFromController(Controller controller, String cmdHeader, byte[] data) throws IOException {
        if (mConnectState != STATE_CONNECTED || mBand == null) {
            throw new IOException("not connected");
        }
        mBand.onSend(controller.getTag(), cmdHeader, data);
    }

    private void setConnectState(int state) {
        int pre = mConnectState;
        mConnectState = state;
        for (Controller controller : mControllers) {
            controller.onConnectionStateChange(state);
        }
        for (WearableListener listener : mListeners) {
            listener.onConnectChange(pre, state);
        }
    }

    // ---- STAND-IN HOOK: what plays the band on the other end of the link (tests only) ----

    /** What plays the band: accepts or refuses a link and receives what controllers send. */
    public interface Band {
        /** Whether the band accepts a link to this device. */
        boolean onConnect(BluetoothDevice device);

        /** Bytes a controller (by its tag) sent: the command header and the data after it. */
        void onSend(String controllerTag, String cmdHeader, byte[] data);

        /** The app dropped the link. */
        void onDisconnect();
    }

    /** Plugs in the band (null unplugs it). */
    public void setBand(Band band) {
        mBand = band;
    }

    /** Bytes from the band, given to the controllers whose receiver tags hold receiverTag. */
    public void fromBand(String receiverTag, byte[] frame) {
        if (mConnectState != STATE_CONNECTED) {
            return;
        }
        for (Controller controller : mControllers) {
            if (controller.getReceiverTags().contains(receiverTag)) {
                controller.onReceive(frame);
            }
        }
    }

    /** The band dropped the link: state 5. */
    public void bandLost() {
        if (mConnectState == STATE_CONNECTED) {
            setConnectState(STATE_CONNECT_LOST);
        }
    }
}

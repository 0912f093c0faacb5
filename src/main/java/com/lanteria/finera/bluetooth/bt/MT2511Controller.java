/*
 * Drives health-data exchange with a wearable over the wearable library's Controller channel.
 * Outgoing bytes get a text header naming the health_sender and health_receiver tags and the
 * payload length; these are either handshakes or commands posted on RxBus as RequestWriteToDevice.
 * Incoming handshake replies set the device's HR, BP and calibration support flags. Other packets
 * have their length field parsed, and the payload is posted on RxBus as ReceiveData. sendHankShake
 * arms a 60-second timer that clears all three flags unless a reply cancels it, and every
 * connection change is posted on RxBus as AdapterStateChange.
 */
package com.lanteria.finera.bluetooth.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import com.mediatek.iot.utils.MT2511FeatureConfig;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;

import rx.functions.Action1;

public class MT2511Controller extends Controller {
    private static final String TAG = "[2511]" + MT2511Controller.class.getSimpleName();

    private static MT2511Controller sInstance;

    private static final String sControllerTag = "MT2511Controller";

    private static final String HEALTH_SENDER   = "health_sender";
    private static final String HEALTH_RECEIVER = "health_receiver";

    /**
     * Each handshake string is sent as-is and also matched in onReceive as a substring of the
     * lowercased reply.
     */
    private static final String HR_HANDSHAKE = "hr_handshake";
    private static final String BP_HANDSHAKE = "bp_handshake";
    private static final String CAL_HANDSHAKE = "calibration";

    /* time to wait for a handshake reply before the 2511 support flags are cleared */
    private static final long STOP_PERIOD = 60 * 1000;

    public static final String MT2511_HANDSHAKE_ACTION = "com.mtk.btnotification.action.MT2511_HANDSHAKE_ACTION";

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the singleton; it schedules mStopRunnable.
     */
    private Handler mMT2511Handler = new Handler();

    private Handler mmHandler;
    /**
     * Fires STOP_PERIOD after the last sendHankShake unless onReceive removes it first, leaving
     * the device marked as supporting none of the three features.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mStopRunnable begin");
            FeatureConfig.setDeviceSupport2511HR(false);
            FeatureConfig.setDeviceSupport2511BP(false);
            FeatureConfig.setDeviceSupport2511BP_Calibration(false);
        }
    };

    private MT2511Controller() {
        super(sControllerTag, 9);
        HashSet<String> receivers = new HashSet<>();
        receivers.add(HEALTH_RECEIVER);
        super.setReceiverTags(receivers);

        // The subscription lives as long as the singleton, so every RequestWriteToDevice posted on
        // the bus is framed and sent by sendCommand.
        RxBus.getInstance().toObservable(RequestWriteToDevice.class)
                .subscribe(new Action1<RequestWriteToDevice>() {
                    @Override
                    public void call(RequestWriteToDevice outputRawData) {
                        sendCommand(outputRawData.getBytes());
                    }
                });

    }

    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static MT2511Controller getInstance() {
        if (sInstance == null) {
            sInstance = new MT2511Controller();
        }

        return sInstance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

    public void sendHankShake() {
        Log.d(TAG, "sendHankShake");
        // Removing first keeps at most one timeout pending, so a repeated handshake restarts the
        // full 60 seconds instead of adding a second timer.
        mMT2511Handler.removeCallbacks(mStopRunnable);
        mMT2511Handler.postDelayed(mStopRunnable, STOP_PERIOD);
        try {
            String headerPrefix = HEALTH_SENDER + " " + HEALTH_RECEIVER + " 0 0 ";
            // The length field is the character count of the handshake string; for example,
            // hr_handshake gives the header health_sender health_receiver 0 0 12 followed by a
            // space.
            super.send(headerPrefix + HR_HANDSHAKE.length() + " ", HR_HANDSHAKE.getBytes(), true, false, 2);
            super.send(headerPrefix + BP_HANDSHAKE.length() + " ", BP_HANDSHAKE.getBytes(), true, false, 2);
            super.send(headerPrefix + CAL_HANDSHAKE.length() + " ", CAL_HANDSHAKE.getBytes(), true, false, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same header as the handshakes, with the byte count as the length; a 3-byte payload
     * gets 0 0 3 after the two tags.
     */
    public void sendCommand(byte[] data) {
        String s = new String(data);
        Log.d(TAG, "sendCommand, data="+s);
        try {
            String headerPrefix = HEALTH_SENDER + " " + HEALTH_RECEIVER + " 0 0 ";
            super.send(headerPrefix + data.length + " ", data, true, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
        Log.d(TAG, "onConnectionStateChange, state = "+state);
        // On states 3, 4 or 5, any support flag still set is cleared along with the stored
        // BP_CALIBRATION setting, so features from a previous link don't carry over.
        if ((state == 4 || state == 5 || state == 3)
                && (FeatureConfig.isDeviceSupport2511HR() || FeatureConfig.isDeviceSupport2511BP()
                || FeatureConfig.isDeviceSupport2511BP_Calibration())) {
            FeatureConfig.setDeviceSupport2511HR(false);
            FeatureConfig.setDeviceSupport2511BP(false);
            FeatureConfig.setDeviceSupport2511BP_Calibration(false);
            MContext.getInstance().setFeatureConfig("BP_CALIBRATION", 0);
        }

        // This runs after the clearing above, so on state 3 the flags start false and only
        // handshake replies can set them again.
        if (state == 3) {
            MT2511Controller.getInstance().sendHankShake();
        }

        int connectState;
        // With no remote device, the all-zero address is posted.
        BluetoothDevice device = WearableManager.getInstance().getRemoteDevice();
        String mac = "00:00:00:00:00:00";
        if (device != null) {
            mac = device.getAddress();
        }
        // map the controller state to the adapter state posted on the bus
        switch (state){
            case 2:
                connectState = 32;
                break;
            case 3:
                connectState = 48;
                break;
            default:
                connectState = 16;
                break;
        }
        RxBus.getInstance().post(new AdapterStateChange(connectState, mac));

    }

    @Override
    protected void onReceive(byte[] cmdBuffer) {
        super.onReceive(cmdBuffer);
        String s = new String(cmdBuffer);
        s = s.toLowerCase();
        if (s.contains("_handshake") || s.contains("calibration")){
            if (s.contains(HR_HANDSHAKE)) {
                FeatureConfig.setDeviceSupport2511HR(true);
            }
            if (s.contains(BP_HANDSHAKE)) {
                FeatureConfig.setDeviceSupport2511BP(true);
            }
            if (s.contains(CAL_HANDSHAKE)) {
                FeatureConfig.setDeviceSupport2511BP_Calibration(true);
                MT2511FeatureConfig.setFeatureConfig("BP_CALIBRATION", 1);
            }
            // Any handshake reply cancels the timeout, even one naming a single feature; flags it
            // does not name keep their current value.
            mMT2511Handler.removeCallbacks(mStopRunnable);
        } else {
            // the payload length sits between the third and fourth space
            int dataIndex = 0;
            int dataLen = 0;
            int spaceCount = 0;
            int fourthSpace = 0;
            // Only the first four spaces count; with fewer, fourthSpace stays 0 and nothing is
            // posted.
            for (int i = 0; i < cmdBuffer.length; i++) {
                if (cmdBuffer[i] == ' ') {
                    spaceCount++;
                    if (spaceCount == 3) {
                        dataIndex = i + 1;
                    } else if (spaceCount == 4) {
                        fourthSpace = i;
                        break;
                    }
                }
            }
            // Example: for a b c 5 hello, the third space is at index 5 so dataIndex is 6, the
            // fourth space is at 7, and the length text is 5.
            int spaceLength = fourthSpace - dataIndex;
            if (spaceLength > 0){
            // Integer.valueOf throws NumberFormatException if this text is not a decimal number.
            String lenString = new String(cmdBuffer, dataIndex, fourthSpace - dataIndex);
            dataLen = Integer.valueOf(lenString);
            // The declared length must fit in the bytes after the fourth space; in the example, 13
            // - 7 - 1 = 5 allows a length of 5.
            if (dataLen > 0 && dataLen <= cmdBuffer.length - fourthSpace - 1){
                byte[] data = new byte[dataLen];
                // Copies the last dataLen bytes of the buffer. These equal the bytes right after
                // the fourth space only when the length fills the rest exactly; in the example
                // they are hello.
                System.arraycopy(cmdBuffer,  cmdBuffer.length - dataLen, data, 0, dataLen);


                RxBus.getInstance().post(new ReceiveData(data));
            }
            }
        }

    }


    public void setHandler(Handler handler) {
        mmHandler = handler;
    }
}

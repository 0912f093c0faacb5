package com.mediatek.iot.data;

import android.util.Log;

import com.mediatek.iot.utils.RxBus;

import java.io.IOException;

/**
 * Receive bytes and parse them to data.
 */
public abstract class DataParser {

    /**
     * Default is false, so everything is posted without being remembered unless a subclass
     * overrides this.
     */
    protected boolean isSticky(BaseData data) {
        return false;
    }

    /**
     * Parse the bytes and post the resulting BaseData on the RxBus.
     * Sticky data is posted so that it is remembered.
     *
     * @param bytes bytes to be parsed.
     */
    protected void dispatch(byte[] bytes) {
        try {
            BaseData data = parsePacket(bytes);
            if (isSticky(data)) {
                RxBus.getInstance().postAndRemember(data);
            } else {
                RxBus.getInstance().post(data);
            }
        } catch (IOException ex) {
            // An IOException from parsing is logged and the packet dropped; nothing is posted.
            // Runtime exceptions still propagate.
            Log.e("[2511]DataParser", "wearableLib " + ex.getMessage());
        }
    }

    /**
     * Parse the bytes to the BaseData.
     *
     * @param bytes bytes to be parsed.
     * @return parsed BaseData
     */
    protected abstract BaseData parsePacket(byte[] bytes) throws IOException;

    /**
     * Receive bytes send from device.
     *
     * @param bytes bytes received from device.
     */
    public void receiveData(byte[] bytes) throws IOException {
        // By default each received chunk is handled as one whole packet.
        dispatch(bytes);
    }

    public void reset() {

    }

}

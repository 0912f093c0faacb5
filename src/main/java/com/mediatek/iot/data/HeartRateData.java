package com.mediatek.iot.data;

public class HeartRateData extends BTBaseData {

    /**
     * values[3] is the heart rate in bpm.
     */
    public HeartRateData(int[] bytes) {
        // The whole packet is kept; the rate is read with get(3).
        super(bytes);
    }

}

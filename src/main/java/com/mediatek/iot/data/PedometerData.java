/*
 * Type 13 packet; step count sits at int 3 and step type at int 4.
 */
package com.mediatek.iot.data;

public class PedometerData extends BTBaseData {

    public static final int INDEX_STEP_COUNT = 3;
    public static final int INDEX_STEP_TYPE = 4;

    public PedometerData(int[] bytes) {
        super(bytes);
    }

}

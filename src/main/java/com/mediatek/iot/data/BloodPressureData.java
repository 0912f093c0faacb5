/*
 * Blood-pressure packet; the constants are int indexes of SBP, DBP and heart rate.
 */
package com.mediatek.iot.data;

public class BloodPressureData extends BTBaseData {

    public static final int FIELD_SBP = 3;
    public static final int FIELD_DBP = 4;
    public static final int FIELD_HR_BPM = 5;

    public BloodPressureData(int[] bytes) {
        super(bytes);
    }

}

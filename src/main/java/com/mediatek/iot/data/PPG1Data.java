/*
 * Type 9 packet whose getPPGData returns a copy of the twelve ints at indexes 3 to 14.
 */
package com.mediatek.iot.data;

public class PPG1Data extends BTBaseData {

    public PPG1Data(int[] bytes) {
        super(bytes);
    }

    public int[] getPPGData() {
        int[] ppgData = new int[12];
        System.arraycopy(this.values, 3, ppgData, 0, 12);
        return ppgData;
    }
}

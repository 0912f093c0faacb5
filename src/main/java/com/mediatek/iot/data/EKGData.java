/*
 * Packet whose getEkgData returns a new copy of the twelve ints at indexes 3 to 14.
 */
package com.mediatek.iot.data;

public class EKGData extends BTBaseData {

    public EKGData(int[] bytes) {
        super(bytes);
    }

    public int[] getEkgData() {
        int[] ekgData = new int[12];
        System.arraycopy(this.values, 3, ekgData, 0, 12);
        return ekgData;
    }
}

/*
 * Reply packet; getResponseCode reads int 3, which BTBaseCommand treats as OK when zero.
 */
package com.mediatek.iot.data;

public class ReturnData extends BTBaseData {

    public ReturnData(int[] bytes) {
        super(bytes);
    }

    public int getResponseCode() {
        return values[3];
    }

}

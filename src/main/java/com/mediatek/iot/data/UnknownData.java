/*
 * Holds packets whose type BTDataParser does not recognise.
 */
package com.mediatek.iot.data;

public class UnknownData extends BTBaseData {

    public UnknownData(int[] bytes) {
        super(bytes);
    }
}

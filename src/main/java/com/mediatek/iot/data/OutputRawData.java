/*
 * getByte returns a new zero-filled one-byte array on each call.
 */
package com.mediatek.iot.data;

public class OutputRawData {
    public byte[] getByte() {
        return new byte[1];
    }
}

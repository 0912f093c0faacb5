/*
 * Object built from bytes read from the device; it holds no state.
 */
package com.mediatek.iot.data;

public class InputRawData {
    public InputRawData(byte[] readData) {
    }
}

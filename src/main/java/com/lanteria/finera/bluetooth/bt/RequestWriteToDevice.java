package com.lanteria.finera.bluetooth.bt;

/**
 * Bytes to write to the band; MT2511Controller sends each one posted on RxBus.
 */
public class RequestWriteToDevice {

    private final byte[] bytes;

    public RequestWriteToDevice(byte[] bytes) {
        // Kept as given, not copied: changing the array after posting may change what is sent.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}

package com.lanteria.finera.bluetooth.bt;

/**
 * Payload received from the band over the classic link, posted on RxBus.
 */
public class ReceiveData {

    private final byte[] bytes;

    public ReceiveData(byte[] bytes) {
        // The array is kept as given, not copied; every reader shares it.
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}

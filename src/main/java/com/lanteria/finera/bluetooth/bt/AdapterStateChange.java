package com.lanteria.finera.bluetooth.bt;

/**
 * Link state of the classic link, posted on RxBus: 16 disconnected, 32 connecting, 48 connected.
 */
public class AdapterStateChange {

    /**
     * DeviceManager acts only on 16, 32 and 48; any other value just becomes its last state.
     */
    private final int state;
    private final String mac;

    public AdapterStateChange(int state, String mac) {
        this.state = state;
        this.mac = mac;
    }

    public int getState() {
        return state;
    }

    public String getMac() {
        return mac;
    }
}

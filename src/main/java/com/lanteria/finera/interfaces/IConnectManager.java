package com.lanteria.finera.interfaces;

/**
 * The Bluetooth LE link to the wristband. Status: -1 or 0 disconnected, 1 connected, 2 connecting,
 * 3 timed out.
 */
public interface IConnectManager {

    int getStatus();

    void connect(String mac);

    void disconnect();

    void reconnect();

    /**
     * Ends the link like disconnect, and also stops message handling until the next connect.
     */
    void colse();

    void write(byte[] bytes);

    boolean isSyncComplete();

    void setSyncComplete(boolean syncComplete);
}

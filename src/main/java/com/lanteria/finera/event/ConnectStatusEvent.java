/*
 * Each instance carries one int status set at construction, in a public writable field.
 */
package com.lanteria.finera.event;

/**
 * 连接状态监听事件
 */
public class ConnectStatusEvent {
    public int status;

    public ConnectStatusEvent(int status) {
        this.status = status;
    }
}

package com.lanteria.finera.bluetooth.bt;

import com.mediatek.wearable.WearableManager;

/**
 * The device on the classic link: MT2511Controller, registered with WearableManager so that it
 * gets the link's state changes and the band's data.
 */
public class AdapterDeviceFactory {

    public static MT2511Controller getBTDevice() {
        MT2511Controller controller = MT2511Controller.getInstance();
        // Adds the controller again on every call, not only the first.
        WearableManager.getInstance().addController(controller);
        return controller;
    }
}

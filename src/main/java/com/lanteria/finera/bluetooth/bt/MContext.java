package com.lanteria.finera.bluetooth.bt;

import com.mediatek.iot.utils.MT2511FeatureConfig;

/**
 * Context of the MT2511 link. Its feature switches are the ones MT2511FeatureConfig keeps, so a
 * flag set there and reset here is one flag.
 */
public class MContext {

    private static final MContext sInstance = new MContext();

    public static MContext getInstance() {
        return sInstance;
    }

    /**
     * Passes straight through to MT2511FeatureConfig; this class keeps no copy of the value.
     */
    public void setFeatureConfig(String key, int value) {
        MT2511FeatureConfig.setFeatureConfig(key, value);
    }
}

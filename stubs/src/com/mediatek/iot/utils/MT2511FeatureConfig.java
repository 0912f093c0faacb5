// Stand-in for the MT2511FeatureConfig of MediaTek's IoT SDK
// (com.mediatek.iot.utils.MT2511FeatureConfig): the store of the band's feature switches
// (e.g. "BP_CALIBRATION"). Written from the app's callers.
package com.mediatek.iot.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MT2511FeatureConfig {

    private static final Map<String, Integer> sConfig = new ConcurrentHashMap<>();

    public static void setFeatureConfig(String key, int value) {
        sConfig.put(key, value);
    }
}

/*
 * Keeps three process-wide support flags (heart rate, blood pressure, blood pressure calibration),
 * each with its own static getter and setter. The fields are volatile, so a value one thread sets
 * is seen by readers on other threads. All three start false until a setter is called.
 */
package com.lanteria.finera.bluetooth.bt;

/**
 * What the band answered to MT2511Controller's handshakes: heart rate, blood pressure and
 * blood pressure calibration support.
 */
public class FeatureConfig {

    private static volatile boolean deviceSupport2511HR;
    private static volatile boolean deviceSupport2511BP;
    private static volatile boolean deviceSupport2511BP_Calibration;

    public static boolean isDeviceSupport2511HR() {
        return deviceSupport2511HR;
    }

    public static void setDeviceSupport2511HR(boolean support) {
        deviceSupport2511HR = support;
    }

    public static boolean isDeviceSupport2511BP() {
        return deviceSupport2511BP;
    }

    public static void setDeviceSupport2511BP(boolean support) {
        deviceSupport2511BP = support;
    }

    public static boolean isDeviceSupport2511BP_Calibration() {
        return deviceSupport2511BP_Calibration;
    }

    public static void setDeviceSupport2511BP_Calibration(boolean support) {
        deviceSupport2511BP_Calibration = support;
    }
}

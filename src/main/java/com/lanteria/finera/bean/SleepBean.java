/*
 * Serializable record of one sleep summary: a timestamp plus light, deep, awake and total
 * durations, all longs, with plain getters and setters. allLength is stored separately and is not
 * computed from the three parts.
 */
package com.lanteria.finera.bean;

import java.io.Serializable;

public class SleepBean implements Serializable {

    public long unixTimestamp;
    public long lightSleepLength;//浅睡
    public long deepSleepLength;//深睡
    public long noSleepLength;//清醒
    /**
     * Set directly: changing the light, deep or awake lengths leaves this value unchanged, so
     * whoever fills the bean keeps it consistent.
     */
    public long allLength;//总时长


    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public long getLightSleepLength() {
        return lightSleepLength;
    }

    public void setLightSleepLength(long lightSleepLength) {
        this.lightSleepLength = lightSleepLength;
    }

    public long getDeepSleepLength() {
        return deepSleepLength;
    }

    public void setDeepSleepLength(long deepSleepLength) {
        this.deepSleepLength = deepSleepLength;
    }

    public long getNoSleepLength() {
        return noSleepLength;
    }

    public void setNoSleepLength(long noSleepLength) {
        this.noSleepLength = noSleepLength;
    }

    public long getAllLength() {
        return allLength;
    }

    public void setAllLength(long allLength) {
        this.allLength = allLength;
    }
}

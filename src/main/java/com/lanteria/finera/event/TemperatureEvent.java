/*
 * Holds a timestamp and a float temperature in a shared instance. TemperatureDao.insert reads both
 * fields, and queryNewsFromDB writes its result into this singleton.
 */
package com.lanteria.finera.event;

public class TemperatureEvent {
    public long unixTimestamp;
    public float temperature;

    private static TemperatureEvent instance = null;

    /**
     * Lazily creates the single instance under the class lock and then returns the same object to
     * every caller.
     */
    public static TemperatureEvent getInstance() {
        if (instance == null) {
            synchronized (TemperatureEvent.class) {
                if (instance == null) {
                    instance = new TemperatureEvent();
                }
            }
        }
        return instance;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}

/*
 * Holds an int hr, a timestamp and a String reserve, unlike the int reserve of the other events.
 * getInstance hands out one shared instance, which each setter mutates for every holder.
 */
package com.lanteria.finera.event;

public class HrEvent {
    public int hr;
    public long unixTimestamp;
    public String reserve;

    /**
     * Public, so separate instances can also be created alongside the shared one, and they never
     * share values with it.
     */
    public HrEvent(){

    }
    private static HrEvent instance = null;

    public static HrEvent getInstance() {
        if (instance == null) {
            synchronized (HrEvent.class) {
                if (instance == null) {
                    instance = new HrEvent();
                }
            }
        }
        return instance;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

}

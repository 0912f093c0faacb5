/*
 * Has the same five fields as BpEvent but is a separate class with its own singleton, so the two
 * never share values. Each setter mutates the one instance that every caller of getInstance holds.
 */
package com.lanteria.finera.event;

public class RealTimeBpEvent {
    public long unixTimestamp;
    public int systolic;
    public int diastolic;
    public int reserve;
    public int hr;


    private static RealTimeBpEvent instance = null;

    /**
     * Lazily creates the single instance under the class lock and returns that same object
     * afterwards.
     */
    public static RealTimeBpEvent getInstance() {
        if (instance == null) {
            synchronized (RealTimeBpEvent.class) {
                if (instance == null) {
                    instance = new RealTimeBpEvent();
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

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }
}

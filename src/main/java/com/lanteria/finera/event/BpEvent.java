/*
 * Holds a timestamp and four int values (systolic, diastolic, reserve, hr) in one shared mutable
 * object. getInstance creates it lazily and then returns the same instance, so each setter changes
 * what every holder sees. The fields are also public, so they can be read or written directly.
 */
package com.lanteria.finera.event;

public class BpEvent {
    public long unixTimestamp;
    public int systolic;
    public int diastolic;
    public int reserve;
    public int hr;

    private static BpEvent instance = null;

    /**
     * Double-checked creation: the unlocked null test skips the class lock once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static BpEvent getInstance() {
        if (instance == null) {
            synchronized (BpEvent.class) {
                if (instance == null) {
                    instance = new BpEvent();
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

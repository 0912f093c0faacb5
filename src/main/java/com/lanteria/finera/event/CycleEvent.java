/*
 * Keeps a timestamp, a period start and end, and three int values in one shared mutable instance
 * from getInstance, so every holder reads the last values set. The fields are public as well as
 * exposed through getters and setters.
 */
package com.lanteria.finera.event;

public class CycleEvent {
    public long unixTimestamp;
    /**
     * The start and end are stored as given; nothing here checks that the start precedes the end.
     */
    public long periodUnixTimestamp_start;
    public long periodUnixTimestamp_end;
    public int hr;
    public int sign;
    public int reserve;

    private static CycleEvent instance = null;

    /**
     * Lazily creates the single instance under the class lock and returns that same object on
     * every later call.
     */
    public static CycleEvent getInstance() {
        if (instance == null) {
            synchronized (CycleEvent.class) {
                if (instance == null) {
                    instance = new CycleEvent();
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

    public long getPeriodUnixTimestamp_start() {
        return periodUnixTimestamp_start;
    }

    public void setPeriodUnixTimestamp_start(long periodUnixTimestamp_start) {
        this.periodUnixTimestamp_start = periodUnixTimestamp_start;
    }

    public long getPeriodUnixTimestamp_end() {
        return periodUnixTimestamp_end;
    }

    public void setPeriodUnixTimestamp_end(long periodUnixTimestamp_end) {
        this.periodUnixTimestamp_end = periodUnixTimestamp_end;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }


}

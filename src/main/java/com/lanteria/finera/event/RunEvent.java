/*
 * Keeps a timestamp, a period start and end, and int hr, sign and step in one shared mutable
 * instance from getInstance, so each setter changes what every holder sees. The fields are public
 * as well.
 */
package com.lanteria.finera.event;

public class RunEvent {
    public long unixTimestamp;
    /**
     * The start and end are stored as given; no check ties them to each other or to unixTimestamp.
     */
    public long periodUnixTimestamp_start;
    public long periodUnixTimestamp_end;
    public int hr;
    public int sign;
    public int step;

    private static RunEvent instance = null;

    /**
     * Double-checked lazy creation: the first call builds the instance under the class lock, and
     * later calls return it without locking.
     */
    public static RunEvent getInstance() {
        if (instance == null) {
            synchronized (RunEvent.class) {
                if (instance == null) {
                    instance = new RunEvent();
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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}

/*
 * Keeps a timestamp, a period start and end, and int hr, sign and height in one shared mutable
 * instance from getInstance, so each setter changes what every holder sees. The fields are public,
 * so callers can also bypass the setters.
 */
package com.lanteria.finera.event;

public class MountainEvent {
    public long unixTimestamp;
    /**
     * The start and end are stored as given; nothing here relates them to each other or to
     * unixTimestamp.
     */
    public long periodUnixTimestamp_start;
    public long periodUnixTimestamp_end;
    public int hr;
    public int sign;
    public int height;

    private static MountainEvent instance = null;

    /**
     * Double-checked lazy creation: after the first call, the lock is skipped and the same
     * instance is returned.
     */
    public static MountainEvent getInstance() {
        if (instance == null) {
            synchronized (MountainEvent.class) {
                if (instance == null) {
                    instance = new MountainEvent();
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

package com.lanteria.finera.widget.views;

import java.io.Serializable;

/**
 * The sport session a detail screen shows, handed over in the Intent as "sportType": start and end
 * time in ms, sign 1 indoor, locusType 0 run, 1 cycle, 2 mountain.
 */
public class SportViewData implements Serializable {

    /**
     * Serializable so it can travel as an Intent extra; sender and receiver must agree on the
     * class's fields.
     */
    private long startTime;

    private long endTime;

    private int sign;

    private int locusType;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getLocusType() {
        return locusType;
    }

    public void setLocusType(int locusType) {
        this.locusType = locusType;
    }
}

/*
 * Keeps a timestamp and five int values (LF, HF, LF_HF, SDNN, hr) in one shared mutable instance,
 * so a setter call changes what every holder of getInstance's result sees.
 */
package com.lanteria.finera.event;

public class HrvEvent {
    public long unixTimestamp;
    public int LF;
    public int HF;
    /**
     * Stored independently; setting LF or HF does not recompute it.
     */
    public int LF_HF;
    public int SDNN;
    public int hr;

    private static HrvEvent instance = null;

    /**
     * Lazily creates the single instance under the class lock and returns the same object on every
     * later call.
     */
    public static HrvEvent getInstance() {
        if (instance == null) {
            synchronized (HrvEvent.class) {
                if (instance == null) {
                    instance = new HrvEvent();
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

    public int getLF() {
        return LF;
    }

    public void setLF(int LF) {
        this.LF = LF;
    }

    public int getHF() {
        return HF;
    }

    public void setHF(int HF) {
        this.HF = HF;
    }

    public int getLF_HF() {
        return LF_HF;
    }

    public void setLF_HF(int LF_HF) {
        this.LF_HF = LF_HF;
    }

    public int getSDNN() {
        return SDNN;
    }

    public void setSDNN(int SDNN) {
        this.SDNN = SDNN;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }
}

/*
 * Holds one blood pressure reading (time, systolic and diastolic values) and maps it to relative
 * chart coordinates: the diastolic value gives y and the systolic value gives x through a
 * piecewise scale.
 */
package com.lanteria.finera.bean;

import java.io.Serializable;

public class BPViewData implements Serializable{

    private long time;
    private int systolicVal;
    private int diastolicVal;

    public float getY() {
        return getY(diastolicVal);
    }


    public  float getX() {
        return getX(systolicVal);
    }


    private float getY(float BP) {
        // Linear: each 100 units moves y by 1.0, so diastolic 80 gives (120-80)/100+0.2 = 0.6 and
        // 120 gives 0.2; it reads the raw field, not the clamped getter.
        return (120-BP)/100f+0.2f;//  y越大,越靠近底部

    }



    /**
     * The values 90, 120, 150 and 180 return fixed points, and between them each unit adds 1/230.
     * For example, 100 gives (100-90)/230+0.31 ≈ 0.353 and 165 gives (165-150)/230+0.62 ≈ 0.685.
     * Values above 180 return 0.78, and values below 40 are pinned at 0.1.
     */
    public float getX(float BP){
        // piecewise mapping of systolic pressure to a relative x position
        if (BP == 90){
            return 0.31f;
        }else if (BP==120){
            return 0.47f;
        }else if (BP==150){
            return 0.62f;
        }else if(BP==180){
            return 0.80f;
        }else if (BP>=180){
            return 0.78f;
        }else if (BP>150){

            return (BP-150)/230F+0.62f;
        }else if (BP>120){
            return (BP-120)/230F+0.47f;
        }else {
            if (BP>90){
                return (BP-90)/230F+0.31f;
            }else {
                if (BP<40){
                    return 0.1f;
                }else {
                    return (BP-40)/230F+0.1f;
                }

            }

        }




    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSystolicVal() {
        // Negative stored values read back as 0, but getX and getY use the unclamped fields.
        return systolicVal < 0 ? 0 : systolicVal;
    }

    public void setSystolicVal(int systolicVal) {
        this.systolicVal = systolicVal;
    }

    public int getDiastolicVal() {
        return diastolicVal < 0 ? 0 : diastolicVal;
    }

    public void setDiastolicVal(int diastolicVal) {
        this.diastolicVal = diastolicVal;
    }




}

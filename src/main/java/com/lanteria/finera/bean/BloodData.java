/*
 * Blood pressure record holding a text timestamp, float systolic and diastolic values, a type
 * code, a color, and report summary and URL strings. It maps the reading to chart coordinates with
 * the same formulas as BPViewData. It also derives a numeric time from the text timestamp when
 * setLongDate is called.
 */
package com.lanteria.finera.bean;

import com.lanteria.finera.util.TimeUtils;

import java.io.Serializable;

public class BloodData implements Serializable {

    private long longDate;

    public long getLongDate() {
        return longDate;
    }

    /**
     * Reads the time field, so setTime must be called first with a string in "yyyy-MM-dd HH:mm:ss"
     * form; the value from TimeUtils.stringToLong is divided by 1000 before being stored.
     */
    public void setLongDate() {



        this.longDate = TimeUtils.stringToLong(time, "yyyy-MM-dd HH:mm:ss")/1000;
    }

    private int bloodColor;

    public int getBloodColor() {
        return bloodColor;
    }

    public void setBloodColor(int bloodColor) {
        this.bloodColor = bloodColor;
    }

    public float getY() {
        return getY(diastolicVal);
    }

    public float getX() {
        return getX(systolicVal);
    }


    private float getY(float BP) {
        // For example, diastolic 70 gives (120-70)/100+0.2 = 0.7.
        return (120-BP)/100f+0.2f;//  y越大,越靠近底部

    }



    /**
     * Systolic 130 falls between 120 and 150 and gives (130-120)/230+0.47 ≈ 0.513, while exactly
     * 120.0 returns 0.47 directly. Because the values are floats, the == tests only match exact
     * whole values such as 150.0.
     */
    public  float getX(float BP){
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

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    private int bloodType; // 0,低血压；1，理想血压；2，正常血压；3，正常高压；4，1级高血压；5，2级高血压；6，3级高血压；7，单纯收缩期高血压；
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Negative stored values read back as 0; getX and getY use the unclamped fields instead.
     */
    public float getSystolicVal() {
        return systolicVal < 0 ? 0 : systolicVal;
    }

    public void setSystolicVal(float systolicVal) {
        this.systolicVal = systolicVal;
    }

    public float getDiastolicVal() {
        return diastolicVal < 0 ? 0 : diastolicVal;
    }

    public void setDiastolicVal(float diastolicVal) {
        this.diastolicVal = diastolicVal;
    }

    private float systolicVal;
    private float diastolicVal;
    private String aysRptResume;
    private String aysRptUrl;

    public String getAysRptResume() {
        return aysRptResume;
    }

    public void setAysRptResume(String aysRptResume) {
        this.aysRptResume = aysRptResume;
    }

    public String getAysRptUrl() {
        return aysRptUrl;
    }

    public void setAysRptUrl(String aysRptUrl) {
        this.aysRptUrl = aysRptUrl;
    }
}

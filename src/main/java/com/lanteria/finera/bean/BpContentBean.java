package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.BpExpandableItemAdapter;

/**
 * Sub-item of a BpHeadBean: one more blood pressure reading of the same day.
 */
public class BpContentBean implements MultiItemEntity {

    /**
     * Public fields as well as accessors; showBp reads all four when the row is tapped.
     */
    public long unixTimestamp;

    /**
     * Systolic and diastolic also pick the row's colour through getBpColor.
     */
    public int systolic;

    public int diastolic;

    public int hr;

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

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    /**
     * Item type 1: a content row under its head bean.
     */
    @Override
    public int getItemType() {
        // The type tells the adapter this is a content row; head beans report their own type.
        return BpExpandableItemAdapter.TYPE_BP_CONTENT;
    }
}

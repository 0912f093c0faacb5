package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.CycleExpandableItemAdapter;

/**
 * Sub-item of a CycleHeadBean: one more cycling segment of the same day; sign 1 is indoor.
 */
public class CycleContentBean implements MultiItemEntity {

    public long unixTimestamp;

    public long startTime;

    public long endTime;

    /**
     * Only 1 is given a meaning here; any other value is not indoor.
     */
    public int sign;

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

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

    /**
     * Item type 1: a content row under its head bean.
     */
    @Override
    public int getItemType() {
        // The type tells the adapter this is a content row; head beans report their own type.
        return CycleExpandableItemAdapter.TYPE_CYCLE_CONTENT;
    }
}

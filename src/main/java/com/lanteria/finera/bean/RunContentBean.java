package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.RunExpandableItemAdapter;

/**
 * Sub-item of a RunHeadBean: one more run/walk segment of the same day; sign 1 is indoor,
 * type 0 run and 1 walk/mountain.
 */
public class RunContentBean implements MultiItemEntity {

    /**
     * The timestamp is held apart from startTime and endTime.
     */
    public long unixTimestamp;

    public long startTime;

    public long endTime;

    /**
     * Only 1 is given a meaning here; any other value is not indoor.
     */
    public int sign;

    /**
     * 0 is run and 1 walk/mountain.
     */
    public int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Item type 1: a content row under its head bean.
     */
    @Override
    public int getItemType() {
        // The type tells the adapter this is a content row; head beans report their own type.
        return RunExpandableItemAdapter.TYPE_RUN_CONTENT;
    }
}

/*
 * Header row for an expandable run list. It holds start and end times, a heart rate, a sign value,
 * a meter count and a type code, grouped under a timestamp, with RunContentBean children one level
 * below.
 */
package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.RunExpandableItemAdapter;

public class RunHeadBean extends AbstractExpandableItem<RunContentBean> implements MultiItemEntity {//跑步头数据

    public long unixTimestamp;//同一Timestamp下的数据，放一起，然后归到当天的范围去

    public long startTime;

    public long endTime;

    public int hr;

    public int sign;

    public int meter;

    public int type;// 0 跑步，1，行走

    public RunHeadBean() {
        super();
    }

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


    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Level 0 puts this header at the top tier, and getItemType returns the run adapter's header
     * constant for this row.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return RunExpandableItemAdapter.TYPE_RUN_HEADER;
    }

    /**
     * Expand state, 0 by default; it only changes through setIsExtand or direct field writes.
     */
    public  int isExtand=0;

    /**
     * Reports 2 when getSubItems() is null, so a header without children never exposes the stored
     * state; for example, after setIsExtand(1) on an empty header this still returns 2.
     */
    public int isExtand() {
        return getSubItems()==null?2:isExtand;
    }

    public void setIsExtand(int isExtand) {
        this.isExtand = isExtand;
    }
}

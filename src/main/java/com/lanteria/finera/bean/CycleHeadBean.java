/*
 * Header row for an expandable list of CycleContentBean children. It holds start and end times, a
 * heart rate, a sign value and a grouping timestamp. Its level, item type and expand state work
 * the same way as in the other head beans.
 */
package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.CycleExpandableItemAdapter;

public class CycleHeadBean  extends AbstractExpandableItem<CycleContentBean> implements MultiItemEntity {//经期头数据

    public long unixTimestamp;//同一Timestamp下的数据，放一起，然后归到当天的范围去

    public long startTime;

    public long endTime;

    public int hr;


    public int sign;

    public CycleHeadBean() {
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

    /**
     * 0 by default; isExtand() only returns this value while getSubItems() is non-null.
     */
    public  int isExtand=0;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return CycleExpandableItemAdapter.TYPE_CYCLE_HEADER;
    }

    /**
     * Example: a header with no children reports 2 even after setIsExtand(1); once getSubItems()
     * returns a list, it reports 1.
     */
    public int isExtand() {
        return getSubItems()==null?2:isExtand;
    }

    public void setIsExtand(int isExtand) {
        this.isExtand = isExtand;
    }
}

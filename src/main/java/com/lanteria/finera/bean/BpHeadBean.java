/*
 * Header row for an expandable blood pressure list. It carries a grouping timestamp plus systolic,
 * diastolic and heart-rate values, and holds BpContentBean children through
 * AbstractExpandableItem. It sits at level 0 and reports the adapter's header item type.
 */
package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.BpExpandableItemAdapter;

public class BpHeadBean   extends AbstractExpandableItem<BpContentBean> implements MultiItemEntity {

    public long unixTimestamp;//同一Timestamp下的数据，放一起，然后归到当天的范围去

    public int systolic;

    public int diastolic;

    public int hr;

    public  int isExtand=0;

    public BpHeadBean() {
        super();
    }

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
     * Level 0 places this header at the top tier of the expandable list, above its BpContentBean
     * children.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return BpExpandableItemAdapter.TYPE_BP_HEADER;
    }

    /**
     * Returns 2 whenever getSubItems() is null, whatever isExtand holds; otherwise it returns the
     * value last passed to setIsExtand, which starts at 0.
     */
    public int isExtand() {
        return getSubItems()==null?2:isExtand;
    }

    public void setIsExtand(int isExtand) {
        this.isExtand = isExtand;
    }
}

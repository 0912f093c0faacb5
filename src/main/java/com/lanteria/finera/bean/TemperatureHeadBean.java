/*
 * Header row for an expandable temperature list. It holds a grouping timestamp and a float
 * temperature, with TemperatureContentBean children below it. Like the other head beans, it
 * reports level 0, the adapter's header item type and an expand state.
 */
package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.TemperatureExpandableItemAdapter;

public class TemperatureHeadBean  extends AbstractExpandableItem<TemperatureContentBean> implements MultiItemEntity {//温度头数据

    public long unixTimestamp;//同一Timestamp下的数据，放一起，然后归到当天的范围去

    public float temperature;

    public TemperatureHeadBean() {
        super();
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TemperatureExpandableItemAdapter.TYPE_TEMPERATURE_HEADER;
    }

    public  int isExtand=0;

    /**
     * Returns 2 while getSubItems() is null; otherwise it returns isExtand, which starts at 0 and
     * changes only through setIsExtand or direct field writes.
     */
    public int isExtand() {
        return getSubItems()==null?2:isExtand;
    }

    public void setIsExtand(int isExtand) {
        this.isExtand = isExtand;
    }

}

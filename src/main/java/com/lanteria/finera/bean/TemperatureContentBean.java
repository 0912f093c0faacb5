package com.lanteria.finera.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.widget.adapter.TemperatureExpandableItemAdapter;

/**
 * Sub-item of a TemperatureHeadBean: one more temperature reading of the same day.
 */
public class TemperatureContentBean implements MultiItemEntity {

    public long unixTimestamp;

    /**
     * A float, read as is; nothing here converts it.
     */
    public float temperature;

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

    /**
     * Item type 1: a content row under its head bean.
     */
    @Override
    public int getItemType() {
        // The type tells the adapter this is a content row; head beans report their own type.
        return TemperatureExpandableItemAdapter.TYPE_TEMPERATURE_CONTENT;
    }
}

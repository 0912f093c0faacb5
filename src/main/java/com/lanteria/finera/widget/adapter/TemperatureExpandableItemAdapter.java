/*
 * Lists temperature readings as an expandable list with two row types: header rows from
 * TemperatureHeadBean and content rows from TemperatureContentBean, each tied to its own layout in
 * the constructor. convert picks the binder from the holder's view type. Both binders show a time,
 * the temperature in ℃ and a status string resource from statusChange. A header row also shows the
 * date and has a click target that expands or collapses its children through the base adapter.
 */
package com.lanteria.finera.widget.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.TemperatureContentBean;
import com.lanteria.finera.bean.TemperatureHeadBean;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;

import java.util.List;

public class TemperatureExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, CommonViewHolder> {
    private static final String TAG = TemperatureExpandableItemAdapter.class.getSimpleName();
    public static final int TYPE_TEMPERATURE_HEADER = 0;
    public static final int TYPE_TEMPERATURE_CONTENT = 1;

    public TemperatureExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TEMPERATURE_HEADER, R.layout.temperature_item_head);//父类下item布局类型
        addItemType(TYPE_TEMPERATURE_CONTENT, R.layout.temperature_item_content);//子类下item布局类型
    }

    @Override
    protected CommonViewHolder createBaseViewHolder(View view) {
        return new CommonViewHolder(view);//实例化自定义的viewholder
    }

    @Override
    protected void convert(CommonViewHolder holder, MultiItemEntity item) {
        // The casts rely on each item's view type matching its class: the header type must be a
        // TemperatureHeadBean and the content type a TemperatureContentBean, or a
        // ClassCastException follows. Any other view type leaves the row unbound.
        switch (holder.getItemViewType()) {
            case TYPE_TEMPERATURE_HEADER:
                TemperatureHeadBean temperatureHeadBean = (TemperatureHeadBean) item;
                setHeadData(holder, temperatureHeadBean);
                break;
            case TYPE_TEMPERATURE_CONTENT:
                TemperatureContentBean temperatureContentBean = (TemperatureContentBean) item;
                setItemData(holder, temperatureContentBean);
                break;
        }
    }

    public void setHeadData(final CommonViewHolder holder, final TemperatureHeadBean temperatureHeadBean) {
        // set listener
        holder.setOnClickListener(R.id.explc1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, because expanding or
                // collapsing earlier headers shifts the rows after them.
                int pos = holder.getAdapterPosition();
                // state 2 cannot be toggled; 0 = collapsed, 1 = expanded
                if (temperatureHeadBean.isExtand() != 2) {
                    if (temperatureHeadBean.isExpanded()) {
                        // collapse and expand act on the header's adapter position; the bean's
                        // flag is set afterwards, so the holder call below shows the new state.
                        collapse(pos);
                        temperatureHeadBean.setIsExtand(0);
                    } else {
                        expand(pos);
                        temperatureHeadBean.setIsExtand(1);
                    }
                }
                holder.setExpandviewState(temperatureHeadBean.isExtand(), true);
            }
        });
        // Also applied at bind, so a recycled header shows its own bean's stored state rather than
        // that of the row it showed before.
        holder.setExpandviewState(temperatureHeadBean.isExtand(), true);

        TemperatureHeadBean item = temperatureHeadBean;
        holder.setText(R.id.item_temperature_date, TimeUtils.getDateString(item.getUnixTimestamp(), "yyyy-MM-dd"))
                .setText(R.id.item_time, TimeUtils.getDateString(item.getUnixTimestamp(), "HH:mm:ss"))
                .setText(R.id.item_temperature, item.getTemperature() + "℃")
                .setText(R.id.item_status, statusChange(item.getTemperature()));
    }

    public void setItemData(CommonViewHolder holder, TemperatureContentBean temperatureContentBean) {
        holder.setText(R.id.item_time, TimeUtils.getDateString(temperatureContentBean.getUnixTimestamp(), "HH:mm:ss"))
                .setText(R.id.item_temperature, temperatureContentBean.getTemperature() + "℃")
                .setText(R.id.item_status, statusChange(temperatureContentBean.getTemperature()));
    }

    /**
     * Maps a reading to a string resource id: Utils.LOW_TEMPERATURE gives the low text, status 2
     * gives the high text, and any other status keeps the normal text.
     */
    public int statusChange(float main_temperature) {
        int temperatureStatus = Utils.getTemperatureStatus(main_temperature);
        int main_temperature_status = R.string.current_normal_temperature;
        switch (temperatureStatus) {
            case Utils.LOW_TEMPERATURE:
                main_temperature_status = R.string.current_low_temperature;
                break;
            case 2:
                main_temperature_status = R.string.current_high_temperature;
                break;
        }
        return main_temperature_status;
    }
}

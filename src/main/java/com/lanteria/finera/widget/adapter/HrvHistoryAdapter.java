/*
 * Fills a non-clickable list of heart rate variability history records, one row per HrvBean.
 * getView recycles row views through a ViewHolder stored as the view's tag. It then works out the
 * displayed values from the bean and the user's age: the state, estimated age, pressure index and
 * fatigue index come from the com.mediatek.jni.Utils helpers, and the date comes from the bean's
 * base timestamp.
 */
package com.lanteria.finera.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.bean.HrvBean;
import com.lanteria.finera.util.ProfileUtils;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;

import java.util.List;

public class HrvHistoryAdapter extends BaseAdapter {
    private List<HrvBean> list;
    private Context context;
    private LayoutInflater inflate;
    public HrvHistoryAdapter(Context context, List<HrvBean> list){
        this.context = context;
        inflate = LayoutInflater.from(context);
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its text views are cached in the tag; a recycled row reuses
        // the cached holder.
        if(convertView == null){
            convertView = inflate.inflate(R.layout.activity_hrv_histotry_item,null);
            viewHolder = new ViewHolder();
            viewHolder.state_value = (TextView)convertView.findViewById(R.id.state_value);
            viewHolder.bioiogicai_age_value = (TextView)convertView.findViewById(R.id.bioiogicai_age_value);
            viewHolder.pressure_value = (TextView)convertView.findViewById(R.id.pressure_value);
            viewHolder.fatigue_value = (TextView)convertView.findViewById(R.id.fatigue_value);
            viewHolder.date = (TextView)convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        HrvBean bean = list.get(position);
        // Age is recomputed from the stored birthday on every bind, so a profile change appears on
        // the next redraw.
        int mAge = Utils.getAge(ProfileUtils.getBirthdayValue(context));
        // SDNN, LF and HF are divided by 1000 before the pressure and fatigue calls, while the
        // state and age calls take the raw SDNN.
        int pressure = com.mediatek.jni.Utils.get_pressure_index_from_sdnn(bean.getSDNN()/1000,mAge);
        int fatigue = com.mediatek.jni.Utils.get_fatigue_index_from_hrv(bean.getLF()/1000,bean.getHF()/1000);
        viewHolder.state_value.setText(com.mediatek.jni.Utils.getHrvState(mAge,bean.getSDNN(),bean.getHR()));
        viewHolder.bioiogicai_age_value.setText(com.mediatek.jni.Utils.getEstAge(bean.getSDNN(),mAge,120)+"");
        viewHolder.pressure_value.setText(pressure+"");
        viewHolder.fatigue_value.setText(fatigue+"");
        String dateTime = TimeUtils.getDateString(bean.getBaseUnixTimestamp(), "yyyy-MM-dd HH:mm:ss");
        // Characters 5 to 15 of the yyyy-MM-dd HH:mm:ss text are the MM-dd HH:mm part, which drops
        // the year and the seconds.
        viewHolder.date.setText(dateTime.substring(5,16));
        return convertView;
    }
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so rows are not selectable or clickable as list items.
        return false;
    }

    public class ViewHolder{
        private TextView state_value;
        private TextView bioiogicai_age_value;
        private TextView pressure_value;
        private TextView fatigue_value;
        private TextView date;
    }
}

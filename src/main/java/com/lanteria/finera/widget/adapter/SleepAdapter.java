/*
 * Shows SleepBean records in a RecyclerView, one row per list entry. Each row has a circular chart
 * of the deep-sleep share, a quality label, the date and the total sleep length.
 * onCreateViewHolder inflates a row and DViewHolder looks up its views. onBindViewHolder fills
 * those views from the entry at that position, and a row click passes that entry to the listener
 * given to setOnItemClickListener.
 */
package com.lanteria.finera.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanteria.finera.R;
import com.lanteria.finera.bean.SleepBean;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.widget.views.NumberCircleProgressBar;

import java.util.List;

public class SleepAdapter extends RecyclerView.Adapter<SleepAdapter.DViewHolder> {
    /**
     * Kept by reference, not copied, so changes to the caller's list reach getItem, binding and
     * getItemCount.
     */
    private List<SleepBean> mList;
    private Context context;

    public SleepAdapter(Context context, List<SleepBean> list) {
        mList = list;
        this.context = context;
    }

    /**
     * 自定义内部类
     */
    public class DViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relative_item;
        NumberCircleProgressBar chart;
        TextView quality;
        TextView sleep_date;
        TextView sleep_time;

        public DViewHolder(View itemView) {
            super(itemView);
            relative_item = (RelativeLayout) itemView.findViewById(R.id.relative_item);
            chart = (NumberCircleProgressBar) itemView.findViewById(R.id.numberCircleProgressBar);
            quality = (TextView) itemView.findViewById(R.id.quality);
            sleep_date = (TextView) itemView.findViewById(R.id.sleep_date);
            sleep_time = (TextView) itemView.findViewById(R.id.sleep_time);
        }
    }

    //自定义接口
    public interface ItemClickListener {
        void onItemClick(SleepBean sleepBean);
    }

    /**
     * Receives the SleepBean of a clicked row; it must be set before any row is clicked, since the
     * click handler calls it without a check.
     */
    private ItemClickListener mListener;

    //设置监听的方法
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public SleepBean getItem(int postion) {
        return mList.get(postion);
    }

    @Override
    public DViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.activity_sleep_adapter_item, null);
        return new DViewHolder(view);
    }

    //绑定数据
    @Override
    public void onBindViewHolder(DViewHolder holder, final int position) {
        final SleepBean sleepBean = mList.get(position);
        // The sum of deep and light sleep is both the denominator of the rate and the length shown
        // in sleep_time.
        long totalSleep = sleepBean.getDeepSleepLength() + sleepBean.getLightSleepLength();
        double v = (double) sleepBean.getDeepSleepLength() / totalSleep;
        // The share is rounded to two decimals and then scaled to a percentage: deep 300 and light
        // 200 give 0.6, rounding gives 60 / 100 = 0.6, and the rate is 60, which is normal. When
        // both lengths are zero the division gives NaN, Math.round gives 0, and the row shows as
        // bad.
        float roundTo = Math.round(v * 100.0) / 100.0F;
        float sleepGoodRate = roundTo * 100;
        holder.chart.setProgress((int) sleepGoodRate);
        // Bands: 80 or more is good, above 50 and below 80 is normal, and 50 or less is bad. Each
        // band sets the ring color, label background, label text color and label text together.
        if (sleepGoodRate >= 80) {
            holder.chart.setRoundColor(context.getResources().getColor(R.color.sleep_round_good));
            holder.quality.setBackgroundResource(R.drawable.sleep_good);
            holder.quality.setTextColor(context.getResources().getColor(R.color.sleep_round_good));
            holder.quality.setText(context.getResources().getString(R.string.sleep_status_good));
        } else if (sleepGoodRate > 50 && sleepGoodRate < 80) {
            holder.chart.setRoundColor(context.getResources().getColor(R.color.sleep_round_normal));
            holder.quality.setBackgroundResource(R.drawable.sleep_normal);
            holder.quality.setTextColor(context.getResources().getColor(R.color.sleep_round_normal));
            holder.quality.setText(context.getResources().getString(R.string.sleep_status_normal));
        } else {
            holder.chart.setRoundColor(context.getResources().getColor(R.color.sleep_round_bad));
            holder.quality.setBackgroundResource(R.drawable.sleep_bad);
            holder.quality.setTextColor(context.getResources().getColor(R.color.sleep_round_bad));
            holder.quality.setText(context.getResources().getString(R.string.sleep_status_bad));
        }
        holder.chart.setAnimDuration(500);
        holder.chart.start();
        holder.sleep_date.setText(TimeUtils.getDateString(sleepBean.getUnixTimestamp(), "yyyy-MM-dd"));
        holder.sleep_time.setText(TimeUtils.msToHM(context, totalSleep));
        // The listener is reattached on every bind and captures this position's bean, so a
        // recycled row reports the entry it currently shows.
        holder.relative_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(sleepBean);
            }
        });
    }

    //返回长度
    @Override
    public int getItemCount() {
        return mList.size();
    }
}

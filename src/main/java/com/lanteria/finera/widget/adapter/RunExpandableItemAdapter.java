/*
 * Binds a two-level history list for running and mountain-climbing sessions, in which header rows
 * expand to reveal content rows. convert casts each item by view type and calls setHeadData or
 * setItemData. Both pick one of four icon and label pairs from the bean's sign and type and format
 * the start and end times, and the header also shows the date. Clicking the header arrow expands
 * or collapses it and stores the result in the bean's isExtand value, which BpViewHolder draws on
 * the icon.
 */
package com.lanteria.finera.widget.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.RunContentBean;
import com.lanteria.finera.bean.RunHeadBean;
import com.lanteria.finera.util.TimeUtils;

import java.util.List;

/**
 * Desc: 跑步/爬山历史列表Adapter
 */
public class RunExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BpViewHolder> {
    private static final String TAG = RunExpandableItemAdapter.class.getSimpleName();
    /**
     * Each item's getItemType must return one of these values so the library picks the matching
     * layout and convert branch.
     */
    public final static int TYPE_RUN_HEADER = 0;
    public final static int TYPE_RUN_CONTENT = 1;
    public OnExpandableItemListener onExpandableItemListener;

    public RunExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_RUN_HEADER, R.layout.run_item_head);
        addItemType(TYPE_RUN_CONTENT, R.layout.run_item_content);
    }

    /**
     * Must be set before any row is clicked, since the row click handlers call it directly.
     */
    public void setOnExpandableItemListener(OnExpandableItemListener onExpandableItemListener) {
        this.onExpandableItemListener = onExpandableItemListener;
    }

    @Override
    protected BpViewHolder createBaseViewHolder(View view) {
        return new BpViewHolder(view);
    }

    @Override
    protected void convert(final BpViewHolder holder, MultiItemEntity item) {
        // A type-0 item must be a RunHeadBean and a type-1 item a RunContentBean, or the cast
        // throws; other types bind nothing.
        switch (holder.getItemViewType()) {
            case TYPE_RUN_HEADER:
                final RunHeadBean runHeadBean = (RunHeadBean) item;
                setHeadData(holder, runHeadBean);
                break;
            case TYPE_RUN_CONTENT:
                final RunContentBean runContentBean = (RunContentBean) item;
                setItemData(holder, runContentBean);
                break;
        }

    }

    /***
     * @param holder         Recyclerview ViewHolder
     * @param runHeadBean     RunHeadBean
     */
    public void setHeadData(final BpViewHolder holder, final RunHeadBean runHeadBean) {
        // Toggling uses the holder's current adapter position so that expand or collapse inserts
        // or removes the right child rows. isExtand then becomes 1 or 0, while a value of 2 leaves
        // both the list and the value unchanged.
        holder.setOnClickListener(R.id.explc1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = holder.getAdapterPosition();
                // 状态2表示不可展开
                if (runHeadBean.isExtand() != 2) {
                    if (runHeadBean.isExpanded()) {
                        collapse(pos);
                        runHeadBean.setIsExtand(0);
                    } else {
                        expand(pos);
                        runHeadBean.setIsExtand(1);
                    }
                }
                holder.setExpandviewState(runHeadBean.isExtand(), true);
            }
        });
        // Set on every bind because a recycled holder may still show another header's arrow.
        holder.setExpandviewState(runHeadBean.isExtand(), true);
        // A sign of 1 means indoor and a type of 0 means running. For example, sign 1 with type 1
        // shows the indoor mountain icon and label, and sign 0 with type 0 shows the outdoor
        // running pair.
        if(runHeadBean.getSign()==1){
            if(runHeadBean.getType()==0){
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_4).setText(R.id.run_txt_type,R.string.indoor_run_history);
            }else {
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.pashan_blue).setText(R.id.run_txt_type,R.string.indoor_mountain_history);
            }

        }else {
            if(runHeadBean.getType()==0){
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_3).setText(R.id.run_txt_type,R.string.outdoor_run_history);
            }else {
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.mountain).setText(R.id.run_txt_type,R.string.outdoor_mountain_history);
            }

        }
        holder.setText(R.id.item_run_date, TimeUtils.getDateString(runHeadBean.getUnixTimestamp(), "yyyy-MM-dd")).
                setText(R.id.run_txt_start_time, TimeUtils.getDateString(runHeadBean.getStartTime(), "yyyy-MM-dd HH:mm:ss")).
                setText(R.id.run_txt_end_time, TimeUtils.getDateString(runHeadBean.getEndTime(), "yyyy-MM-dd HH:mm:ss")).
                setOnClickListener(R.id.run_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExpandableItemListener.OnHeadItemListener(runHeadBean);
                    }
                });
    }

    /***
     * @param holder         Recyclerview ViewHolder
     * @param runContentBean     RunContentBean
     */
    public void setItemData(final BpViewHolder holder, final RunContentBean runContentBean) {
        // Makes the same four-way choice as setHeadData, taken from the content bean's own sign
        // and type.
        if(runContentBean.getSign()==1){
            if(runContentBean.getType()==0){
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_4).setText(R.id.run_txt_type,R.string.indoor_run_history);
            }else {
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.pashan_blue).setText(R.id.run_txt_type,R.string.indoor_mountain_history);
            }

        }else {
            if(runContentBean.getType()==0){
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_3).setText(R.id.run_txt_type,R.string.outdoor_run_history);
            }else {
                holder.setBackgroundRes(R.id.run_img_type,R.drawable.mountain).setText(R.id.run_txt_type,R.string.outdoor_mountain_history);
            }

        }
        // Content rows carry no date line and no arrow, only the start and end times.
        holder.setText(R.id.run_txt_start_time, TimeUtils.getDateString(runContentBean.getStartTime(), "yyyy-MM-dd HH:mm:ss")).
                setText(R.id.run_txt_end_time, TimeUtils.getDateString(runContentBean.getEndTime(), "yyyy-MM-dd HH:mm:ss")).
                setOnClickListener(R.id.run_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExpandableItemListener.OnItemListener(runContentBean);
                    }
                });
    }

    /**
     * Callbacks for taps on a row's run_content area, one for headers and one for content rows.
     */
    public interface OnExpandableItemListener {
        void OnHeadItemListener(RunHeadBean runHeadBean);

        void OnItemListener(RunContentBean runContentBean);
    }
}

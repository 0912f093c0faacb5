/*
 * Binds a two-level cycling history list that reuses the running row layouts, with header rows
 * that expand to reveal their content rows. convert casts each item by view type and passes it to
 * setHeadData or setItemData. Both choose an indoor or outdoor icon and label from the bean's sign
 * and format the start and end times, and the header also shows the date. The header's arrow
 * toggles expansion and stores the result in the bean's isExtand value, which BpViewHolder mirrors
 * on the icon.
 */
package com.lanteria.finera.widget.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.CycleContentBean;
import com.lanteria.finera.bean.CycleHeadBean;
import com.lanteria.finera.util.TimeUtils;

import java.util.List;

/**
 * Desc: 骑行历史列表Adapter
 */
public class CycleExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BpViewHolder> {
    private static final String TAG = CycleExpandableItemAdapter.class.getSimpleName();
    /**
     * Each item's getItemType must return one of these values so the library uses the matching
     * layout and convert branch.
     */
    public final static int TYPE_CYCLE_HEADER = 0;
    public final static int TYPE_CYCLE_CONTENT = 1;
    public OnExpandableItemListener onExpandableItemListener;

    public CycleExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_CYCLE_HEADER, R.layout.run_item_head);
        addItemType(TYPE_CYCLE_CONTENT, R.layout.run_item_content);
    }

    /**
     * Set this before rows are clicked, because the row click handlers call it without checking.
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
        // A type-0 item must be a CycleHeadBean and a type-1 item a CycleContentBean, or the cast
        // throws.
        switch (holder.getItemViewType()) {
            case TYPE_CYCLE_HEADER:
                final CycleHeadBean cycleHeadBean = (CycleHeadBean) item;
                setHeadData(holder, cycleHeadBean);
                break;
            case TYPE_CYCLE_CONTENT:
                final CycleContentBean cycleContentBean = (CycleContentBean) item;
                setItemData(holder, cycleContentBean);
                break;
        }

    }

    /***
     * @param holder         Recyclerview ViewHolder
     * @param cycleHeadBean     CycleHeadBean
     */
    public void setHeadData(final BpViewHolder holder, final CycleHeadBean cycleHeadBean) {
        // expand or collapse inserts or removes the header's child rows at its current adapter
        // position, then isExtand is set to 1 or 0 so later binds match. A value of 2 skips both
        // steps.
        holder.setOnClickListener(R.id.explc1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = holder.getAdapterPosition();
                // 状态2表示不可展开
                if (cycleHeadBean.isExtand() != 2) {
                    if (cycleHeadBean.isExpanded()) {
                        collapse(pos);
                        cycleHeadBean.setIsExtand(0);
                    } else {
                        expand(pos);
                        cycleHeadBean.setIsExtand(1);
                    }
                }
                holder.setExpandviewState(cycleHeadBean.isExtand(), true);
            }
        });
        // Refreshed on every bind because holders are recycled across headers.
        holder.setExpandviewState(cycleHeadBean.isExtand(), true);
        // A sign of 1 selects the indoor icon and label; any other value, including 0, selects
        // outdoor.
        if(cycleHeadBean.getSign()==1){
            holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_2).setText(R.id.run_txt_type,R.string.indoor_cycle_history);
        }else {
            holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_1).setText(R.id.run_txt_type, R.string.outdoor_cycle_history);
        }
        holder.setText(R.id.item_run_date, TimeUtils.getDateString(cycleHeadBean.getUnixTimestamp(), "yyyy-MM-dd")).
                setText(R.id.run_txt_start_time, TimeUtils.getDateString(cycleHeadBean.getStartTime(), "yyyy-MM-dd HH:mm:ss")).
                setText(R.id.run_txt_end_time, TimeUtils.getDateString(cycleHeadBean.getEndTime(), "yyyy-MM-dd HH:mm:ss")).
                setOnClickListener(R.id.run_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExpandableItemListener.OnHeadItemListener(cycleHeadBean);
                    }
                });
    }

    /***
     * @param holder         Recyclerview ViewHolder
     * @param cycleContentBean     CycleContentBean
     */
    public void setItemData(final BpViewHolder holder, final CycleContentBean cycleContentBean) {
        // Content rows make the same indoor or outdoor choice from their own sign, but show no
        // date line and no arrow.
        if(cycleContentBean.getSign()==1){
            holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_2).setText(R.id.run_txt_type,R.string.indoor_cycle_history);
        }else {
            holder.setBackgroundRes(R.id.run_img_type,R.drawable.icon_1).setText(R.id.run_txt_type, R.string.outdoor_cycle_history);
        }
        holder.setText(R.id.run_txt_start_time, TimeUtils.getDateString(cycleContentBean.getStartTime(), "yyyy-MM-dd HH:mm:ss")).
                setText(R.id.run_txt_end_time, TimeUtils.getDateString(cycleContentBean.getEndTime(), "yyyy-MM-dd HH:mm:ss")).
                setOnClickListener(R.id.run_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExpandableItemListener.OnItemListener(cycleContentBean);
                    }
                });
    }


    /**
     * Receives clicks on a row's run_content area, with the bean bound to that row.
     */
    public interface OnExpandableItemListener {
        void OnHeadItemListener(CycleHeadBean cycleHeadBean);

        void OnItemListener(CycleContentBean cycleContentBean);
    }
}

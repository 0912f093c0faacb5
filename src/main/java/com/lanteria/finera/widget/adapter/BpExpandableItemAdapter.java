/*
 * Binds a two-level blood pressure history list in which header rows expand to show their content
 * rows. For each row, convert casts the item by view type and passes it to setHeadData or
 * setItemData. These fill the date, time, systolic, diastolic and heart rate texts and pick a
 * background through getBpColor. A header keeps its expand state in the bean's isExtand value,
 * which the arrow click toggles and CommonViewHolder draws on the icon.
 */
package com.lanteria.finera.widget.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanteria.finera.R;
import com.lanteria.finera.bean.BpContentBean;
import com.lanteria.finera.bean.BpHeadBean;
import com.lanteria.finera.util.TimeUtils;
import com.lanteria.finera.util.Utils;

import java.util.List;

/**
 * Desc: bp历史列表Adapter
 */
public class BpExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, CommonViewHolder> {
    private static final String TAG = BpExpandableItemAdapter.class.getSimpleName();
    /**
     * Each item's getItemType must return 0 for a header or 1 for a content row, so the library
     * uses the layout registered in the constructor and convert takes the matching branch.
     */
    public final static int TYPE_BP_HEADER = 0;
    public final static int TYPE_BP_CONTENT = 1;
    public OnExpandableItemListener onExpandableItemListener;

    public BpExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_BP_HEADER, R.layout.bp_item_head);
        addItemType(TYPE_BP_CONTENT, R.layout.bp_item_content);
    }

    /**
     * Must be set before a row's br_content area is clicked, since both click handlers call the
     * listener directly.
     */
    public void setOnExpandableItemListener(OnExpandableItemListener onExpandableItemListener) {
        this.onExpandableItemListener = onExpandableItemListener;
    }

    @Override
    protected CommonViewHolder createBaseViewHolder(View view) {
        return new CommonViewHolder(view);
    }

    @Override
    protected void convert(final CommonViewHolder holder, MultiItemEntity item) {
        // A type-0 item must be a BpHeadBean and a type-1 item a BpContentBean, or the cast
        // throws; other types bind nothing.
        switch (holder.getItemViewType()) {
            case TYPE_BP_HEADER:
                final BpHeadBean bpHeadBean = (BpHeadBean) item;
                setHeadData(holder, bpHeadBean);
                break;
            case TYPE_BP_CONTENT:
                final BpContentBean bpContentBean = (BpContentBean) item;
                setItemData(holder, bpContentBean);
                break;
        }

    }

    /***
     * @param holder         Recyclerview ViewHolder
     * @param bpHeadBean     BpHeadBean
     */
    public void setHeadData(final CommonViewHolder holder, final BpHeadBean bpHeadBean) {
        // expand or collapse inserts or removes the header's child rows at its current adapter
        // position. isExtand is then set to 1 or 0 to match, so later binds draw the right arrow.
        holder.setOnClickListener(R.id.explc1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = holder.getAdapterPosition();
                // 状态2表示不可展开
                if (bpHeadBean.isExtand() != 2) {
                    if (bpHeadBean.isExpanded()) {
                        collapse(pos);
                        bpHeadBean.setIsExtand(0);
                    } else {
                        expand(pos);
                        bpHeadBean.setIsExtand(1);
                    }
                }
                // Runs for every value, so a header with value 2 still redraws its arrow in the
                // middle position.
                holder.setExpandviewState(bpHeadBean.isExtand(), true);
            }
        });
        // Set on every bind, because a recycled holder may still show another header's arrow.
        holder.setExpandviewState(bpHeadBean.isExtand(), true);
        // One timestamp supplies both the date and the time-of-day texts.
        holder.setText(R.id.item_br_date, TimeUtils.getDateString(bpHeadBean.getUnixTimestamp(), "yyyy-MM-dd")).
                setText(R.id.time, TimeUtils.getDateString(bpHeadBean.getUnixTimestamp(), "HH:mm:ss")).
                setText(R.id.systolic_value, bpHeadBean.getSystolic() + "").
                setText(R.id.diastolic_value, bpHeadBean.getDiastolic() + "").
                setText(R.id.hr_value, bpHeadBean.getHr() + "").
                setBackgroundRes(R.id.bloodtype, getBpColor(bpHeadBean.getSystolic(), bpHeadBean.getDiastolic())).
                setOnClickListener(R.id.br_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExpandableItemListener.OnHeadItemListener(bpHeadBean);
                    }
                });
    }

    /***
     * @param holder         Recyclerview ViewHolder
     * @param bpContentBean     BpContentBean
     */
    public void setItemData(final CommonViewHolder holder, final BpContentBean bpContentBean) {
        // Content rows have no arrow; they show only the time of day, the three readings and the
        // same colour tag as headers.
        holder.setText(R.id.time, TimeUtils.getDateString(bpContentBean.getUnixTimestamp(), "HH:mm:ss")).
                setText(R.id.systolic_item_value, bpContentBean.getSystolic() + "").
                setText(R.id.diastolic_item_value, bpContentBean.getDiastolic() + "").
                setText(R.id.hr_item_value, bpContentBean.getHr() + "").
                setBackgroundRes(R.id.bloodtype, getBpColor(bpContentBean.getSystolic(), bpContentBean.getDiastolic())).
                setOnClickListener(R.id.br_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExpandableItemListener.OnItemListener(bpContentBean);
                    }
                });
    }

    /**
     * bp 颜色类型
     *
     * @param high                    收缩压
     * @param low                     舒张压
     * @return                       返回背景资源
     */
    public int getBpColor(int high, int low) {
        // Starts from the normal drawable, so any result from Utils.getBpTypeColor other than the
        // low, early-high and high indexes keeps the normal background.
        int type;
        int color = R.drawable.item_br_nomal;
        type = Utils.getBpTypeColor(high, low);
        switch (type) {
            case Utils.LOW_BP_INDEX:
                color = R.drawable.item_br_dihy;
                break;
            case Utils.EARLY_HIGHT_BP_INDEX:
                color = R.drawable.item_br_prehy;
                break;
            case Utils.HIGH_BP_INDEX:
                color = R.drawable.item_br_hyper;
                break;
        }
        return color;
    }

    /**
     * Receives clicks on a row's br_content area, with the header or content bean bound to that
     * row.
     */
    public interface OnExpandableItemListener {
        void OnHeadItemListener(BpHeadBean bpHeadBean);

        void OnItemListener(BpContentBean bpContentBean);
    }
}

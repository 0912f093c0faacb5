/*
 * Row holder for the blood pressure list, with the same arrow mapping as BpViewHolder.
 */
package com.lanteria.finera.widget.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.zagum.expandicon.ExpandIconView;
import com.lanteria.finera.R;

public class CommonViewHolder extends BaseViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public  void setExpandviewState(int type, boolean animate) {
        ExpandIconView expandIconView = getView(R.id.explc1);
        // 状态2：不可展开，箭头显示为中间状态
        if(type== 2){
            expandIconView.setState(1,animate);
            expandIconView.setFraction(0.5f,animate);
        }else {
            // Any value other than 2, such as 0 or 1, is passed to the icon unchanged as its
            // state.
            expandIconView.setState(type,animate);
        }
    }

}

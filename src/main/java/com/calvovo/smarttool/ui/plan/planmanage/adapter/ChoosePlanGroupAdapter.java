/*
 * Lists plan groups with a status line and a checkbox, and lets at most one group be checked at a
 * time. The chosen group is held in selectedGroup. A click sets or clears it, tells the listener,
 * then redraws every row so any previously checked box is unchecked.
 */
package com.calvovo.smarttool.ui.plan.planmanage.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanGroupEntity;

import java.util.List;

/**
 * 选择计划收集组
 *
 */

public class ChoosePlanGroupAdapter extends BaseQuickAdapter<PlanGroupEntity, BaseViewHolder> {

    private OnGroupCheckedListener groupCheckedListener;

    /**
     * Compared by reference, so only the exact object from the bound list shows as checked.
     */
    private PlanGroupEntity selectedGroup;

    /**
     * Cap used to work out the mergeable count shown on each row.
     */
    public static final int DEFAULT_MAX_MERGE = 8;

    public ChoosePlanGroupAdapter(@Nullable List<PlanGroupEntity> data) {
        super(R.layout.item_choose_plan_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanGroupEntity item) {
        helper.setText(R.id.item_choose_plangroup_title_tv,item.getTitle());
        TextView statusTv = helper.getView(R.id.item_choose_plangroup_status_tv);
        StringBuilder sb = new StringBuilder();
        // Builds an HTML status line with both numbers wrapped in font color tags. A group with 3
        // children reads 已有计划 3 个，可合并 5 个, since 8 − 3 = 5.
        sb.append("已有计划 ")
                .append("<font color='#FF8502'>")
                .append(String.valueOf(item.getChildCount()))
                .append("</font>")
                .append(" 个，可合并 ")
                .append("<font color='#FF8502'>")
                .append(String.valueOf(DEFAULT_MAX_MERGE - item.getChildCount()))
                .append("</font>")
                .append(" 个");
        statusTv.setText(Html.fromHtml(sb.toString()));
        final CheckBox checkBox =  helper.getView(R.id.item_choose_plangroup_checkbox);
        // Both states must be set because a recycled checkbox keeps the previous row's value.
        if(item == selectedGroup){
            checkBox.setChecked(true);
        }else {
            checkBox.setChecked(false);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    selectedGroup = item;
                    if(groupCheckedListener != null){
                        groupCheckedListener.onGroupChecked(item);
                    }
                } else {
                    // Unchecking the current group leaves nothing selected, and the listener
                    // receives null.
                    selectedGroup = null;
                    if(groupCheckedListener != null){
                        groupCheckedListener.onGroupChecked(null);
                    }
                }
                // The full refresh is what unchecks the old row; without it, two boxes could
                // appear checked.
                notifyDataSetChanged();
            }
        });
    }

    public void setOnGroupCheckedListener(OnGroupCheckedListener listener){
        this.groupCheckedListener = listener;
    }

    public PlanGroupEntity getSelectedGroup() {
        return selectedGroup;
    }

    public interface OnGroupCheckedListener {
        void onGroupChecked(PlanGroupEntity entity);
    }
}

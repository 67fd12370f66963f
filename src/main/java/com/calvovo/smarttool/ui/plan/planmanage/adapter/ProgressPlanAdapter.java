/*
 * Fills the extra fields of a progress plan row: the frequency text, the status followed by 总进度,
 * and the progress as a percentage, so progress 75 shows "75%".
 */
package com.calvovo.smarttool.ui.plan.planmanage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;

import java.util.List;

/**
 * 进度计划管理adapter
 *
 */

public class ProgressPlanAdapter extends BasePlanManageAdapter{

    public ProgressPlanAdapter(@Nullable List<PlanItem> data) {
        super(data);
    }

    @Override
    protected void bindExtra(BaseViewHolder helper, PlanItem item) {
        helper.setText(R.id.item_plan_manage_frequency_tv, item.getFrequency());
        helper.setText(R.id.item_plan_manage_status_tv, String.format("%s，总进度 ",item.getStatus()));
        // The progress value is concatenated as it is, with no rounding or clamping.
        helper.setText(R.id.item_plan_manage_progress_tv, (item.getProgress() + "%"));
    }
}

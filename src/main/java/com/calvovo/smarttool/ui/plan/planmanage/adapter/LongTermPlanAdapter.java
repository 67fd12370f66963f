/*
 * Fills the extra fields of a long-term plan row. It hides the frequency text and chooses between
 * a long-term label and a progress percentage.
 */
package com.calvovo.smarttool.ui.plan.planmanage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;

import java.util.List;

/**
 * 长期计划管理adapter
 *
 */

public class LongTermPlanAdapter extends BasePlanManageAdapter{

    public LongTermPlanAdapter(@Nullable List<PlanItem> data) {
        super(data);
    }

    @Override
    protected void bindExtra(BaseViewHolder helper, PlanItem item) {
        helper.setGone(R.id.item_plan_manage_frequency_tv, false);
        // Frequency 长期 gives "<status>，长期", with the progress view hidden but its space kept.
        // Otherwise, progress 40 shows "<status>，总进度 " plus "40%". Both branches set progress
        // visibility because rows are recycled.
        if ("长期".equals(item.getFrequency())) {
            helper.setText(R.id.item_plan_manage_status_tv, String.format("%s，长期",item.getStatus()));
            helper.setVisible(R.id.item_plan_manage_progress_tv,false);
        } else {
            helper.setVisible(R.id.item_plan_manage_progress_tv,true);
            helper.setText(R.id.item_plan_manage_status_tv, String.format("%s，总进度 ",item.getStatus()));
            helper.setText(R.id.item_plan_manage_progress_tv, (item.getProgress() + "%"));
        }
    }
}

/*
 * Builds one plan entry view from a PlanItem by inflating its layout into itself. It fills the
 * icon, title, frequency, status and progress views once, in the constructor. No reference to the
 * item is kept, so later changes to the item do not show.
 */
package com.calvovo.smarttool.ui.plan.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.utils.TodoIconHelper;

public class AllPlanChildView extends LinearLayout {

    /**
     * Private, so the view can only be created with a PlanItem to fill it.
     */
    private AllPlanChildView(Context context) {
        super(context);
    }

    public AllPlanChildView(Context context, PlanItem planItem) {
        super(context);
        View.inflate(getContext(), R.layout.view_plan_all_month, this);
        ImageView allIconIv = findViewById(R.id.plan_all_icon_iv);
        allIconIv.setImageResource(TodoIconHelper.getPlanKuIcon(planItem.getIconName()));
        TextView allTitleTv = findViewById(R.id.plan_all_title_tv);
        allTitleTv.setText(planItem.getTitle());
        TextView allFreqTv = findViewById(R.id.plan_all_frequency_tv);
        allFreqTv.setText(planItem.getFrequency());
        if (planItem.isPinned()) {
        }
        TextView allStatusTv = findViewById(R.id.plan_all_status_tv);
        allStatusTv.setText(String.format("%s, 总进度", planItem.getFilterId()));
        TextView allProgTv = findViewById(R.id.plan_all_progress_tv);
        // Progress is shown as a whole-number percent; for example, 40 becomes "40%".
        allProgTv.setText(planItem.getProgress() + "%");
    }
}

/*
 * Builds one plan entry view from a PlanItem by inflating its layout into itself. It fills the
 * icon, title, frequency and progress once, in the constructor.
 */
package com.calvovo.smarttool.ui.plan.main.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.utils.TodoIconHelper;

public class CurrentMonthChildView extends LinearLayout {

    /**
     * Private, so every instance is filled from a PlanItem.
     */
    private CurrentMonthChildView(Context context) {
        super(context);
    }

    public CurrentMonthChildView(Context context, PlanItem planItem) {
        super(context);
        inflate(getContext(), R.layout.view_plan_current_month, this);
        ImageView iconIv = findViewById(R.id.plan_current_icon_iv);
        iconIv.setImageResource(TodoIconHelper.getPlanKuIcon(planItem.getIconName()));
        TextView titleTv = findViewById(R.id.plan_current_title_tv);
        titleTv.setText(planItem.getTitle());
        TextView typeTv = findViewById(R.id.plan_current_todotype_tv);
        typeTv.setText(planItem.getFrequency());
        TextView progressTv = findViewById(R.id.plan_current_progress_text_tv);
        // The same progress value drives both the percent text (for example, 75 shown as "75%")
        // and the progress bar.
        progressTv.setText(planItem.getProgress() + "%");
        ProgressBar progressBar = findViewById(R.id.plan_current_progress);
        progressBar.setProgress(planItem.getProgress());
    }
}

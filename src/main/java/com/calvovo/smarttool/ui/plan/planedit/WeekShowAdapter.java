/*
 * Binds read-only rows that pair a weekday name with its time text for the week summary dialog;
 * each row only sets its two labels from PlanWeekShowBean, with no click handling or selection
 * state.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PlanWeekShowBean;

import java.util.List;

public class WeekShowAdapter extends BaseQuickAdapter<PlanWeekShowBean, BaseViewHolder> {

    public WeekShowAdapter(List<PlanWeekShowBean> data) {
        super(R.layout.item_plan_week_show,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanWeekShowBean item) {
        TextView weekView= (TextView) helper.getView(R.id.tv_week);
        TextView timeView = (TextView) helper.getView(R.id.tv_week_time);
        weekView.setText(item.getWeekName());
        timeView.setText(item.getTimsString());
    }
}

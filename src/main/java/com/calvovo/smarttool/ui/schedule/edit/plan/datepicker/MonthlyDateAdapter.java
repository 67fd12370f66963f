/*
 * Binds day-of-month choices: ordinary values print as their number in a fixed-width cell, while
 * 32 is a special entry labelled 最后一天 (last day) that spans the full width. The selected state is
 * copied onto the TextView so its style follows the bean.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.datepicker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class MonthlyDateAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

    public MonthlyDateAdapter(List<DatePickerBean> list) {
        super(R.layout.item_monthly_date, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, DatePickerBean datePickerBean) {

        TextView tvDate = holder.getView(R.id.tv_date);
        // 32 lies beyond any real day number, which keeps the last-day entry apart from days 1 to
        // 31; -1 is MATCH_PARENT.
        if (datePickerBean.getIntValue() == 32){
            tvDate.getLayoutParams().width = -1;
        } else {
            tvDate.getLayoutParams().width = tvDate.getContext().getResources().getDimensionPixelSize(R.dimen.w_30);
        }

        tvDate.setText(datePickerBean.getIntValue() == 32 ? "最后一天" : String.valueOf(datePickerBean.getIntValue()));

        tvDate.setSelected(datePickerBean.isSelected());
    }
}

/*
 * Binds one DatePickerBean per grid cell, showing its day number and copying isSelected onto the
 * TextView's selected state so a state-based style can show the choice.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.datepicker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class DayAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

    public DayAdapter(List<DatePickerBean> list) {
        super(R.layout.item_yearly_date, list);
    }

    /**
     * Typed access for click handlers, delegating to the base adapter's getItem.
     */
    public DatePickerBean getDatePickerBean(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, DatePickerBean datePickerBean) {

        TextView tvDate = (TextView) holder.getView(R.id.tv_date);

        tvDate.setText(String.valueOf(datePickerBean.getDay()));

        tvDate.setSelected(datePickerBean.isSelected());
    }

}

/*
 * Binds one day cell per DatePickerBean for the yearly grid, showing the day number and mirroring
 * the bean's selected flag.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.datepicker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class YearlyDateAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {


    public YearlyDateAdapter(List data) {
        super(R.layout.item_yearly_date, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DatePickerBean datePickerBean) {
        TextView textView = (TextView) helper.getView(R.id.tv_date);
        textView.setText(String.valueOf(datePickerBean.getDay()));
        textView.setSelected(datePickerBean.isSelected());
    }

    @Override
    public DatePickerBean getItem(int position) {
        return getDatePicker(position);
    }

    public DatePickerBean getDatePicker(int position) {
        return super.getItem(position);
    }

}

/*
 * Binds day-of-month cells. Values show as numbers in a cell of w_30 width, and value 32 shows the
 * "最后一天" label at full width. Each cell's selected state mirrors the bean's flag.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.datepicker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class MonthlyDateAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

    public MonthlyDateAdapter(List<DatePickerBean> data) {
        super(R.layout.item_monthly_date, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DatePickerBean datePicker) {
        TextView textView = (TextView) helper.getView(R.id.tv_date);
        // Width is set on every bind because a recycled cell may last have held the other kind of
        // item.
        if (datePicker.getIntValue() == 32) {
            textView.getLayoutParams().width = -1;
        } else {
            textView.getLayoutParams().width = textView.getContext().getResources().getDimensionPixelSize(R.dimen.w_30);
        }
        textView.setText(datePicker.getIntValue() == 32 ? "最后一天" : String.valueOf(datePicker.getIntValue()));
        textView.setSelected(datePicker.isSelected());
    }
}

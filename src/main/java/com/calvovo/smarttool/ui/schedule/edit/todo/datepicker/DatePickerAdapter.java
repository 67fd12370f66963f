/*
 * Binds each DatePickerBean to a text cell showing its string value. The item with int value 32
 * gets a wrap_content width, and every other item gets match_parent.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.datepicker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class DatePickerAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder>{

    public DatePickerAdapter(List<DatePickerBean> data) {
        super(R.layout.item_pick_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DatePickerBean item) {
        TextView textView = (TextView) helper.getView(R.id.tv_show_date);
        // -2 and -1 are the LayoutParams constants WRAP_CONTENT and MATCH_PARENT.
        if (item.getIntValue() == 32) {
            textView.getLayoutParams().width = -2;
        } else {
            textView.getLayoutParams().width = -1;
        }
        textView.setText(item.getStrValue());
        helper.setText(R.id.tv_show_date, String.valueOf(item.getStrValue()));
    }
}

/*
 * Binds DatePickerBean items as single text cells showing strValue, with the cell width chosen
 * from intValue.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.datepicker;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class DatePickAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

    public DatePickAdapter(List<DatePickerBean> list) {
        super(R.layout.item_pick_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DatePickerBean item) {
        TextView tv_show_date = helper.getView(R.id.tv_show_date);
        // An intValue of 32 makes the cell wrap its text (-2 is WRAP_CONTENT); every other value
        // fills the row (-1 is MATCH_PARENT).
        if (item.getIntValue() == 32){
            tv_show_date.getLayoutParams().width = -2;
        } else {
            tv_show_date.getLayoutParams().width = -1;
        }

        tv_show_date.setText(item.getStrValue());
        // This writes the same view again, so it decides the text; String.valueOf renders a null
        // strValue as "null".
        helper.setText(R.id.tv_show_date, String.valueOf(item.getStrValue()));
    }

}

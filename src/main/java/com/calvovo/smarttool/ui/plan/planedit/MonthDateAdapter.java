/*
 * Binds one grid cell per day of the month, where value 32 is the last-day cell, shown with a text
 * label at full width. Selected days get a filled blue background and white text, and each cell
 * shows its optional time string.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

public class MonthDateAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

    public MonthDateAdapter(List<DatePickerBean> data) {
        super(R.layout.item_monthly_date_show,data);
        }

    @Override
    protected void convert(BaseViewHolder helper, DatePickerBean item) {
        TextView todoLimitView = (TextView) helper.getView(R.id.tv_date);
        TextView todoTimeView = (TextView) helper.getView(R.id.tv_time);
        int intValue = item.getIntValue();
        if (intValue == 32) {
            // -1 is MATCH_PARENT, so the last-day cell fills its span; the else branch restores
            // the fixed width because recycled holders keep the previous cell's params.
            todoLimitView.getLayoutParams().width = -1;
        } else {
            todoLimitView.getLayoutParams().width = todoLimitView.getContext().getResources().getDimensionPixelSize(R.dimen.w_30);
        }
        int day = item.getIntValue();
        todoLimitView.setText(day == 32 ? "最后一天" : String.valueOf(day));
        //根据是否选中设置样式
        if(item.isSelected()){
            todoLimitView.setBackgroundResource(R.drawable.shape_blue_fill_360_2);
            todoLimitView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            todoLimitView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            todoLimitView.setTextColor(mContext.getResources().getColor(R.color._888888));
        }
        //设置时间
        if (TextUtils.isEmpty(item.getTimeStr())) {
            todoTimeView.setText("");
        } else {
            todoTimeView.setText(item.getTimeStr());
        }
    }
}

/*
 * Renders weekday choices in the same pill layout as the monthly picker, labelling each cell
 * through DateUtils.getChineseWeekday. The default style is applied first, and the selected style
 * is applied after it and overrides it. An item with neither flag falls back to a grey outline,
 * which also clears styling left on a recycled view.
 */
package com.calvovo.smarttool.ui.plan.frequency.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.List;

public class WeekdayAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

  public WeekdayAdapter(List<DatePickerBean> list) {
    super(R.layout.item_monthly_date, list);
  }

  @Override
  protected void convert(BaseViewHolder helper, DatePickerBean item) {
    TextView tvDate = (TextView) helper.getView(R.id.tv_date);
    tvDate.setText(DateUtils.getChineseWeekday(item.getWeekday()));
    if (item.isDefault()) {
      tvDate.setBackgroundResource(R.drawable.shape_blue_fill_360_3);
      tvDate.setTextColor(mContext.getResources().getColor(R.color.white));
    }
    if (item.isSelected()) {
      tvDate.setBackgroundResource(R.drawable.shape_blue_fill_360_2);
      tvDate.setTextColor(mContext.getResources().getColor(R.color.white));
    }
    // Without this branch, a recycled cell that was default or selected would keep its blue fill.
    if (!item.isDefault() && !item.isSelected()) {
      tvDate.setBackgroundResource(R.drawable.shape_gray_stroke_180_3);
      tvDate.setTextColor(mContext.getResources().getColor(R.color._888888));
    }
  }
}

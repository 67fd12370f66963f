/*
 * Renders day-of-month choices as pill-shaped cells, where the special value 32 becomes a
 * full-width cell with a text label. Each bean's flags pick a background and text color. Default,
 * selected and checked are applied in that order, so when several flags are set, the later one
 * wins. A bean with none of them set gets a grey outline.
 */
package com.calvovo.smarttool.ui.plan.frequency.adapter;

import android.view.ViewGroup;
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
  protected void convert(BaseViewHolder helper, DatePickerBean item) {
    TextView tvDate = (TextView) helper.getView(R.id.tv_date);
    // 32 stands for the last day of the month
    if (item.getIntValue() == 32) {
      // The width is set on every bind because the view holder is recycled. A cell that once held
      // 32 would otherwise stay full width when it shows a normal day.
      tvDate.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      tvDate.getLayoutParams().width = tvDate.getContext().getResources().getDimensionPixelSize(R.dimen.w_30);
    }
    tvDate.setText(item.getIntValue() == 32 ? "最后一天" : String.valueOf(item.getIntValue()));

    // These checks are not exclusive. With both isDefault and isChecked set, the checked outline
    // style overwrites the default fill.
    if (item.isDefault()) {
      tvDate.setBackgroundResource(R.drawable.shape_blue_fill_360_3);
      tvDate.setTextColor(mContext.getResources().getColor(R.color.white));
    }
    if (item.isSelected()) {
      tvDate.setBackgroundResource(R.drawable.shape_blue_fill_360_2);
      tvDate.setTextColor(mContext.getResources().getColor(R.color.white));
    }
    if (item.isChecked()) {
      tvDate.setBackgroundResource(R.drawable.shape_4e8bff_stroke_180);
      tvDate.setTextColor(mContext.getResources().getColor(R.color._4e8bff));
    }
    // This neutral style is needed so a recycled cell that was highlighted is restored when its
    // new bean has no flags.
    if (!item.isDefault() && !item.isSelected() && !item.isChecked()) {
      tvDate.setBackgroundResource(R.drawable.shape_gray_stroke_180_3);
      tvDate.setTextColor(mContext.getResources().getColor(R.color._888888));
    }
  }
}

/*
 * Renders one cell of a date grid per DatePickerBean, styling it against today's date. A bean
 * whose year, month and day are all zero is drawn as an empty filler cell. Past dates are grey.
 * Future and current dates are white when selected, orange on the first of a month, and dark
 * otherwise. The first of a month shows a month label in smaller text, and today shows a fixed
 * marker instead of its number.
 */
package com.calvovo.smarttool.ui.plan.frequency.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.List;

import org.joda.time.DateTime;

public class FrequencyDateAdapter extends BaseQuickAdapter<DatePickerBean, BaseViewHolder> {

  public FrequencyDateAdapter(List<DatePickerBean> list) {
    super(R.layout.item_plan_frequency_date, list);
  }

  @Override
  protected void convert(BaseViewHolder helper, DatePickerBean item) {
    TextView tv_date = (TextView) helper.getView(R.id.tv_date);
    Context context = tv_date.getContext();
    // Color and text are reset before any early return, so a recycled cell that becomes a filler
    // does not keep the previous date's look.
    tv_date.setTextColor(tv_date.getContext().getResources().getColor(R.color._adaeb3));
    tv_date.setText("");
    if (item.getYear()==0 && item.getMonth()==0 && item.getDay()==0) {
      return;
    }
    // Both dates are truncated to midnight so the before/equal checks compare whole days only. For
    // example, today at 15:00 and an item for today both become 00:00, and isEqual holds.
    DateTime cDay = DateTime.now().withYear(item.getYear()).withMonthOfYear(item.getMonth()).withDayOfMonth(item.getDay()).withTimeAtStartOfDay();

    DateTime today = DateTime.now().withTimeAtStartOfDay();

    // A past date stays grey even if it is selected.
    if (cDay.isBefore(today.getMillis())) {
      tv_date.setTextColor(context.getResources().getColor(R.color._adaeb3));
    } else {
      if (item.isSelected()) {
        tv_date.setTextColor(context.getResources().getColor(R.color.white));
      } else if (1 == cDay.getDayOfMonth()) {
        tv_date.setTextColor(context.getResources().getColor(R.color._FF8502));
      } else {
        tv_date.setTextColor(context.getResources().getColor(R.color._333333));
      }
    }

    // The first of a month uses 12sp rather than 14sp because it shows a longer month label
    // instead of a day number.
    if (1 == cDay.getDayOfMonth()) {
      tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    } else {
      tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
    if (cDay.isEqual(today.getMillis())) {
      tv_date.setText("今");
    } else {
      if (1 == cDay.getDayOfMonth()) {
        tv_date.setText(cDay.getMonthOfYear() + "月");
      } else {
        tv_date.setText(String.valueOf(item.getDay()));
      }
    }

    // The selected state drives any state-dependent drawable in the item layout.
    tv_date.setSelected(item.isSelected());

  }
}

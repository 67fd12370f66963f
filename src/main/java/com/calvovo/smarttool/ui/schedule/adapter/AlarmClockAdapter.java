/*
 * Shows two alarm rows, wake-up at position 0 and sleep at position 1, each bound from an
 * AlarmClockBean with its time, icon, on/off switch and seven weekday markers. The switch button
 * carries the bean and its position as tags and forwards clicks to the listener passed in, so the
 * host can tell which alarm was toggled.
 */
package com.calvovo.smarttool.ui.schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.adapter.BaseListAdapter;
import com.calvovo.library.adapter.ViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.utils.TextHelper;

import java.util.List;

public class AlarmClockAdapter extends BaseListAdapter<AlarmClockBean> {

    /**
     * Holds the weekday views of the row being bound; bindView refills it first, so it only refers
     * to the current row.
     */
    private TextView[] dayViews = new TextView[7];

    public AlarmClockAdapter(List<AlarmClockBean> list, Context context, int layout, android.view.View.OnClickListener itemClickListener) {
        super(list, context, layout, itemClickListener);
    }

    @Override
    public int getCount() {
        // Fixed at two whatever the list size, so the list passed in must hold at least two beans
        // or list.get in bindView throws.
        return 2;
    }

    @Override
    protected void bindView(int position, View convertView, ViewGroup parent) {
        ImageView imv_image = (ImageView) ViewHolder.findView(convertView, R.id.im_image);
        TextView tv_time = (TextView) ViewHolder.findView(convertView, R.id.tv_time);
        TextView tv_name = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
        TextView tv_1 = (TextView) ViewHolder.findView(convertView, R.id.tv_1);
        TextView tv_2 = (TextView) ViewHolder.findView(convertView, R.id.tv_2);
        TextView tv_3 = (TextView) ViewHolder.findView(convertView, R.id.tv_3);
        TextView tv_4 = (TextView) ViewHolder.findView(convertView, R.id.tv_4);
        TextView tv_5 = (TextView) ViewHolder.findView(convertView, R.id.tv_5);
        TextView tv_6 = (TextView) ViewHolder.findView(convertView, R.id.tv_6);
        TextView tv_7 = (TextView) ViewHolder.findView(convertView, R.id.tv_7);
        dayViews[0] = tv_1;
        dayViews[1] = tv_2;
        dayViews[2] = tv_3;
        dayViews[3] = tv_4;
        dayViews[4] = tv_5;
        dayViews[5] = tv_6;
        dayViews[6] = tv_7;
        TextView switch_button = (TextView) ViewHolder.findView(convertView, R.id.switch_button);

        AlarmClockBean bean = list.get(position);
        // Row 0 reads the wake-up time and row 1 the sleep time; a null or empty stored time falls
        // back to the fixed default, otherwise it goes through TextHelper.insertColon.
        if (position == 0) {
            tv_name.setText("起床");
            imv_image.setImageResource(R.drawable.icon_sleep_home_gray2);
            if (!TextUtils.isEmpty(bean.getWakeuptime())) {
                tv_time.setText(TextHelper.insertColon(bean.getWakeuptime()));
            } else {
                tv_time.setText("07:00");
            }
        } else {
            tv_name.setText("睡觉");
            imv_image.setImageResource(R.drawable.icon_getup_home_gray2);
            if (!TextUtils.isEmpty(bean.getSleeptime())) {
                tv_time.setText(TextHelper.insertColon(bean.getSleeptime()));
            } else {
                tv_time.setText("23:00");
            }
        }

        // Only the exact string "1" counts as on; null or any other value turns the row off.
        switch_button.setSelected("1".equals(bean.getOnoff()));
        if ("1".equals(bean.getOnoff())) {
            tv_time.setSelected(true);
            //如果是晚睡时间
            if (!TextUtils.isEmpty(bean.getSleeptime())) {
                imv_image.setImageResource(R.drawable.icon_getup_home2);
            } else if (!TextUtils.isEmpty(bean.getWakeuptime())) {
                imv_image.setImageResource(R.drawable.icon_sleep_home2);
            }
            // Day flags map with an offset: day0 drives the seventh view, and day1 to day6 drive
            // the first six.
            tv_7.setSelected("1".equals(bean.getDay0()));
            tv_1.setSelected("1".equals(bean.getDay1()));
            tv_2.setSelected("1".equals(bean.getDay2()));
            tv_3.setSelected("1".equals(bean.getDay3()));
            tv_4.setSelected("1".equals(bean.getDay4()));
            tv_5.setSelected("1".equals(bean.getDay5()));
            tv_6.setSelected("1".equals(bean.getDay6()));
        } else {
            tv_time.setSelected(false);
            // When the alarm is off, all seven markers are cleared instead of reading the day
            // flags.
            for (TextView dayView : dayViews) {
                dayView.setSelected(false);
            }
        }

        // The plain tag holds the bean and click_id holds the position, so one shared listener can
        // tell rows apart.
        switch_button.setTag(bean);
        switch_button.setTag(R.id.click_id, position);
        switch_button.setOnClickListener(itemClickListener);
    }
}

/*
 * Fills the two time labels of each week-view schedule item. bindTime writes the day part into
 * weekView as either a zero-padded month and day or a weekday label, chosen by showDate, and
 * always writes the hour and minute into dayView; the rest of the item binding comes from
 * ScheduleQuadrantAdapter.
 */
package com.calvovo.smarttool.ui.schedule.view.week;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.schedule.view.BaseQuadrantAdapter;
import com.calvovo.smarttool.ui.schedule.view.ScheduleQuadrantAdapter;
import com.calvovo.smarttool.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class WeekDateAdapter extends ScheduleQuadrantAdapter {
    /**
     * Indexed by Joda's getDayOfWeek() minus one; Joda numbers Monday 1 through Sunday 7, so a
     * Sunday picks index 6.
     */
    private String [] weekdayNames={"一","二","三","四","五","六","日"};
    private boolean showDate = false;

    public WeekDateAdapter(@Nullable List<TodoUnitData> data, int itemNumWidth, BaseActivity context, BaseQuadrantAdapter.OnCheckChangeListener checkListener, BaseQuadrantAdapter.OnItemEventListener listener) {
        super(data, itemNumWidth, context, checkListener, listener);
    }

    @Override
    public void bindTime(DateTime date, TextView weekView, TextView dayView) {
        if(showDate){
            SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");
            df.format(new Date(date.getMillis()));
            weekView.setText(DateUtils.padZero(date.getMonthOfYear())+"月"+DateUtils.padZero(date.getDayOfMonth())+"日 ");
        }else{
            weekView.setText("周"+weekdayNames[date.getDayOfWeek() -1]+" ");
        }

        dayView.setText(DateUtils.padZero(date.getHourOfDay())+":"+DateUtils.padZero(date.getMinuteOfHour()));
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }
}

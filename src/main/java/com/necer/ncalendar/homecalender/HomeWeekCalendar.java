package com.necer.ncalendar.homecalender;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.calendar.WeekCalendar;

import org.joda.time.DateTime;

/**
 * The home screen's week strip: a week pager that reports each change of the selected day and
 * can go back to today.
 */
public class HomeWeekCalendar extends WeekCalendar {

    /** The selected day changed: isClick for a tap, isWeekChanged when it came with a week turn. */
    public interface OnDateChangedListener {
        void onDateChanged(DateTime date, boolean isClick, boolean isWeekChanged);
    }

    private OnDateChangedListener listener;
    /** Set while setDateTime turns the strip: a turn the code makes is not a week change. */
    private boolean isSettingDate;

    public HomeWeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWeekCalendarChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDateTime(DateTime date) {
        isSettingDate = true;
        super.setDateTime(date);
        isSettingDate = false;
    }

    @Override
    protected void onDateChanged(DateTime date, boolean isClick, boolean isPageChanged) {
        if (listener != null) {
            listener.onDateChanged(date, isClick, isPageChanged && !isSettingDate);
        }
    }

    /** Goes back to today's week and selects today. */
    public void toToday() {
        setDateTime(new DateTime().withTimeAtStartOfDay());
    }
}

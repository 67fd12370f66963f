/*
 * Reuses MonthCalendar's month pages and selection rules, but sends each change of the selected
 * day to a lunar listener with only the date and whether it came from a tap.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.listener.OnLunarMonthCalendarChangedListener;

import org.joda.time.DateTime;

/**
 * The month pager of the lunar date chooser; it reports to an OnLunarMonthCalendarChangedListener.
 */
public class LunarMonthCalendar extends MonthCalendar {
    private OnLunarMonthCalendarChangedListener listener;

    public LunarMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLunarMonthCalendarChangedListener(OnLunarMonthCalendarChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Overrides MonthCalendar's report without calling it, so a listener set through
     * setOnMonthCalendarChangedListener gets nothing here, and isPageChanged is dropped.
     */
    @Override
    protected void onDateChanged(DateTime date, boolean isClick, boolean isPageChanged) {
        if (listener != null) {
            listener.onLunarDateChanged(date, isClick);
        }
    }
}

package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.b.d;

import org.a.a.c_2;

/**
 * The month pager of the lunar date chooser; it reports to a b.d listener.
 */
public class LunarMonthCalendar extends MonthCalendar {
    private d listener;

    public LunarMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLunarMonthCalendarChangedListener(d listener) {
        this.listener = listener;
    }

    @Override
    protected void onDateChanged(c_2 date, boolean isClick, boolean isPageChanged) {
        if (listener != null) {
            listener.b(date, isClick);
        }
    }
}

package com.calvovo.smarttool.ui.mine.dayschedule;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.a.a_2;
import com.necer.ncalendar.c.e;
import com.necer.ncalendar.calendar.MonthCalendar;

import org.joda.time.DateTime;

/**
 *         月日历
 */

public class DayScheduleMonthCalender extends MonthCalendar {
    public DayScheduleMonthCalender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected a_2 getCalendarAdapter() {
        // The count in d_3 and the index in e_3 are both measured from this same fixed start, so
        // changing it shifts both together.
        DateTime calendarDay = new DateTime().a(2000, 1, 1);
        DateTime todayLocalDate = new DateTime();
        DateTime max = todayLocalDate.a(1).w(12).z(31);
        d_3 = e.f(calendarDay, max) + 1;
        e_3 = e.f(calendarDay, todayLocalDate);

        // The adapter is stored in v as well as returned.
        v = new com.necer.ncalendar.a.c(getContext(), d_3, e_3, todayLocalDate, this);
        return v;
    }

}

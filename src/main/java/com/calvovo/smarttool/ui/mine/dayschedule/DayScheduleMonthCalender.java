package com.calvovo.smarttool.ui.mine.dayschedule;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.adapter.MonthCalendarAdapter;
import com.necer.ncalendar.utils.Utils;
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
    protected CalendarPagerAdapter getCalendarAdapter() {
        // The count in pageCount and the index in initialPosition are both measured from this same fixed start, so
        // changing it shifts both together.
        DateTime calendarDay = new DateTime().withDate(2000, 1, 1);
        DateTime todayLocalDate = new DateTime();
        DateTime max = todayLocalDate.plusYears(1).withMonthOfYear(12).withDayOfMonth(31);
        pageCount = Utils.monthsBetween(calendarDay, max) + 1;
        initialPosition = Utils.monthsBetween(calendarDay, todayLocalDate);

        // The pager keeps the returned adapter.
        return new MonthCalendarAdapter(getContext(), pageCount, initialPosition, todayLocalDate, this);
    }

}

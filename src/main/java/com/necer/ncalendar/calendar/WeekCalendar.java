/*
 * Gives DayPager a week as its page unit, with weeks starting on Attrs.firstDayOfWeek. Pages run
 * from the week holding minDate to the week holding maxDate. The page math reads
 * Attrs.firstDayOfWeek at each call, and this class reports no changes itself.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.adapter.WeekCalendarAdapter;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.CalendarUtil;

import org.joda.time.DateTime;

/**
 * A pager of week pages from minDate to maxDate that selects one day.
 */
public class WeekCalendar extends DayPager {

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // Both end weeks count, so one page per week from minDate's week to maxDate's week.
        pageCount = pagesBetween(minDate, maxDate) + 1;
        initialPosition = pagesBetween(minDate, initialDate);
        return new WeekCalendarAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }

    @Override
    protected int pagesBetween(DateTime start, DateTime end) {
        // Both dates move back to their week's first day, so the difference is a multiple of 7.
        // With Monday weeks, a Wednesday to the Tuesday after it is 7 / 7 = 1 page.
        return CalendarUtil.daysBetween(CalendarUtil.weekFirstDay(start, Attrs.firstDayOfWeek), CalendarUtil.weekFirstDay(end, Attrs.firstDayOfWeek)) / 7;
    }

    @Override
    protected DateTime plusPages(DateTime date, int pages) {
        // Seven days per page keeps the weekday.
        return date.plusDays(pages * 7);
    }

    /**
     * Empty, so a plain week pager reports nothing, and subclasses override this to report.
     */
    @Override
    protected void onDateChanged(DateTime date, boolean isClick, boolean isPageChanged) {
    }
}

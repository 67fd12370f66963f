/*
 * Gives DayPager a calendar month as its page unit. The adapter gets one page per month from
 * minDate to maxDate, and page positions count months from minDate's month. Each change of the
 * selected day goes to the OnDateChangedListener when one is set.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.adapter.MonthCalendarAdapter;
import com.necer.ncalendar.utils.CalendarUtil;

import org.joda.time.DateTime;

/**
 * A pager of month pages from minDate to maxDate that selects one day.
 */
public class MonthCalendar extends DayPager {

    /** The selected day changed: isClick for a tap, isMonthChanged when it came with a month turn. */
    public interface OnDateChangedListener {
        void onDateChanged(DateTime date, boolean isClick, boolean isMonthChanged);
    }

    private OnDateChangedListener listener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // Both end months count: minDate in January and maxDate in March of the same year give 2 +
        // 1 = 3 pages.
        pageCount = CalendarUtil.monthsBetween(minDate, maxDate) + 1;
        // Page index of initialDate's month, so with minDate in January and initialDate in March
        // it is 2.
        initialPosition = CalendarUtil.monthsBetween(minDate, initialDate);
        return new MonthCalendarAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }

    @Override
    protected int pagesBetween(DateTime start, DateTime end) {
        return CalendarUtil.monthsBetween(start, end);
    }

    @Override
    protected DateTime plusPages(DateTime date, int pages) {
        // Joda caps the day at the new month's last day, so January 31 moved by one page gives
        // February's last day.
        return date.plusMonths(pages);
    }

    @Override
    protected void onDateChanged(DateTime date, boolean isClick, boolean isPageChanged) {
        // With no listener set, changes are dropped.
        if (listener != null) {
            listener.onDateChanged(date, isClick, isPageChanged);
        }
    }

    public void setOnMonthCalendarChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }
}

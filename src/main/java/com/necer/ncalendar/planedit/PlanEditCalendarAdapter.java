/*
 * Builds month pages for a pager on demand. Each position becomes a month offset from the starting
 * page, and a PlanEditMonthView for that month is created once and cached in views, with the click
 * listener from the constructor attached. Later requests for the same position reuse the cached
 * view.
 */
package com.necer.ncalendar.planedit;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.CalendarClickListener;

import org.joda.time.DateTime;

public class PlanEditCalendarAdapter extends CalendarPagerAdapter {

    private CalendarClickListener calendarListener;

    public PlanEditCalendarAdapter(Context context, int count, int initPosition, DateTime initialCalendarDay, CalendarClickListener calendarListener) {
        super(context, count, initPosition, initialCalendarDay);
        this.calendarListener = calendarListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached page keeps the month it was built with, so its month never changes after the
        // first request for that position.
        PlanEditMonthView monthView = (PlanEditMonthView) views.get(position);
        if (monthView == null) {
            // Offset from the start page, e.g. position 7 with initialPosition 5 passes 2 to plusMonths.
            int monthPosition = position - initialPosition;
            DateTime initialCalendarDay = initialDate.plusMonths(monthPosition);
            monthView = new PlanEditMonthView(context, initialCalendarDay, calendarListener);
            views.put(position, monthView);
        }
        container.addView(monthView);
        return monthView;
    }
}

/*
 * Pager adapter that builds one PlanDetailMonthView per page on first request and keeps it in the
 * views cache, so later requests for that page reuse it; every page gets the same click listener.
 */
package com.necer.ncalendar.plandetail;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.CalendarClickListener;

import org.joda.time.DateTime;

public class PlanDetailAdapter extends CalendarPagerAdapter {

    private CalendarClickListener calendarClickListener;


    public PlanDetailAdapter(Context context, int pageCount, int initialPosition, DateTime initialDate, CalendarClickListener calendarClickListener) {
        super(context, pageCount, initialPosition, initialDate);
        this.calendarClickListener = calendarClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PlanDetailMonthView monthView = (PlanDetailMonthView) views.get(position);
        if (monthView == null) {
            // The page index becomes a month offset from initialPosition, e.g. position 5 with
            // initialPosition 3 shows initialDate plus 2 months.
            int virtualPosition = position - initialPosition;
            DateTime dateTime = initialDate.plusMonths(virtualPosition);
            monthView = new PlanDetailMonthView(context, dateTime, calendarClickListener);
            views.put(position, monthView);
        }
        container.addView(monthView);
        return monthView;
    }
}

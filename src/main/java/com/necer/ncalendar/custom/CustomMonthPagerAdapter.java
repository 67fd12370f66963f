/*
 * Supplies month pages to a pager. Each position becomes a month offset from centerPosition. The
 * CustomMonthView built for that position is cached in pageViews, so a later request for the same
 * position reuses it instead of building a new one.
 */
package com.necer.ncalendar.custom;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarAdapter;
import com.necer.ncalendar.listener.OnMonthViewClickListener;

import org.joda.time.DateTime;

public class CustomMonthPagerAdapter extends CalendarAdapter {
    private OnMonthViewClickListener callback;
    
    public CustomMonthPagerAdapter(Context context, int count, int centerPosition, DateTime date, OnMonthViewClickListener callback) {
        super(context, count, centerPosition, date);
        this.callback = callback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CustomMonthView monthView = (CustomMonthView) pageViews.get(position);

        if (monthView == null) {
            // The offset from the centre decides the month. For example, centerPosition 500 and
            // position 503 give centerDate plus 3 months.
            int page = position - centerPosition;
            DateTime firstDateOfMonth = centerDate.plusMonths(page);
            monthView = new CustomMonthView(context, firstDateOfMonth, callback);
            pageViews.put(position, monthView);
        }
        container.addView(monthView);
        return monthView;
    }

}

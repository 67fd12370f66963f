/*
 * Supplies week pages to a pager by turning each position into a week offset from centerDate. Each
 * built CustomWeekView is cached in pageViews by position, so repeat requests for that position
 * add the same view again.
 */
package com.necer.ncalendar.custom;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarAdapter;
import com.necer.ncalendar.listener.OnWeekViewClickListener;

import org.joda.time.DateTime;

public class CustomWeekPagerAdapter extends CalendarAdapter {
    private OnWeekViewClickListener callback;

    public CustomWeekPagerAdapter(Context context, int count, int centerPosition, DateTime date, OnWeekViewClickListener callback) {
        super(context, count, centerPosition, date);
        this.callback = callback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CustomWeekView weekView = (CustomWeekView) pageViews.get(position);
        if (weekView == null) {
            int page = position - centerPosition;
            // Each page step is seven days. For example, centerPosition 500 and position 498 give
            // an offset of -2, which is centerDate minus 14 days.
            DateTime weekDate = centerDate.plusDays(page * 7);
            weekView = new CustomWeekView(context, weekDate, callback);
            pageViews.put(position, weekView);

        }
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

}

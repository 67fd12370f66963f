/*
 * Builds week pages on demand. A position maps to initialDate moved by seven days for each page of
 * distance from initialPosition. Each built DayGridView is kept in views, so when a page returns
 * it is added again instead of rebuilt.
 */
package com.necer.ncalendar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.view.DayGridView;

import org.joda.time.DateTime;

/**
 * Week pages: page initialPosition shows the week of initialDate.
 */
public class WeekCalendarAdapter extends CalendarPagerAdapter {
    private final CalendarClickListener listener;

    public WeekCalendarAdapter(Context context, int pageCount, int initialPosition, DateTime initialDate, CalendarClickListener listener) {
        super(context, pageCount, initialPosition, initialDate);
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DayGridView view = (DayGridView) views.get(position);
        if (view == null) {
            // With initialPosition 1200, position 1203 gives offset 3, which is initialDate plus
            // 21 days; position 1199 is 7 days before it.
            int offset = position - initialPosition;
            view = new DayGridView(context, initialDate.plusDays(offset * 7), true, listener);
            views.put(position, view);
        }
        // The cached view was detached by destroyItem when its page left, so it can be added
        // again.
        container.addView(view);
        return view;
    }
}

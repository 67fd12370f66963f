package com.necer.ncalendar.b;

import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;

import org.a.a.c_2;

/**
 * OnMonthCalendarChangedListener under the shrunk name and method the screens implement.
 */
public interface e extends OnMonthCalendarChangedListener {
    void a(c_2 date, boolean isClick);

    @Override
    default void onDateChanged(c_2 date, boolean isClick) {
        a(date, isClick);
    }
}

package com.necer.ncalendar.listener;

import org.a.a.c_2;

/**
 * The selected day of a month pager changed; isClick tells a tap from a swipe or a set date.
 */
public interface OnMonthCalendarChangedListener {
    void onDateChanged(c_2 date, boolean isClick);
}

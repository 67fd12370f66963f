package com.necer.ncalendar.listener;

import org.a.a.c_2;

/**
 * The selected day of a month and week calendar changed: onMonthDateChanged on the month pages,
 * onWeekDateChanged on the week pages; isClick tells a tap from a page turn.
 */
public interface OnCalendarChangedListener {
    void onMonthDateChanged(c_2 date, boolean isClick);

    void onWeekDateChanged(c_2 date, boolean isClick);
}

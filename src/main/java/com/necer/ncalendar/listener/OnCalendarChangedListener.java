package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

/**
 * The selected day of a month and week calendar changed: onMonthDateChanged on the month pages,
 * onWeekDateChanged on the week pages; isClick tells a tap from a page turn.
 */
public interface OnCalendarChangedListener {
    void onMonthDateChanged(DateTime date, boolean isClick);

    void onWeekDateChanged(DateTime date, boolean isClick);
}

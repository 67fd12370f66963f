package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

/**
 * The selected day of a month pager changed; isClick tells a tap from a swipe or a set date.
 */
public interface OnMonthCalendarChangedListener {
    void onDateChanged(DateTime date, boolean isClick);
}

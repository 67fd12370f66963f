package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

/**
 * The selected day of a lunar month calendar changed; isClick tells a tap from a page turn.
 */
public interface OnLunarMonthCalendarChangedListener {
    void onLunarDateChanged(DateTime date, boolean isClick);
}

package com.necer.ncalendar.listener;

import org.a.a.c_2;

/**
 * The selected day of a lunar month calendar changed; isClick tells a tap from a page turn.
 */
public interface OnLunarMonthCalendarChangedListener {
    void onLunarDateChanged(c_2 date, boolean isClick);
}

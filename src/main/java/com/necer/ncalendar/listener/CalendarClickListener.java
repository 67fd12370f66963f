package com.necer.ncalendar.listener;

import org.a.a.c_2;

/**
 * Taps on a month page: a day of the page's own month, or a spill-over day of the month before
 * or after it.
 */
public interface CalendarClickListener {
    void onClickCurrentMonth(c_2 date);

    void onClickLastMonth(c_2 date);

    void onClickNextMonth(c_2 date);
}

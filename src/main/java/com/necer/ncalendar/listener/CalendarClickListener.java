package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

/**
 * Taps on a month page: a day of the page's own month, or a spill-over day of the month before
 * or after it.
 */
public interface CalendarClickListener {
    void onClickCurrentMonth(DateTime date);

    void onClickLastMonth(DateTime date);

    void onClickNextMonth(DateTime date);
}

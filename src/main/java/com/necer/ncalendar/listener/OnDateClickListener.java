package com.necer.ncalendar.listener;

/**
 * Taps on a frequency month page.
 */
public interface OnDateClickListener extends CalendarClickListener {
}

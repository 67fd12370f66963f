/*
 * Month page taps, with CalendarClickListener's three callbacks and nothing added.
 */
package com.necer.ncalendar.listener;

public interface OnMonthViewClickListener extends CalendarClickListener {
}

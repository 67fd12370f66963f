/*
 * A tap on a week page's day, reported as that day's date.
 */
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnWeekViewClickListener {
    void onDateClick(DateTime date);
}

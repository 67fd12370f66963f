package com.necer.ncalendar.custom;

import android.content.Context;

import com.necer.ncalendar.listener.OnMonthViewClickListener;
import com.necer.ncalendar.view.DayGridView;

import org.joda.time.DateTime;

/**
 * A month page of CustomNCalendar, with holidays and shifted days.
 */
public class CustomMonthView extends DayGridView {
    public CustomMonthView(Context context, DateTime date, OnMonthViewClickListener listener) {
        super(context, date, false, listener);
    }
}

package com.necer.ncalendar.custom;

import android.content.Context;

import com.necer.ncalendar.listener.OnMonthViewClickListener;
import com.necer.ncalendar.view.DayGridView;

import org.a.a.c_2;

/**
 * A month page of CustomNCalendar, with holidays and shifted days.
 */
public class CustomMonthView extends DayGridView {
    public CustomMonthView(Context context, c_2 date, OnMonthViewClickListener listener) {
        super(context, date, false, listener);
    }
}

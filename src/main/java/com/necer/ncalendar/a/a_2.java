package com.necer.ncalendar.a;

import android.content.Context;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;

import org.a.a.c_2;

/**
 * CalendarPagerAdapter under the shrunk name the month and week calendars return.
 */
public abstract class a_2 extends CalendarPagerAdapter {
    public a_2(Context context, int pageCount, int initialPosition, c_2 initialDate) {
        super(context, pageCount, initialPosition, initialDate);
    }
}

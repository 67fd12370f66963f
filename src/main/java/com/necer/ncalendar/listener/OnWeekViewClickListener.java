package com.necer.ncalendar.listener;

import org.a.a.c_2;

public interface OnWeekViewClickListener {
    void onDateClick(c_2 date);
}

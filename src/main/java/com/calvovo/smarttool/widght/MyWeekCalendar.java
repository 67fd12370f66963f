package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.calendar.WeekCalendar;
import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.adapter.WeekCalendarAdapter;

public class MyWeekCalendar extends WeekCalendar {

    public MyWeekCalendar(Context context) {
        super(context);
    }

    public MyWeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 使用自定义参数创建周日历适配器
     */
    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // Sets pageCount to 3 and initialPosition to 1 before building the adapter, so the new adapter receives
        // these values.
        pageCount = 3;
        initialPosition = 1;
        return new WeekCalendarAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }
}

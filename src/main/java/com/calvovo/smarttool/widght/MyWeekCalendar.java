package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.calendar.WeekCalendar;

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
    protected com.necer.ncalendar.a.a_2 getCalendarAdapter() {
        // Sets d_3 to 3 and e_3 to 1 before building the adapter, so the new adapter receives
        // these values.
        d_3 = 3;
        e_3 = 1;
        return new com.necer.ncalendar.a.d(getContext(), d_3, e_3, f, this);
    }
}

/*
 * Supplies one MenstrualPeriodMonthView per pager page, each showing the month at its page offset
 * from initialDate. It caches each built view under its position and passes on the click listener,
 * so taps in any month reach the owning calendar.
 */
package com.necer.ncalendar.menstrual;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.CalendarClickListener;

import org.joda.time.DateTime;

public class MenstrualPeriodAdapter extends CalendarPagerAdapter {
    private CalendarClickListener listener;

    public MenstrualPeriodAdapter(Context context, int monthCount, int initPosition, DateTime nowDate, CalendarClickListener listener){
        super(context, monthCount, initPosition, nowDate);
        this.listener = listener;
    }
    /**
     * Only views built after this call use the new date. Views already cached keep their month,
     * because instantiateItem builds a view only for an empty position.
     */
    public void setDate(DateTime nowDate){
        this.initialDate = nowDate;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are built once per position and reused; e.g. position 7 with initialPosition 5 passes
        // an offset of 2 to plusMonths.
        MenstrualPeriodMonthView monthView = (MenstrualPeriodMonthView) views.get(position);
        if (monthView == null) {
            int offset = position - initialPosition;
            DateTime date = initialDate.plusMonths(offset);
            monthView = new MenstrualPeriodMonthView(context, date, listener);
            views.put(position, monthView);
        }
        container.addView(monthView);
        return monthView;
    }

}

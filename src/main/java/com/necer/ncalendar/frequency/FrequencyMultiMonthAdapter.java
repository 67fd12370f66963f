/*
 * Supplies month pages to a pager, building each FrequencyMultiMonthView lazily from a base date
 * moved by the page's distance from initialPosition, and giving every page the same click
 * listener.
 */
package com.necer.ncalendar.frequency;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.OnDateClickListener;

import org.joda.time.DateTime;

public class FrequencyMultiMonthAdapter extends CalendarPagerAdapter {


    private OnDateClickListener listener;


    public FrequencyMultiMonthAdapter(Context context, int pageCount, int initialPosition, DateTime initialDate, OnDateClickListener listener) {
        super(context, pageCount, initialPosition, initialDate);
        this.listener = listener;
    }

    /**
     * Only pages built after this call use the new date; pages already cached in views keep the
     * date they were built with.
     */
    public void setDate(DateTime date) {
        this.initialDate = date;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrequencyMultiMonthView multiMonthView = (FrequencyMultiMonthView) views.get(position);
        if (multiMonthView == null) {
            // Offset of this page from initialPosition, passed to plusMonths() on the base date.
            int offset = position - initialPosition;
            // For example, initialPosition 500 and position 502 give the base date plus two
            // months, and position 499 gives minus one.
            DateTime date = this.initialDate.plusMonths(offset);
            multiMonthView = new FrequencyMultiMonthView(context, date, listener);
            views.put(position, multiMonthView);
        }
        container.addView(multiMonthView);
        return multiMonthView;
    }

}

/*
 * Builds the month pages of the square calendar lazily: a page is created the first time its
 * position is requested, kept in the inherited views map and reused after that. A page's month is
 * initialDate shifted by its distance from initialPosition, and every page reports day taps to the
 * one shared click listener.
 */
package com.necer.ncalendar.squarecalender;

import android.content.Context;
import android.view.ViewGroup;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.CalendarClickListener;

import org.joda.time.DateTime;

/**
 * 月历ViewPager适配器
 */


public class SquareMonthAdapter extends CalendarPagerAdapter {

    private CalendarClickListener clickListener;


    public SquareMonthAdapter(Context context, int pageCount, int initialPosition, DateTime initialDate, CalendarClickListener clickListener) {
        super(context, pageCount, initialPosition, initialDate);
        this.clickListener=clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SquareMonthView squareMonthView = (SquareMonthView) views.get(position);
        if (squareMonthView == null) {
            // The offset is 0 at initialPosition and negative for earlier pages.
            int monthOffset = position - initialPosition;
            // For example, with initialPosition 5, position 3 shows the month two months before
            // initialDate.
            DateTime currectDateTime = initialDate.plusMonths(monthOffset);
            squareMonthView = new SquareMonthView(context,currectDateTime,clickListener);
            views.put(position, squareMonthView);
        }
        container.addView(squareMonthView);
        return squareMonthView;
    }
}

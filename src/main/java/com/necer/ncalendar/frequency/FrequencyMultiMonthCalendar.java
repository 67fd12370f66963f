/*
 * Uses DayPager's selection rules with month pages built by a FrequencyMultiMonthAdapter. It also
 * keeps two lists of day strings, marked days and chosen days, in fields. setMarkedAndSelected
 * pushes them to every view the adapter holds, and onPageSelected pushes them again to the page
 * that becomes current. Each change of the selected day goes to an OnMonthCalendarChangedListener
 * with only the date and whether it came from a tap.
 */
package com.necer.ncalendar.frequency;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.calendar.DayPager;
import com.necer.ncalendar.listener.OnDateClickListener;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import org.joda.time.DateTime;

import java.util.List;

/**
 * The month pager of a custom plan frequency: marked days (markedList) and chosen days
 * (selectList) are drawn on every page; taps are reported to the listener.
 */
public class FrequencyMultiMonthCalendar extends DayPager implements OnDateClickListener {
    private OnMonthCalendarChangedListener listener;
    private List<String> markedList;
    private List<String> selectList;

    public FrequencyMultiMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FrequencyMultiMonthAdapter getCalendarAdapter() {
        // One page per month with both ends counted: January to March is 3 pages, and initialDate
        // in March sits at index 2.
        pageCount = CalendarUtil.monthsBetween(minDate, maxDate) + 1;
        initialPosition = CalendarUtil.monthsBetween(minDate, initialDate);
        return new FrequencyMultiMonthAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }

    @Override
    protected int pagesBetween(DateTime start, DateTime end) {
        return CalendarUtil.monthsBetween(start, end);
    }

    @Override
    protected DateTime plusPages(DateTime date, int pages) {
        // Joda caps the day at the new month's last day.
        return date.plusMonths(pages);
    }

    @Override
    protected void onPageSelected(int position) {
        // DayPager's selection runs first. The lists are then applied to the new page, so the
        // current page shows the latest lists even if the adapter did not hold its view when they
        // were set.
        super.onPageSelected(position);
        if (calendarAdapter.getViews().get(position) != null) {
            ((CalendarView) calendarAdapter.getViews().get(position)).setRangeAndSelected(markedList, selectList);
        }
    }

    @Override
    protected void onDateChanged(DateTime date, boolean isClick, boolean isPageChanged) {
        if (listener != null) {
            // isPageChanged is dropped, and only the tap flag is passed on.
            listener.onDateChanged(date, isClick);
        }
    }

    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener listener) {
        this.listener = listener;
    }

    /** Draws markedList as marked days and selectList as chosen days on every page. */
    public void setMarkedAndSelected(List<String> markedList, List<String> selectList) {
        // Kept so onPageSelected can apply them to later pages.
        this.markedList = markedList;
        this.selectList = selectList;
        for (int i = 0; i < calendarAdapter.getViews().size(); i++) {
            ((CalendarView) calendarAdapter.getViews().valueAt(i)).setRangeAndSelected(markedList, selectList);
        }
    }

    public void setSelectList(List<String> selectList) {
        // Keeps the current marked list and redraws every held page with the new chosen list.
        setMarkedAndSelected(markedList, selectList);
    }
}

/*
 * Stacks a week pager, which starts GONE, above a month pager. Both span MIN_DATE to MAX_DATE and
 * open on today's page. The chosen day lives in selectedDate, which taps, setDate and month swipes
 * all change. refreshPages then pushes it, with the holiday and shifted-day maps, into every page
 * view the two adapters hold. Month swipes keep the day of month and report with isClick false,
 * and taps report with isClick true.
 */
package com.necer.ncalendar.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.necer.ncalendar.listener.OnMonthViewClickListener;
import com.necer.ncalendar.listener.OnWeekViewClickListener;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import org.joda.time.DateTime;

import java.util.HashMap;

/**
 * A month pager over a folded week pager (the week row shows when the month is folded), with
 * holidays and shifted days. The selected day is reported to the OnCalendarChangedListener: onMonthDateChanged from
 * the month pages, onWeekDateChanged from the week pages.
 */
public class CustomNCalendar extends LinearLayout implements OnMonthViewClickListener, OnWeekViewClickListener {
    /**
     * Page 0 of the month pager is January 1901, and page 0 of the week pager is the week holding
     * this day.
     */
    private static final DateTime MIN_DATE = new DateTime("1901-01-01");
    private static final DateTime MAX_DATE = new DateTime("2099-12-31");

    private final ViewPager monthPager;
    private final ViewPager weekPager;
    private final CustomMonthPagerAdapter monthAdapter;
    private final CustomWeekPagerAdapter weekAdapter;
    /**
     * Taken once when the view is built, and position-to-month math counts from this day for the
     * view's whole life.
     */
    private final DateTime today = new DateTime().withTimeAtStartOfDay();
    private DateTime selectedDate = today;
    private HashMap<String, HolidayBean> holidayMap;
    private HashMap<String, RestdayBean> restdayMap;
    private OnCalendarChangedListener listener;

    public CustomNCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int months = CalendarUtil.monthsBetween(MIN_DATE, MAX_DATE) + 1;
        // The adapter gets the page count, today's page index, today, and this view as its tap
        // listener.
        monthAdapter = new CustomMonthPagerAdapter(context, months, CalendarUtil.monthsBetween(MIN_DATE, today), today, this);
        // Same week math as WeekCalendar: the days between the first days of the two end weeks,
        // divided by 7, plus one.
        int weeks = CalendarUtil.daysBetween(CalendarUtil.weekFirstDay(MIN_DATE, Attrs.firstDayOfWeek), CalendarUtil.weekFirstDay(MAX_DATE, Attrs.firstDayOfWeek)) / 7 + 1;
        weekAdapter = new CustomWeekPagerAdapter(context, weeks, CalendarUtil.daysBetween(CalendarUtil.weekFirstDay(MIN_DATE, Attrs.firstDayOfWeek), CalendarUtil.weekFirstDay(today, Attrs.firstDayOfWeek)) / 7, today, this);
        monthPager = new ViewPager(context);
        monthPager.setAdapter(monthAdapter);
        // Matches the initial index given to the adapter, so the first page shown is today's
        // month.
        monthPager.setCurrentItem(CalendarUtil.monthsBetween(MIN_DATE, today));
        weekPager = new ViewPager(context);
        weekPager.setAdapter(weekAdapter);
        weekPager.setCurrentItem(CalendarUtil.daysBetween(CalendarUtil.weekFirstDay(MIN_DATE, Attrs.firstDayOfWeek), CalendarUtil.weekFirstDay(today, Attrs.firstDayOfWeek)) / 7);
        weekPager.setVisibility(GONE);
        // Added first, so in the vertical layout it sits above the month pager.
        addView(weekPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(monthPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns a page index back into a month. The offset from today's page is added to
                // today, so the page after today's is next month.
                DateTime month = today.plusMonths(position - CalendarUtil.monthsBetween(MIN_DATE, today));
                // Pages reached by a tap or by setDate already hold selectedDate's month, so those
                // turns report nothing here.
                if (!CalendarUtil.isSameMonth(month, selectedDate)) {
                    // Keeps the day of month, capped at the new month's last day. March 31 swiped
                    // to April gives min(31, 30), which is April 30.
                    selectedDate = month.withDayOfMonth(Math.min(selectedDate.getDayOfMonth(), month.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth())).withTimeAtStartOfDay();
                    refreshPages();
                    if (listener != null) {
                        listener.onMonthDateChanged(selectedDate, false);
                    }
                }
            }
        });
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    /** Turns to the month of date and selects it. */
    public void setDate(DateTime date) {
        // Time of day is dropped, as on the swipe path.
        selectedDate = date.withTimeAtStartOfDay();
        // Both pagers jump without animation. The month listener then finds selectedDate's month
        // and stays quiet, so setDate reports nothing.
        monthPager.setCurrentItem(CalendarUtil.monthsBetween(MIN_DATE, selectedDate), false);
        weekPager.setCurrentItem(CalendarUtil.daysBetween(CalendarUtil.weekFirstDay(MIN_DATE, Attrs.firstDayOfWeek), CalendarUtil.weekFirstDay(selectedDate, Attrs.firstDayOfWeek)) / 7, false);
        refreshPages();
    }

    /** Shows these holidays and shifted days (keys yyyy-MM-dd) on every page. */
    public void setHolidays(HashMap<String, HolidayBean> holidayMap, HashMap<String, RestdayBean> restdayMap) {
        // Stored as given and handed to the pages now and on each later refresh.
        this.holidayMap = holidayMap;
        this.restdayMap = restdayMap;
        refreshPages();
    }

    private void refreshPages() {
        // Only views the adapters hold at this moment are updated.
        for (int i = 0; i < monthAdapter.getPageViews().size(); i++) {
            ((CalendarView) monthAdapter.getPageViews().valueAt(i)).setDateAndHolidays(selectedDate, holidayMap, restdayMap);
        }
        for (int i = 0; i < weekAdapter.getPageViews().size(); i++) {
            ((CalendarView) weekAdapter.getPageViews().valueAt(i)).setDateAndHolidays(selectedDate, holidayMap, restdayMap);
        }
    }

    private void select(DateTime date) {
        // Stored as tapped, without withTimeAtStartOfDay.
        selectedDate = date;
        // Only the month pager is turned here, with animation.
        monthPager.setCurrentItem(CalendarUtil.monthsBetween(MIN_DATE, date), true);
        refreshPages();
    }

    @Override
    public void onClickCurrentMonth(DateTime date) {
        select(date);
        if (listener != null) {
            listener.onMonthDateChanged(date, true);
        }
    }

    @Override
    public void onClickLastMonth(DateTime date) {
        // Spill-over days go through the same path, and select turns the month pager to their
        // month.
        onClickCurrentMonth(date);
    }

    @Override
    public void onClickNextMonth(DateTime date) {
        onClickCurrentMonth(date);
    }

    @Override
    public void onDateClick(DateTime date) {
        // Same selection path as a month tap, but reported as onWeekDateChanged.
        select(date);
        if (listener != null) {
            listener.onWeekDateChanged(date, true);
        }
    }
}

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
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import org.a.a.c_2;

import java.util.HashMap;

/**
 * A month pager over a folded week pager (the week row shows when the month is folded), with
 * holidays and shifted days. The selected day is reported to the OnCalendarChangedListener: onMonthDateChanged from
 * the month pages, onWeekDateChanged from the week pages.
 */
public class CustomNCalendar extends LinearLayout implements OnMonthViewClickListener, OnWeekViewClickListener {
    private static final c_2 MIN_DATE = new c_2("1901-01-01");
    private static final c_2 MAX_DATE = new c_2("2099-12-31");

    private final ViewPager monthPager;
    private final ViewPager weekPager;
    private final CustomMonthPagerAdapter monthAdapter;
    private final CustomWeekPagerAdapter weekAdapter;
    private final c_2 today = new c_2().f();
    private c_2 selectedDate = today;
    private HashMap<String, HolidayBean> holidayMap;
    private HashMap<String, RestdayBean> restdayMap;
    private OnCalendarChangedListener listener;

    public CustomNCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int months = CalendarUtil.monthsBetween(MIN_DATE, MAX_DATE) + 1;
        monthAdapter = new CustomMonthPagerAdapter(context, months, CalendarUtil.monthsBetween(MIN_DATE, today), today, this);
        int weeks = CalendarUtil.daysBetween(MIN_DATE, MAX_DATE) / 7 + 1;
        weekAdapter = new CustomWeekPagerAdapter(context, weeks, CalendarUtil.daysBetween(MIN_DATE, today) / 7, today, this);
        monthPager = new ViewPager(context);
        monthPager.setAdapter(monthAdapter);
        monthPager.setCurrentItem(CalendarUtil.monthsBetween(MIN_DATE, today));
        weekPager = new ViewPager(context);
        weekPager.setAdapter(weekAdapter);
        weekPager.setCurrentItem(CalendarUtil.daysBetween(MIN_DATE, today) / 7);
        weekPager.setVisibility(GONE);
        addView(weekPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(monthPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                c_2 month = today.b(position - CalendarUtil.monthsBetween(MIN_DATE, today));
                if (!CalendarUtil.isSameMonth(month, selectedDate)) {
                    selectedDate = month.z(Math.min(selectedDate.getDayOfMonth(), month.b(1).z(1).d(-1).getDayOfMonth())).f();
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
    public void setDate(c_2 date) {
        selectedDate = date.f();
        monthPager.setCurrentItem(CalendarUtil.monthsBetween(MIN_DATE, selectedDate), false);
        weekPager.setCurrentItem(CalendarUtil.daysBetween(MIN_DATE, selectedDate) / 7, false);
        refreshPages();
    }

    /** Shows these holidays and shifted days (keys yyyy-MM-dd) on every page. */
    public void setHolidays(HashMap<String, HolidayBean> holidayMap, HashMap<String, RestdayBean> restdayMap) {
        this.holidayMap = holidayMap;
        this.restdayMap = restdayMap;
        refreshPages();
    }

    private void refreshPages() {
        for (int i = 0; i < monthAdapter.getPageViews().size(); i++) {
            ((CalendarView) monthAdapter.getPageViews().valueAt(i)).setDateAndHolidays(selectedDate, holidayMap, restdayMap);
        }
        for (int i = 0; i < weekAdapter.getPageViews().size(); i++) {
            ((CalendarView) weekAdapter.getPageViews().valueAt(i)).setDateAndHolidays(selectedDate, holidayMap, restdayMap);
        }
    }

    private void select(c_2 date) {
        selectedDate = date;
        monthPager.setCurrentItem(CalendarUtil.monthsBetween(MIN_DATE, date), true);
        refreshPages();
    }

    @Override
    public void onClickCurrentMonth(c_2 date) {
        select(date);
        if (listener != null) {
            listener.onMonthDateChanged(date, true);
        }
    }

    @Override
    public void onClickLastMonth(c_2 date) {
        onClickCurrentMonth(date);
    }

    @Override
    public void onClickNextMonth(c_2 date) {
        onClickCurrentMonth(date);
    }

    @Override
    public void onDateClick(c_2 date) {
        select(date);
        if (listener != null) {
            listener.onWeekDateChanged(date, true);
        }
    }
}

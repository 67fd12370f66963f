package com.necer.ncalendar.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.view.CalendarView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A pager of month pages from minDate to maxDate, opening on the month of initialDate (today).
 * Subclasses build the adapter, and select a day when a page is selected.
 */
public abstract class CalendarPager extends ViewPager {
    protected CalendarPagerAdapter calendarAdapter;
    protected DateTime minDate = new DateTime("1901-01-01");
    protected DateTime maxDate = new DateTime("2099-12-31");
    protected DateTime initialDate = new DateTime().withTimeAtStartOfDay();
    protected int pageCount;
    protected int initialPosition;
    /** The selected day, null until the first page is shown. */
    protected DateTime currentDate;
    /** The day last selected by a tap or setDateTime. */
    protected DateTime lastDate;
    /** Cleared while a tap or setDateTime turns the page, so page selection leaves the date alone. */
    protected boolean isPageChangeAllowed = true;
    /** Whether turning a page selects the same day in the new month. */
    protected boolean selectOnPageChange = true;
    protected List<String> pointList = new ArrayList<>();
    protected HashMap<String, HolidayBean> holidayList;
    protected HashMap<String, RestdayBean> restdayList;
    protected HashMap<String, PlanBean> planMap;
    /** Marked days of the period pages (period, predicted period, ovulation, safe days). */
    protected List<String> firstMarks;
    protected List<String> secondMarks;
    protected List<String> thirdMarks;
    protected List<String> fourthMarks;

    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarAdapter = getCalendarAdapter();
        setAdapter(calendarAdapter);
        setCurrentItem(initialPosition);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarPager.this.onPageSelected(position);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(getCurrentItem());
            }
        });
    }

    protected abstract CalendarPagerAdapter getCalendarAdapter();

    protected abstract void onPageSelected(int position);

    public abstract void setDateTime(DateTime dateTime);

    protected CalendarView getCurrentCalendarView() {
        return (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
    }

    public void setPointList(List<String> pointList) {
        this.pointList = pointList;
        if (getCurrentCalendarView() != null) {
            getCurrentCalendarView().setPointList(pointList);
        }
    }

    public void setHolidayList(HashMap<String, HolidayBean> holidayList) {
        this.holidayList = holidayList;
        if (getCurrentCalendarView() != null) {
            getCurrentCalendarView().setHolidayList(holidayList);
        }
    }

    /** Plans by day (yyyy-MM-dd), drawn on every page. */
    public void setPlanList(HashMap<String, PlanBean> planMap) {
        this.planMap = planMap;
        for (int i = 0; i < calendarAdapter.getViews().size(); i++) {
            ((CalendarView) calendarAdapter.getViews().valueAt(i)).setPlanMap(planMap);
        }
    }

    /** A page made after setPlanList (pages are made at the pager's first layout) draws the plans too. */
    @Override
    public void addView(android.view.View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (planMap != null && child instanceof CalendarView) {
            ((CalendarView) child).setPlanMap(planMap);
        }
    }

    /** Marks the days of the four lists on the shown page, keeping the selected day. */
    public void setMarkLists(List<String> first, List<String> second, List<String> third, List<String> fourth) {
        firstMarks = first;
        secondMarks = second;
        thirdMarks = third;
        fourthMarks = fourth;
        if (getCurrentCalendarView() != null) {
            getCurrentCalendarView().setSelectDate(currentDate, first, second, third, fourth);
        }
    }

    /** Turns to the next month. */
    public void toNextPager() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    /** Turns to the previous month. */
    public void toLastPager() {
        setCurrentItem(getCurrentItem() - 1, true);
    }

    public DateTime getmSelectDateTime() {
        return currentDate;
    }
}

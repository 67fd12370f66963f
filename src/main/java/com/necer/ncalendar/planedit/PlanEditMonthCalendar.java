/*
 * Runs a month-by-month pager for plan editing whose pages span minDate to maxDate. A date can be
 * chosen in three ways: by setDateTime, by a tap that a month view relays through the
 * CalendarClickListener callbacks, or by a swipe that reaches onPageSelected. Each ends by marking
 * the date on the current page's PlanEditMonthView, storing it in currentDate and lastDate, and
 * reporting it to the optional OnMonthCalendarChangedListener, with the flag set to true only for
 * taps. isPageChangeAllowed is cleared around programmatic page moves so that onPageSelected does
 * not shift currentDate again. Point and holiday data go to the visible page at once and are also
 * kept in fields.
 */
package com.necer.ncalendar.planedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.necer.ncalendar.CalendarResources;
import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.calendar.CalendarPager;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.view.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class PlanEditMonthCalendar extends CalendarPager implements CalendarClickListener {

    public PlanEditMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // Both end months count as pages, so a monthsBetween result of 2 gives 3 pages;
        // initialPosition is the page of initialDate counted from minDate's month.
        pageCount = CalendarUtil.monthsBetween(minDate, maxDate) + 1;
        initialPosition = CalendarUtil.monthsBetween(minDate, initialDate);
        return new PlanEditCalendarAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }

    private OnMonthCalendarChangedListener calendarChangedListener;

    @Override
    protected void onPageSelected(int position) {
        // Pages that have not been built are missing from the cache, so each of the three lookups
        // is null-checked before it is used.
        PlanEditMonthView customMonthView = (PlanEditMonthView) calendarAdapter.getViews().get(position);
        PlanEditMonthView preMonthView = (PlanEditMonthView) calendarAdapter.getViews().get(position - 1);
        PlanEditMonthView nextMonthView = (PlanEditMonthView) calendarAdapter.getViews().get(position + 1);
        if (customMonthView != null) {
            // Clears the selection on the pages on either side so the selection appears only on
            // the page just reached.
            if (preMonthView != null) {
                preMonthView.resetSelection();
            }
            if (nextMonthView != null) {
                nextMonthView.resetSelection();
            }
            // lastPosition is still -1 only on the first call after construction, which selects
            // initialDate instead of applying a page difference.
            if (lastPosition == -1) {
                currentDate = initialDate;
                lastDate = initialDate;
                customMonthView.setDateAndPoints(initialDate, pointList);
                if (calendarChangedListener != null) {
                    calendarChangedListener.onDateChanged(currentDate, false);
                }
            } else if (isPageChangeAllowed) {

                // The page difference, e.g. moving from page 10 to page 12 gives 2, is applied to
                // currentDate through plusMonths.
                int increment = position - lastPosition;

                currentDate = currentDate.plusMonths(increment);

                if (selectOnPageChange) {

                    // Shifting by whole months can step past the range, for example by moving one
                    // month forward from a date late in maxDate's month. The result is clamped to
                    // minDate or maxDate before it is shown.
                    if (currentDate.getMillis() > maxDate.getMillis()) {
                        currentDate = maxDate;
                    } else if (currentDate.getMillis() < minDate.getMillis()) {
                        currentDate = minDate;
                    }
                    customMonthView.setDateAndPoints(currentDate, pointList);

                    if (calendarChangedListener != null) {
                        calendarChangedListener.onDateChanged(currentDate, false);
                    }

                } else {
                    // A page change the user did not make refreshes the view only while
                    // currentDate stays in lastDate's month.
                    if (CalendarUtil.isSameMonth(lastDate, currentDate)) {
                        customMonthView.setDateAndPoints(lastDate, pointList);
                    }
                }
            }
            // Recorded only when the page's view exists, so a missing view leaves the base for the
            // next page difference at the earlier page.
            lastPosition = position;
        }
    }

    @Override
    public void setPointList(List<String> list) {
        // Each entry is parsed into DateTime and reformatted with the "yyyy-MM-dd" pattern. Only the
        // current page gets the list now; other pages receive pointList on their next updateMonth.
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DateTime calendarDay = new DateTime(list.get(i));
            dateList.add(calendarDay.toString("yyyy-MM-dd"));
        }
        pointList = dateList;
        CalendarView currectCustomMonthView = (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
        if (currectCustomMonthView != null) {
            currectCustomMonthView.setPointList(dateList);
        }
    }

    @Override
    public void setHolidayList(HashMap<String, HolidayBean> map) {
        holidayList = map;
        CalendarView currectCustomMonthView = (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
        if (currectCustomMonthView != null) {
            currectCustomMonthView.setHolidayList(map);
        }
    }

    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener calendarChangedListener) {
        this.calendarChangedListener = calendarChangedListener;
    }


    /**
     * 设置选中日期
     */
    @Override
    public void setDateTime(DateTime date) {

        if (date.getMillis() > maxDate.getMillis() || date.getMillis() < minDate.getMillis()) { //超出可选范围的日期
            Toast.makeText(getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing happens until at least one page has been built, because the visible page's month
        // is needed to work out the page offset.
        if (calendarAdapter.getViews().size() != 0) {
            // Keeps onPageSelected from shifting currentDate a second time when setCurrentItem
            // below fires it.
            isPageChangeAllowed = false;
            PlanEditMonthView currectCustomMonthView = getCurrectCustomMonthView();
            DateTime initialDateTime = currectCustomMonthView.getInitialDateTime();
            if (!CalendarUtil.isSameMonth(initialDateTime, date)) {
                // Moves by the month difference from the visible page's month. Only a jump of one
                // month in either direction is animated; larger jumps switch pages at once.
                int dayPosition = CalendarUtil.monthsBetween(initialDateTime, date);
                setCurrentItem(getCurrentItem() + dayPosition, Math.abs(dayPosition) < 2);
                // Read again after setCurrentItem, because the current item now refers to the
                // target page.
                currectCustomMonthView = getCurrectCustomMonthView();
            }
            currectCustomMonthView.setDateAndPoints(date, pointList);
            currentDate = date;
            lastDate = date;
            isPageChangeAllowed = true;
            if (calendarChangedListener != null) {
                calendarChangedListener.onDateChanged(currentDate, false);
            }

        }

    }

    @Override
    public void onClickCurrentMonth(DateTime date) {
        selectDate(date, getCurrentItem());
    }

    @Override
    public void onClickLastMonth(DateTime date) {
        selectDate(date, getCurrentItem() - 1);
    }

    @Override
    public void onClickNextMonth(DateTime date) {
        selectDate(date, getCurrentItem() + 1);
    }

    /**
     * A tapped date from an adjacent month moves the pager one page towards it. The range check
     * comes before any state change, so an out-of-range tap only shows the toast.
     */
    private void selectDate(DateTime date, int position) {
        if (date.getMillis() > maxDate.getMillis() || date.getMillis() < minDate.getMillis()) { //超出可选范围的日期
            Toast.makeText(getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
            return;
        }

        isPageChangeAllowed = false;
        setCurrentItem(position, true);
        PlanEditMonthView currectCustomMonthView = getCurrectCustomMonthView();
        currectCustomMonthView.setDateAndPoints(date, pointList);
        currentDate = date;
        lastDate = date;
        isPageChangeAllowed = true;
        if (calendarChangedListener != null) {
            calendarChangedListener.onDateChanged(date, true);
        }
    }


    /**
     * -1 means onPageSelected has not run yet.
     */
    private int lastPosition = -1;

    public PlanEditMonthView getCurrectCustomMonthView() {
        return (PlanEditMonthView) calendarAdapter.getViews().get(getCurrentItem());
    }
}

/*
 * Month-paging calendar that keeps one selected date in step with the page on screen.
 * getCalendarAdapter sizes the pager from minDate to maxDate. onPageSelected moves the selection
 * when the user swipes. setDateTime and the tap callbacks from the pages move the pager themselves
 * and set currentDate and lastDate directly. Each change of selection is reported to the
 * month-changed listener, with true only for taps on a day. Point and holiday lists are stored
 * here and pushed at once only to the page on screen.
 */
package com.necer.ncalendar.squarecalender;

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

/**
 * 月历
 */
public class SquareMonthCalendar extends CalendarPager implements CalendarClickListener {

    private OnMonthCalendarChangedListener monthChangedListener;

    //上一次选中的ViewPager位置
    private int lastPosition = -1;


    public SquareMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // Both ends count, so a minDate in January and a maxDate in December of one year give 11 +
        // 1 = 12 pages. initialPosition is the zero-based index of initialDate's month, so March
        // gives 2.
        pageCount = CalendarUtil.monthsBetween(minDate, maxDate) + 1;
        initialPosition = CalendarUtil.monthsBetween(minDate, initialDate);
        return new SquareMonthAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }

    @Override
    protected void onPageSelected(int position) {

        // Neighbours on both sides lose their highlight so a selection left on a partly visible
        // page does not show. Pages the adapter has not built come back null, hence the checks.
        SquareMonthView currectSquareMonthView = (SquareMonthView) calendarAdapter.getViews().get(position);
        SquareMonthView lastSquareMonthView = (SquareMonthView) calendarAdapter.getViews().get(position - 1);
        SquareMonthView nextSquareMonthView = (SquareMonthView) calendarAdapter.getViews().get(position + 1);

        if (currectSquareMonthView != null) {
            if (lastSquareMonthView != null) {
                lastSquareMonthView.resetSelection();
            }
            if (nextSquareMonthView != null) {
                nextSquareMonthView.resetSelection();
            }
            //第一次打开时
            if (lastPosition == -1) {
                currectSquareMonthView.setDateAndPoints(initialDate, pointList);
                currectSquareMonthView.setDateAndHolidays(initialDate, holidayList, restdayList);
                currentDate = initialDate;
                lastDate = initialDate;
                if (monthChangedListener != null) {
                    monthChangedListener.onDateChanged(currentDate, false);
                }

            } else { //手滑ViewPager会调用
                // isPageChangeAllowed is false while setDateTime and setDateTimeInItem move the pager
                // themselves, so their setCurrentItem calls do not shift currentDate a second
                // time here.
                if (isPageChangeAllowed) {
                    // A swipe from position 4 to 5 adds one month, so a selection on the 15th
                    // moves to the 15th of the next month. Joda clamps day overflow, so the 31st
                    // becomes the last day of a shorter month.
                    int monthOffset = position - lastPosition;
                    currentDate = currentDate.plusMonths(monthOffset);
                    if (selectOnPageChange) { //手指还在拖动
                        // Keeps the selection inside the range on the edge months. For example,
                        // when minDate is the 15th, moving back onto its month from the 10th
                        // yields minDate itself.
                        if (currentDate.getMillis() > maxDate.getMillis()) {
                            currentDate = maxDate;
                        } else if (currentDate.getMillis() < minDate.getMillis()) {
                            currentDate = minDate;
                        }
                        currectSquareMonthView.setDateAndPoints(currentDate, pointList);
                        currectSquareMonthView.setDateAndHolidays(currentDate,holidayList, restdayList);
                        if (monthChangedListener != null) {
                            monthChangedListener.onDateChanged(currentDate, false);
                        }

                    } else { //手指已抬起
                        if (CalendarUtil.isSameMonth(lastDate, currentDate)) { //跨一个月,然后滑回来
                            currectSquareMonthView.setDateAndPoints(lastDate, pointList);
                            currectSquareMonthView.setDateAndHolidays(lastDate, holidayList, restdayList);

                        }
                    }
                }
            }
            // Updated only when the current page exists, so the next swipe's month offset is
            // measured from the last page handled here.
            lastPosition = position;
        }


    }

    @Override
    public void setPointList(List<String> pointList) {
        // Joda parses each entry and rewrites it as yyyy-MM-dd, the form SquareMonthView compares
        // with LocalDate.toString(). A string it cannot parse makes the DateTime constructor
        // throw.
        List<String> stringDateList = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            DateTime localDate = new DateTime(pointList.get(i));
            String stringDate = localDate.toString("yyyy-MM-dd");
            stringDateList.add(stringDate);
        }

        this.pointList = stringDateList;
        // Only the page on screen gets the new list now; other pages receive it through
        // setDateAndPoints when a selection lands on them.
        CalendarView calendarView = (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
        if (calendarView != null) {
            calendarView.setPointList(stringDateList);
        }
    }


    /**
     * 设置假日list
     */
    @Override
    public void setHolidayList(HashMap<String, HolidayBean> holidayList) {
        this.holidayList = holidayList;
        CalendarView calendarView = (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
        if (calendarView != null) {
            calendarView.setHolidayList(holidayList);
        }
    }


    /**
     * 设置月历改变监听
     */
    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener monthChangedListener) {
        this.monthChangedListener = monthChangedListener;
    }

    @Override
    public void setDateTime(DateTime date) {
        if (date.getMillis() > maxDate.getMillis() || date.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
            return;
        }

        // Before the adapter has built any page there is no view to update, so the call does
        // nothing.
        if (calendarAdapter.getViews().size() != 0) {
            // Keeps onPageSelected from shifting currentDate while the pager is moved below.
            isPageChangeAllowed = false;
            SquareMonthView currectSquareMonthView = getCurrectCustomMonthView();
            DateTime currentInitialDate = currectSquareMonthView.getInitialDateTime();
            if (!CalendarUtil.isSameMonth(currentInitialDate, date)) {
                // The offset is counted from the month the current page shows. Under 2, for
                // example one month ahead, the pager animates; a jump of 3 months switches without
                // animation. The page is then looked up again.
                int monthOffset = CalendarUtil.monthsBetween(currentInitialDate, date);
                setCurrentItem(getCurrentItem() + monthOffset, Math.abs(monthOffset) < 2);
                currectSquareMonthView = getCurrectCustomMonthView();
            }
            currectSquareMonthView.setDateAndPoints(date, pointList);
            currectSquareMonthView.setDateAndHolidays(date,holidayList, restdayList);


            // Both are reset so a later swipe starts from this date, and a swipe back into this
            // month restores it.
            currentDate = date;
            lastDate = date;
            isPageChangeAllowed = true;

            if (monthChangedListener != null) {
                monthChangedListener.onDateChanged(currentDate, false);
            }
        }
    }


    /**
     * A tap on a day of the page's own month keeps the page. A tap on a day of the previous or
     * next month first moves one page that way.
     */
    @Override
    public void onClickCurrentMonth(DateTime date) {
        setDateTimeInItem(date, getCurrentItem());
    }

    @Override
    public void onClickLastMonth(DateTime date) {
        setDateTimeInItem(date, getCurrentItem() - 1);
    }

    @Override
    public void onClickNextMonth(DateTime date) {
        setDateTimeInItem(date, getCurrentItem() + 1);
    }

    /**
     * Moves the pager to position with animation and then selects date on whichever page is
     * current. isPageChangeAllowed stays false across setCurrentItem so onPageSelected does not
     * shift currentDate as well. The change is reported with true because it comes from a tap.
     * Out-of-range dates only show a toast.
     */
    private void setDateTimeInItem(DateTime date, int position) {
        if (date.getMillis() > maxDate.getMillis() || date.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
            return;
        }
        isPageChangeAllowed = false;
        setCurrentItem(position, true);
        SquareMonthView currectSquareMonthView = getCurrectCustomMonthView();
        currectSquareMonthView.setDateAndPoints(date, pointList);
        currectSquareMonthView.setDateAndHolidays(date, holidayList,restdayList);

        currentDate = date;
        lastDate = date;
        isPageChangeAllowed = true;

        if (monthChangedListener != null) {
            monthChangedListener.onDateChanged(date, true);
        }
    }


    public SquareMonthView getCurrectCustomMonthView() {
        return (SquareMonthView) calendarAdapter.getViews().get(getCurrentItem());
    }

}

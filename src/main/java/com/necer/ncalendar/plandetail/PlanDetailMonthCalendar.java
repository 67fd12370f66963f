/*
 * Month-paging calendar that keeps one selected date between minDate and maxDate and keeps it in
 * step with swipes, programmatic jumps and taps forwarded from the month pages. Taps arrive
 * through the CalendarClickListener callbacks, which scroll to the tapped page, highlight the date
 * and notify the OnMonthCalendarChangedListener. Swipes arrive in onPageSelected, which shifts
 * currentDate by the page distance. isPageChangeAllowed is cleared around programmatic page
 * changes so that onPageSelected does not add that shift on top of the date these paths set.
 * canMove freezes touches, swipes and tap selection together.
 */
package com.necer.ncalendar.plandetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.necer.ncalendar.R;
import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.calendar.CalendarPager;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.view.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class PlanDetailMonthCalendar extends CalendarPager implements CalendarClickListener {

    private OnMonthCalendarChangedListener onMonthCalendarChangedListener;

    /**
     * -1 means no page has been selected yet; onPageSelected then shows initialDate instead of
     * shifting by a page distance.
     */
    private int lastPosition = -1;

    /**
     * When false, touch handling, interception and all three tap callbacks are ignored.
     */
    private boolean canMove = true;


    public PlanDetailMonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // One page per month, counting both ends, e.g. 24 months between minDate and maxDate gives
        // 25 pages; initialPosition is the page of initialDate's month. Both are set first because
        // the adapter constructor takes them.
        pageCount = CalendarUtil.monthsBetween(minDate, maxDate) + 1;
        initialPosition = CalendarUtil.monthsBetween(minDate, initialDate);
        return new PlanDetailAdapter(getContext(), pageCount, initialPosition, initialDate, this);

    }

    @Override
    protected void onPageSelected(int position) {
        // Any of the three pages may be absent from the adapter cache and then comes back null.
        PlanDetailMonthView currentPager = (PlanDetailMonthView) calendarAdapter.getViews().get(position);
        PlanDetailMonthView previousPager = (PlanDetailMonthView) calendarAdapter.getViews().get(position - 1);
        PlanDetailMonthView nextPager = (PlanDetailMonthView) calendarAdapter.getViews().get(position + 1);
        if (currentPager != null) {
            // Clearing both neighbours keeps the highlight only on the page now showing.
            if (previousPager != null) {
                previousPager.resetSelection();
            }

            if (nextPager != null) {
                nextPager.resetSelection();
            }

            // First call: select initialDate and report it with false, as swipes do; the tap and
            // setDateTime paths pass true.
            if (lastPosition == -1) {
                currentDate = initialDate;
                lastDate = initialDate;
                currentPager.setDateAndPoints(initialDate, pointList);
                if (onMonthCalendarChangedListener != null) {
                    onMonthCalendarChangedListener.onDateChanged(currentDate, false);
                }
            } else if (isPageChangeAllowed) {
                // Shift by the page distance, e.g. moving from page 10 to page 12 adds two months
                // to currentDate.
                int increment = position - lastPosition;
                currentDate = currentDate.plusMonths(increment);
                if (selectOnPageChange) {
                    // On the edge months the shifted day can fall before minDate or after maxDate,
                    // so it is clamped.
                    if (currentDate.getMillis() > maxDate.getMillis()) {
                        currentDate = maxDate;
                    } else if (currentDate.getMillis() < minDate.getMillis()) {
                        currentDate = minDate;
                    }

                    currentPager.setDateAndPoints(currentDate, pointList);
                    if (onMonthCalendarChangedListener != null) {
                        onMonthCalendarChangedListener.onDateChanged(currentDate, false);
                    }
                } else if (CalendarUtil.isSameMonth(lastDate, currentDate)) {
                    currentPager.setDateAndPoints(currentDate, pointList);
                }
            }
            // Recorded even when isPageChangeAllowed is false, so the next swipe's increment is
            // measured from the page a programmatic jump landed on.
            lastPosition = position;
        }
    }


    @Override
    public void setPointList(List<String> pointList) {
        // Each entry is parsed by Joda's DateTime(Object) and rewritten as yyyy-MM-dd; a string
        // Joda cannot parse throws IllegalArgumentException before this.pointList is replaced.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            DateTime calendarDay = new DateTime(pointList.get(i));
            String format = calendarDay.toString("yyyy-MM-dd");
            strings.add(format);
        }
        this.pointList = strings;
        // Only the visible page is updated now; other pages get this.pointList when
        // setDateAndPoints is called on them.
        CalendarView currectCustomMonthView = (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
        if (currectCustomMonthView != null) {
            currectCustomMonthView.setPointList(strings);
        }
    }

    @Override
    public void setHolidayList(HashMap<String, HolidayBean> holidayList) {
        this.holidayList = holidayList;
        CalendarView currectCustomMonthView = (CalendarView) calendarAdapter.getViews().get(getCurrentItem());
        if (currectCustomMonthView != null) {
            currectCustomMonthView.setHolidayList(holidayList);
        }
    }

    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener onMonthCalendarChangedListener) {
        this.onMonthCalendarChangedListener = onMonthCalendarChangedListener;
    }


    @Override
    public void setDateTime(DateTime dateTime) {

        // Inclusive range check on instants; an out-of-range date only shows a toast, and nothing
        // happens before the adapter has cached any page.
        if (dateTime.getMillis() <= maxDate.getMillis() && dateTime.getMillis() >= minDate.getMillis()) {
            if (calendarAdapter.getViews().size() != 0) {
                isPageChangeAllowed = false;
                PlanDetailMonthView currectCustomMonthView = getCurrectCustomMonthView();
                DateTime startDateTime = currectCustomMonthView.getInitialDateTime();
                boolean isSameMonth = CalendarUtil.isSameMonth(startDateTime, dateTime);
                if (!isSameMonth) {
                    // The offset is measured from the month of the current page; only one-month
                    // moves animate, e.g. an offset of 3 snaps straight to the page.
                    int monthsOffset = CalendarUtil.monthsBetween(startDateTime, dateTime);
                    setCurrentItem(getCurrentItem() + monthsOffset, Math.abs(monthsOffset) < 2);
                    // Read again because the current item has just changed.
                    currectCustomMonthView = getCurrectCustomMonthView();
                }

                currectCustomMonthView.setDateAndPoints(dateTime, pointList);
                currentDate = dateTime;
                lastDate = dateTime;
                isPageChangeAllowed = true;
                if (onMonthCalendarChangedListener != null) {
                    onMonthCalendarChangedListener.onDateChanged(currentDate, true);
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.illegal_date, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClickCurrentMonth(DateTime date) {
        if (canMove) {
            this.selectDateAt(date, this.getCurrentItem());
        }
    }

    /**
     * A tap on a padding day of the previous or next month scrolls one page back or forward and
     * selects that day there.
     */
    @Override
    public void onClickLastMonth(DateTime date) {
        if (canMove) {
            this.selectDateAt(date, this.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClickNextMonth(DateTime date) {
        if (canMove) {
            this.selectDateAt(date, this.getCurrentItem() + 1);
        }
    }

    private void selectDateAt(DateTime date, int position) {

        // Same inclusive range check as setDateTime; the page change runs with the flag cleared so
        // onPageSelected does not shift currentDate as well.
        if (date.getMillis() <= maxDate.getMillis() && date.getMillis() >= minDate.getMillis()) {
            isPageChangeAllowed = false;
            this.setCurrentItem(position, true);
            this.getCurrectCustomMonthView().setDateAndPoints(date, pointList);
            currentDate = date;
            lastDate = date;
            isPageChangeAllowed = true;
            if (onMonthCalendarChangedListener != null) {
                onMonthCalendarChangedListener.onDateChanged(date, true);
            }
        } else {
            Toast.makeText(getContext(), R.string.illegal_date, Toast.LENGTH_SHORT).show();
        }


    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While frozen the pager reports touches as unhandled and does not swipe.
        return canMove ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets taps still reach the month page, whose callbacks are then ignored
        // because of canMove.
        return canMove ? super.onInterceptTouchEvent(ev) : false;
    }

    /**
     * Returns null if the adapter has not cached a view for the current item.
     */
    public PlanDetailMonthView getCurrectCustomMonthView() {
        return (PlanDetailMonthView) calendarAdapter.getViews().get(getCurrentItem());
    }
}

package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.necer.ncalendar.CalendarResources;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.view.CalendarView;

import org.joda.time.DateTime;

/**
 * The selection rules shared by the month and week pagers: turning a page moves the selected
 * day by as many pages, clamped to minDate..maxDate; a tap or setDateTime turns to the day's
 * page and selects it. Subclasses give the page unit and hear of each change.
 */
public abstract class DayPager extends CalendarPager implements CalendarClickListener {
    private int lastPosition = -1;

    public DayPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages from the page of start to the page of end. */
    protected abstract int pagesBetween(DateTime start, DateTime end);

    /** date moved by pages pages. */
    protected abstract DateTime plusPages(DateTime date, int pages);

    /** The selected day changed: isClick for a tap, isPageChanged when it came with a page turn. */
    protected abstract void onDateChanged(DateTime date, boolean isClick, boolean isPageChanged);

    @Override
    protected void onPageSelected(int position) {
        CalendarView view = (CalendarView) calendarAdapter.getViews().get(position);
        if (view == null) {
            // Not built yet: the first selection waits for the page, later ones keep counting.
            if (lastPosition != -1) {
                lastPosition = position;
            }
            return;
        }
        for (int i = position - 1; i <= position + 1; i += 2) {
            if (calendarAdapter.getViews().get(i) != null) {
                ((CalendarView) calendarAdapter.getViews().get(i)).resetSelection();
            }
        }
        view.setHolidayList(holidayList);
        if (lastPosition == -1) {
            currentDate = initialDate;
            lastDate = initialDate;
            view.setDateAndPoints(currentDate, pointList);
            onDateChanged(currentDate, false, false);
        } else if (isPageChangeAllowed && position != lastPosition) {
            currentDate = plusPages(currentDate, position - lastPosition);
            if (currentDate.getMillis() > maxDate.getMillis()) {
                currentDate = maxDate;
            } else if (currentDate.getMillis() < minDate.getMillis()) {
                currentDate = minDate;
            }
            view.setDateAndPoints(selectOnPageChange ? currentDate : null, pointList);
            onDateChanged(currentDate, false, true);
        }
        lastPosition = position;
    }

    @Override
    public void setDateTime(DateTime date) {
        selectAt(date, false);
    }

    @Override
    public void onClickCurrentMonth(DateTime date) {
        selectAt(date, true);
    }

    @Override
    public void onClickLastMonth(DateTime date) {
        selectAt(date, true);
    }

    @Override
    public void onClickNextMonth(DateTime date) {
        selectAt(date, true);
    }

    /** Turns to the page of date and selects it; dates outside minDate..maxDate only show a toast. */
    private void selectAt(DateTime date, boolean isClick) {
        if (date.getMillis() > maxDate.getMillis() || date.getMillis() < minDate.getMillis()) {
            Toast.makeText(getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
            return;
        }
        int offset = pagesBetween(currentPageDate(), date);
        isPageChangeAllowed = false;
        if (offset != 0) {
            setCurrentItem(getCurrentItem() + offset, Math.abs(offset) < 2);
        }
        isPageChangeAllowed = true;
        boolean pageChanged = currentDate == null || pagesBetween(currentDate, date) != 0;
        currentDate = date;
        lastDate = date;
        CalendarView view = getCurrentCalendarView();
        if (view != null) {
            view.setDateAndPoints(date, pointList);
        }
        onDateChanged(date, isClick, pageChanged);
    }

    /** A day of the page now shown. */
    private DateTime currentPageDate() {
        CalendarView view = getCurrentCalendarView();
        return view != null ? view.getInitialDateTime() : plusPages(initialDate, getCurrentItem() - initialPosition);
    }
}

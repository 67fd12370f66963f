/*
 * Pages through the months from minDate to maxDate and keeps one selected date, currentDate, in
 * step with the shown page. getCalendarAdapter sizes the pager, and onPageSelected moves the
 * selection by the number of months turned. setDateTime and taps from month views (through
 * changeDate) jump straight to a date. Both clear isPageChangeAllowed while they move the pager,
 * so onPageSelected does not shift their date again. currentDate, lastDate and lastPosition are
 * shared between these paths, and each change is reported to the OnMonthCalendarChangedListener
 * with true for taps and false otherwise.
 */
package com.necer.ncalendar.menstrual;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.necer.ncalendar.CalendarResources;
import com.necer.ncalendar.adapter.CalendarPagerAdapter;
import com.necer.ncalendar.calendar.CalendarPager;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.utils.CalendarUtil;

import org.joda.time.DateTime;

public class MenstrualPeriodCalendar extends CalendarPager implements CalendarClickListener {
    /**
     * Holds -1 before any page has been handled. onPageSelected sets it to initialPosition when it
     * makes the first selection, and to each shown page after that.
     */
    private int lastPosition = -1;
    private OnMonthCalendarChangedListener monthChangedListener;


    public MenstrualPeriodCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }





    @Override
    protected CalendarPagerAdapter getCalendarAdapter() {
        // The +1 gives both end months a page; for example, an interval of 11 months gives 12
        // pages.
        pageCount = CalendarUtil.monthsBetween(minDate, maxDate) + 1;
        // initialDate's page is counted from minDate's page; e.g. an interval of 2 puts it on page 2.
        initialPosition = CalendarUtil.monthsBetween(minDate, initialDate);
        return new MenstrualPeriodAdapter(getContext(), pageCount, initialPosition, initialDate, this);
    }

    /**
     * Called when the shown month changes; moves the selected date along with the page.
     */
    @Override
    protected void onPageSelected(int position) {
        // Neighbouring pages may not be built yet, so get can return null for any of these three.
        // Nothing below runs unless the current page exists.
        MenstrualPeriodMonthView viewCurrent = (MenstrualPeriodMonthView) this.calendarAdapter.getViews().get(position);
        MenstrualPeriodMonthView viewOld = (MenstrualPeriodMonthView) this.calendarAdapter.getViews().get(position - 1);
        MenstrualPeriodMonthView viewNew = (MenstrualPeriodMonthView) this.calendarAdapter.getViews().get(position + 1);

        if (viewCurrent != null) {
            // The selection is cleared on the pages on either side, so only the page being shown
            // carries a selected date.
            if (viewOld != null) {
                viewOld.resetSelection();
            }

            if (viewNew != null) {
                viewNew.resetSelection();
            }

            // isPageChangeAllowed is false while setDateTime or changeDate move the pager themselves.
            // That keeps their chosen date from being shifted again here.
            if (this.isPageChangeAllowed) {
                // With no selection yet, counting starts from initialDate at initialPosition, so the
                // offset below is measured from there.
                if (this.currentDate == null) {
                    viewCurrent.setSelectDate(initialDate, firstMarks, secondMarks, thirdMarks, fourthMarks);

                    this.currentDate = initialDate;
                    this.lastDate = initialDate;
                    this.lastPosition = initialPosition;
                }

                // This is the number of pages turned since lastPosition; e.g. going from page 5 to
                // page 3 gives -2, which is passed to plusMonths.
                int offset = position - this.lastPosition;
                // plusMonths keeps the day of month where it exists and otherwise uses the month's
                // last day; for example, 31 January plus one month gives 28 or 29 February.
                this.currentDate = this.currentDate.plusMonths(offset);
                // With selectOnPageChange, the moved date becomes the selection, pulled back into
                // the minDate to maxDate range. For example, a maxDate of 15 June turns a moved 20
                // June into 15 June.
                if (this.selectOnPageChange) {
                    if (this.currentDate.getMillis() > maxDate.getMillis()) {
                        this.currentDate = maxDate;
                    } else if (this.currentDate.getMillis() < minDate.getMillis()) {
                        this.currentDate = minDate;
                    }
                    viewCurrent.setSelectDate(this.currentDate, firstMarks, secondMarks, thirdMarks, fourthMarks);

                    if (monthChangedListener != null) {
                        monthChangedListener.onDateChanged(this.currentDate, false);
                    }
                } else if (CalendarUtil.isSameMonth(this.lastDate, this.currentDate)) {
                    viewCurrent.setSelectDate(this.lastDate, firstMarks, secondMarks, thirdMarks, fourthMarks);
                }

            }

            // This is updated even when isPageChangeAllowed is false, so the next offset counts from
            // the page actually shown.
            this.lastPosition = position;
        }
    }




    public void setOnMonthCalendarChangedListener(OnMonthCalendarChangedListener monthCalendarChangedListener) {
        this.monthChangedListener = monthCalendarChangedListener;
    }

    @Override
    public void setDateTime(DateTime calendarDate) {
        // A date outside the range only shows the illegal_date toast; the pager and the selection
        // are left unchanged.
        if (calendarDate.getMillis() > this.maxDate.getMillis() || calendarDate.getMillis() < this.minDate.getMillis()) {
            Toast.makeText(this.getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
        } else if (this.calendarAdapter.getViews().size() != 0) {
            this.isPageChangeAllowed = false;
            MenstrualPeriodMonthView view = this.getCurrectMonthView();
            DateTime localCalendarDate = view.getInitialDateTime();
            if (!CalendarUtil.isSameMonth(localCalendarDate, calendarDate)) {
                // The pager moves by the month difference from the page's own month; for example,
                // March to June is +3 pages. It animates only for a neighbouring month, since
                // abs(offset) must be below 2 and offset is never 0 here.
                int offset = CalendarUtil.monthsBetween(localCalendarDate, calendarDate);
                this.setCurrentItem(this.getCurrentItem() + offset, Math.abs(offset) < 2);
                // Read again because the current item now points at the target month's page.
                view = this.getCurrectMonthView();
            }

            view.setSelectDate(calendarDate, firstMarks, secondMarks, thirdMarks, fourthMarks);
            this.currentDate = calendarDate;
            this.lastDate = calendarDate;
            this.isPageChangeAllowed = true;

            if (this.monthChangedListener != null) {
                // Passes false for this programmatic change; changeDate passes true for taps.
                this.monthChangedListener.onDateChanged(this.currentDate, false);
            }

        }
    }


    /**
     * A tap on a day of the shown month keeps the current page. The next two callbacks first turn
     * one page back or one page forward.
     */
    @Override
    public void onClickCurrentMonth(DateTime calendarDate) {
        this.changeDate(calendarDate, this.getCurrentItem());
    }

    @Override
    public void onClickLastMonth(DateTime calendarDate) {
        this.changeDate(calendarDate, this.getCurrentItem() - 1);
    }

    @Override
    public void onClickNextMonth(DateTime calendarDate) {
        this.changeDate(calendarDate, this.getCurrentItem() + 1);
    }

    private void changeDate(DateTime calendarDate, int item) {
        // Both bounds are inclusive; a date outside them only shows the toast.
        if (calendarDate.getMillis() <= this.maxDate.getMillis() && calendarDate.getMillis() >= this.minDate.getMillis()) {
            this.isPageChangeAllowed = false;
            // A smooth scroll is always requested. For a current-month tap, item equals the
            // current page, so nothing moves.
            this.setCurrentItem(item, true);
            MenstrualPeriodMonthView LunarCalendarMonthView = this.getCurrectMonthView();
            LunarCalendarMonthView.setSelectDate(calendarDate, firstMarks, secondMarks, thirdMarks, fourthMarks);
            this.currentDate = calendarDate;
            this.lastDate = calendarDate;
            this.isPageChangeAllowed = true;
            if (this.monthChangedListener != null) {
                this.monthChangedListener.onDateChanged(calendarDate, true);
            }

        } else {
            Toast.makeText(this.getContext(), CalendarResources.StringResources.illegal_date, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns whatever the adapter's views holds for the current item, or null if nothing was
     * stored at that position.
     */
    public MenstrualPeriodMonthView getCurrectMonthView() {
        return (MenstrualPeriodMonthView) this.calendarAdapter.getViews().get(this.getCurrentItem());
    }


}

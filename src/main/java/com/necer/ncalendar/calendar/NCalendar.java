package com.necer.ncalendar.calendar;

/**
 * The month/week calendar's callbacks.
 */
public class NCalendar {

    /** The calendar was opened (isMonthView) or folded. */
    public interface OnCalendarStateChangedListener {
        void onCalendarStateChanged(boolean isMonthView);

        /** A pull past the end was let go. */
        void onBounceRelease(boolean isBounceRelease);
    }
}

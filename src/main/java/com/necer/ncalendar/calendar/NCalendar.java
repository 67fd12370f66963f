package com.necer.ncalendar.calendar;

/**
 * The month/week calendar's callbacks.
 */
public class NCalendar {

    /** The calendar was opened (isMonthView) or folded. */
    public interface a_2 {
        void a(boolean isMonthView);

        /** A pull past the end was let go. */
        void b(boolean isBounceRelease);
    }
}

package com.necer.ncalendar.c;

import org.a.a.c_2;

/**
 * Date text of the calendar pages (shrunk name as the screens call it).
 */
public class b_2 {
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** A number with at least two digits, e.g. 03. */
    public static String a(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** Every day of the month that holds date, at the start of the day, first to last. */
    public static java.util.List<org.joda.time.DateTime> d(org.joda.time.DateTime date) {
        java.util.List<org.joda.time.DateTime> days = new java.util.ArrayList<>();
        org.joda.time.DateTime first = date.withTimeAtStartOfDay().withDayOfMonth(1);
        for (org.joda.time.DateTime day = first; day.getMonthOfYear() == first.getMonthOfYear(); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    /** The weekday of date, 星期一 .. 星期日. */
    public static String e(c_2 date) {
        return WEEKDAYS[date.getDayOfWeek() - 1];
    }
}

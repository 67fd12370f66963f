package com.necer.ncalendar.utils;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Date text of the calendar pages.
 */
public class DayUtils {
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** A number with at least two digits, e.g. 03. */
    public static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** Every day of the month that holds date, at the start of the day, first to last. */
    public static List<DateTime> getMonthDays(DateTime date) {
        List<DateTime> days = new ArrayList<>();
        DateTime first = date.withTimeAtStartOfDay().withDayOfMonth(1);
        for (DateTime day = first; day.getMonthOfYear() == first.getMonthOfYear(); day = day.plusDays(1)) {
            days.add(day);
        }
        return days;
    }

    /** The weekday of date, 星期一 .. 星期日. */
    public static String getWeekdayName(DateTime date) {
        return WEEKDAYS[date.getDayOfWeek() - 1];
    }
}

package com.necer.ncalendar.utils;

import android.content.Context;

import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Date helpers of the calendar pages as the screens call them; the work is done by
 * CalendarUtil.
 */
public class Utils {

    /** The days of a month or week page (dateList) with their lunar dates (lunarList). */
    public static class CalendarData {
        public final List<DateTime> dateList;
        public final List<Lunar> lunarList;

        CalendarData(CalendarUtil.MonthData data) {
            dateList = data.dates;
            lunarList = data.lunars;
        }
    }

    public static boolean isToday(DateTime date) {
        return CalendarUtil.isToday(date);
    }

    public static boolean isSameMonth(DateTime first, DateTime second) {
        return CalendarUtil.isSameMonth(first, second);
    }

    public static String padTwoDigits(int number) {
        return DayUtils.padTwoDigits(number);
    }

    public static float dp2px(Context context, float dp) {
        return CalendarUtil.dp(context, dp);
    }

    /** The month page of date; weekStart 0 Sunday, 1 Monday. */
    public static CalendarData getMonthCalendar(DateTime date, int weekStart) {
        return new CalendarData(CalendarUtil.getMonthData(date, weekStart));
    }

    /** The week page of date. */
    public static CalendarData getWeekCalendar(DateTime date, int weekStart) {
        return new CalendarData(CalendarUtil.getWeekData(date, weekStart));
    }

    public static DateTime solarToDateTime(Solar solar) {
        return new DateTime(solar.solarYear, solar.solarMonth, solar.solarDay, 0, 0);
    }

    /** Months from the month of start to the month of end. */
    public static int monthsBetween(DateTime start, DateTime end) {
        return CalendarUtil.monthsBetween(start, end);
    }

    /** Days from start to end, by calendar date. */
    public static int daysBetween(DateTime start, DateTime end) {
        return CalendarUtil.daysBetween(start, end);
    }
}

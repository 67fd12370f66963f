package com.necer.ncalendar.utils;

import android.content.Context;
import android.util.TypedValue;

import com.necer.ncalendar.model.Lunar;

import org.joda.time.DateTime;
import org.joda.time.Days;

import java.util.ArrayList;
import java.util.List;

/**
 * Date math of the calendar pages: month offsets, month grids, today, sizes.
 */
public class CalendarUtil {

    /** The days of a month page, whole weeks from the first to the last day, with their lunar dates. */
    public static class MonthData {
        public List<DateTime> dates = new ArrayList<>();
        public List<Lunar> lunars = new ArrayList<>();
    }

    public static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static boolean isToday(DateTime date) {
        return new DateTime().toString("yyyy-MM-dd").equals(date.toString("yyyy-MM-dd"));
    }

    public static boolean isSameMonth(DateTime a, DateTime b) {
        return a.getYear() == b.getYear() && a.getMonthOfYear() == b.getMonthOfYear();
    }

    /** Months from the month of start to the month of end, negative when end is earlier. */
    public static int monthsBetween(DateTime start, DateTime end) {
        return (end.getYear() - start.getYear()) * 12 + end.getMonthOfYear() - start.getMonthOfYear();
    }

    /** Days from the day of start to the day of end, negative when end is earlier. */
    public static int daysBetween(DateTime start, DateTime end) {
        return Days.daysBetween(start.toLocalDate(), end.toLocalDate()).getDays();
    }

    /** Whether date lies in the month before the month of page. */
    public static boolean isPreviousMonth(DateTime date, DateTime page) {
        return monthsBetween(page, date) == -1;
    }

    /** Whether date lies in the month after the month of page. */
    public static boolean isNextMonth(DateTime date, DateTime page) {
        return monthsBetween(page, date) == 1;
    }

    /** The first day of the week holding date; weekStart 0 = Sunday, 1 = Monday. */
    public static DateTime weekFirstDay(DateTime date, int weekStart) {
        int dayOfWeek = date.getDayOfWeek() % 7; // Sunday 0 .. Saturday 6
        int back = weekStart == 1 ? (dayOfWeek + 6) % 7 : dayOfWeek;
        return date.withTimeAtStartOfDay().plusDays(-back);
    }

    /** The grid of a month page: whole weeks covering the month of date, with spill-over days. */
    public static MonthData getMonthData(DateTime date, int weekStart) {
        MonthData data = new MonthData();
        DateTime first = date.withTimeAtStartOfDay().withDayOfMonth(1);
        DateTime last = first.plusMonths(1).plusDays(-1);
        DateTime day = weekFirstDay(first, weekStart);
        DateTime end = weekFirstDay(last, weekStart).plusDays(6);
        while (day.getMillis() <= end.getMillis()) {
            addDay(data, day);
            day = day.plusDays(1);
        }
        return data;
    }

    /** The seven days of the week holding date. */
    public static MonthData getWeekData(DateTime date, int weekStart) {
        MonthData data = new MonthData();
        DateTime day = weekFirstDay(date, weekStart);
        for (int i = 0; i < 7; i++) {
            addDay(data, day.plusDays(i));
        }
        return data;
    }

    private static void addDay(MonthData data, DateTime day) {
        data.dates.add(day);
        data.lunars.add(LunarCalendarUtils.solarToLunar(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(), new Lunar()));
    }
}

package com.necer.ncalendar.utils;

import android.content.Context;
import android.util.TypedValue;

import com.necer.ncalendar.model.Lunar;

import org.a.a.c_2;
import org.joda.time.Days;

import java.util.ArrayList;
import java.util.List;

/**
 * Date math of the calendar pages: month offsets, month grids, today, sizes.
 */
public class CalendarUtil {

    /** The days of a month page, whole weeks from the first to the last day, with their lunar dates. */
    public static class MonthData {
        public List<c_2> dates = new ArrayList<>();
        public List<Lunar> lunars = new ArrayList<>();
    }

    public static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static boolean isToday(c_2 date) {
        return new c_2().b("yyyy-MM-dd").equals(date.b("yyyy-MM-dd"));
    }

    public static boolean isSameMonth(c_2 a, c_2 b) {
        return a.getYear() == b.getYear() && a.getMonthOfYear() == b.getMonthOfYear();
    }

    /** Months from the month of start to the month of end, negative when end is earlier. */
    public static int monthsBetween(c_2 start, c_2 end) {
        return (end.getYear() - start.getYear()) * 12 + end.getMonthOfYear() - start.getMonthOfYear();
    }

    /** Days from the day of start to the day of end, negative when end is earlier. */
    public static int daysBetween(c_2 start, c_2 end) {
        return Days.daysBetween(start.k(), end.k()).getDays();
    }

    /** Whether date lies in the month before the month of page. */
    public static boolean isPreviousMonth(c_2 date, c_2 page) {
        return monthsBetween(page, date) == -1;
    }

    /** Whether date lies in the month after the month of page. */
    public static boolean isNextMonth(c_2 date, c_2 page) {
        return monthsBetween(page, date) == 1;
    }

    /** The first day of the week holding date; weekStart 0 = Sunday, 1 = Monday. */
    public static c_2 weekFirstDay(c_2 date, int weekStart) {
        int dayOfWeek = date.getDayOfWeek() % 7; // Sunday 0 .. Saturday 6
        int back = weekStart == 1 ? (dayOfWeek + 6) % 7 : dayOfWeek;
        return date.f().d(-back);
    }

    /** The grid of a month page: whole weeks covering the month of date, with spill-over days. */
    public static MonthData getMonthData(c_2 date, int weekStart) {
        MonthData data = new MonthData();
        c_2 first = date.f().z(1);
        c_2 last = first.b(1).d(-1);
        c_2 day = weekFirstDay(first, weekStart);
        c_2 end = weekFirstDay(last, weekStart).d(6);
        while (day.getMillis() <= end.getMillis()) {
            addDay(data, day);
            day = day.d(1);
        }
        return data;
    }

    /** The seven days of the week holding date. */
    public static MonthData getWeekData(c_2 date, int weekStart) {
        MonthData data = new MonthData();
        c_2 day = weekFirstDay(date, weekStart);
        for (int i = 0; i < 7; i++) {
            addDay(data, day.d(i));
        }
        return data;
    }

    private static void addDay(MonthData data, c_2 day) {
        data.dates.add(day);
        data.lunars.add(LunarCalendarUtils.solarToLunar(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(), new Lunar()));
    }
}

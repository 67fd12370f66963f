package com.calvovo.smarttool.utils;

import java.util.Calendar;

/**
 * Weeks as they are shown in China: Monday is the first day, weekdays are numbered 1 (Monday) to
 * 7 (Sunday).
 */
public class WeekUtils {

    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Now, in a calendar whose weeks start on Monday.
     */
    public static Calendar getChinaCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }

    /**
     * Monday of the current week, at 00:00.
     */
    public static Calendar getWeekStart() {
        Calendar calendar = getChinaCalendar();
        setCalendarWeekDay(calendar, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Calendar.DAY_OF_WEEK (Sunday 1 ... Saturday 7) to the weekday number (Monday 1 ... Sunday 7).
     */
    public static int calendarDayToWeek(int calendarDay) {
        return calendarDay == Calendar.SUNDAY ? 7 : calendarDay - 1;
    }

    public static int getWeekIndex(Calendar calendar) {
        return calendarDayToWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Moves the calendar to the given weekday (1 Monday ... 7 Sunday) of its own week.
     */
    public static void setCalendarWeekDay(Calendar calendar, int weekDay) {
        calendar.add(Calendar.DAY_OF_MONTH, weekDay - getWeekIndex(calendar));
    }

    public static String[] getWeekNames() {
        return WEEK_NAMES;
    }
}

package com.necer.ncalendar.utils;

import android.icu.util.ChineseCalendar;

import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Solar (Gregorian) and Chinese lunar date conversion, worked out by the platform's
 * ChineseCalendar.
 */
public class LunarCalendarUtils {
    /** Month names, 正月 .. 腊月. */
    public static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /** Gregorian year = ChineseCalendar extended year - this. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private static ChineseCalendar lunarCalendar(int year, int month, int day) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return calendar;
    }

    public static Solar toSolar(DateTime date) {
        return new Solar(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
    }

    /** Solar to lunar. */
    public static Lunar solarToLunar(Solar solar) {
        return solarToLunar(solar.solarYear, solar.solarMonth, solar.solarDay, new Lunar());
    }

    /** Fills lunar with the lunar date of the solar day year-month-day and returns it. */
    public static Lunar solarToLunar(int year, int month, int day, Lunar lunar) {
        ChineseCalendar calendar = lunarCalendar(year, month, day);
        lunar.lunarYear = calendar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        lunar.lunarMonth = calendar.get(Calendar.MONTH) + 1;
        lunar.isLeap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        lunar.lunarDay = calendar.get(Calendar.DAY_OF_MONTH);
        return lunar;
    }

    /** Lunar to solar; a leap month may come as the negative number the pickers' month lists give it. */
    public static Solar lunarToSolar(Lunar lunar) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, lunar.lunarYear + EXTENDED_YEAR_OFFSET);
        calendar.set(Calendar.MONTH, Math.abs(lunar.lunarMonth) - 1);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, lunar.isLeap ? 1 : 0);
        calendar.set(Calendar.DAY_OF_MONTH, lunar.lunarDay);
        GregorianCalendar solar = new GregorianCalendar();
        solar.setTimeInMillis(calendar.getTimeInMillis());
        return new Solar(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The number of days (29 or 30) of a lunar month; leap for the leap month of that number, which
     * the pickers' month lists give as a negative number.
     */
    public static int daysInMonth(int lunarYear, int month, boolean leap) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        calendar.set(Calendar.MONTH, Math.abs(month) - 1);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** A lunar day's name, 初一 .. 三十. */
    public static String getDayName(int day) {
        return Lunar.dayName(day);
    }

    /** The day's name, 初一 .. 三十. */
    public static String getDayName(Lunar lunar) {
        return Lunar.dayName(lunar.lunarDay);
    }

    /** A month's name, with 闰 before a leap month. */
    public static String getMonthName(int month, boolean isLeap) {
        return (isLeap ? "闰" : "") + MONTH_NAMES[month - 1];
    }

    /** The months of a lunar year in order, a leap month as the negative of its number. */
    public static List<Integer> getMonths(int lunarYear) {
        List<Integer> months = new ArrayList<>();
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int extendedYear = calendar.get(ChineseCalendar.EXTENDED_YEAR);
        while (calendar.get(ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
            int month = calendar.get(Calendar.MONTH) + 1;
            months.add(calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month);
            calendar.add(Calendar.MONTH, 1);
        }
        return months;
    }

    /** The names of the months getMonths(lunarYear) lists. */
    public static List<String> getMonthNames(int lunarYear) {
        List<String> labels = new ArrayList<>();
        for (int month : getMonths(lunarYear)) {
            labels.add(getMonthName(Math.abs(month), month < 0));
        }
        return labels;
    }
}

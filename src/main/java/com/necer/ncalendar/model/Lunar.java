/*
 * Holds a lunar date in public fields with plain getters and setters. It turns the day into the
 * label a calendar cell shows.
 */
package com.necer.ncalendar.model;

/**
 * A Chinese lunar date: month 1..12, isLeap for a leap month, day 1..30.
 */
public class Lunar implements java.io.Serializable {
    public boolean isLeap;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;

    /**
     * dayName indexes this by day / 10 for the tens part of the label.
     */
    static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    /**
     * dayName takes DIGITS[day % 10 - 1] for units 1 to 9.
     */
    static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    public static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /** The day as a calendar cell shows it: the month's name on its first day, else 初一..三十. */
    public String getLunarDayShow() {
        if (lunarDay == 1) {
            // On a month's first day the label is MONTH_NAMES[lunarMonth - 1] with a leap prefix,
            // so lunarMonth must be 1 to 12.
            return (isLeap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
        }
        return dayName(lunarDay);
    }

    public static String dayName(int day) {
        // Round days are handled first because day % 10 - 1 would be -1 for them. Other days join
        // two parts: 21 gives DAY_TENS[2] + DIGITS[0]. day is expected to be 1 to 30.
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    public boolean isLeap() {
        return isLeap;
    }

    public void setLeap(boolean leap) {
        isLeap = leap;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public void setLunarYear(int lunarYear) {
        this.lunarYear = lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public void setLunarMonth(int lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public void setLunarDay(int lunarDay) {
        this.lunarDay = lunarDay;
    }
}

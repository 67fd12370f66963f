package com.calvovo.smarttool.model;

/**
 * A week picked in the week picker (month is 0-based).
 */
public class WeekWithDayPicker {
    private int year;
    private int month;
    private int week;

    public int getYear() {
        return year;
    }
    public int getMonth() {
        return month;
    }
    public int getWeek() {
        return week;
    }
}

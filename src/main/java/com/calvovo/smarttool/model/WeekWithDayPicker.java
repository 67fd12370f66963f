package com.calvovo.smarttool.model;

/**
 * A week picked in the week picker (month is 0-based).
 */
public class WeekWithDayPicker {
    private int year;
    private int month;
    private int week;

    public WeekWithDayPicker(int year, int month, int week) {
        this.year = year;
        this.month = month;
        this.week = week;
    }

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

package com.necer.ncalendar.model.festival;

/**
 * A holiday from the server's festival data; datestr is yyyy-MM-dd, type "1" a day off, "2" a work day.
 */
public class HolidayBean {
    private String datestr;
    private String holidayName;
    private String type;
    private int year;
    private int month;
    private int day;

    public String getDatestr() {
        return datestr;
    }

    /** Same value as getDatestr; callers use both spellings. */
    public String getDateStr() {
        return datestr;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public String getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}

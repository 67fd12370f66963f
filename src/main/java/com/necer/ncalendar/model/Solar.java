/*
 * Holds a Gregorian year, month and day in public fields with plain getters and setters. The
 * no-argument constructor leaves all three at zero until they are set.
 */
package com.necer.ncalendar.model;

/**
 * A Gregorian date, month 1..12.
 */
public class Solar implements java.io.Serializable {
    public int solarYear;
    public int solarMonth;
    public int solarDay;

    public Solar() {
    }

    /**
     * Stores the three values as given, with no range check.
     */
    public Solar(int solarYear, int solarMonth, int solarDay) {
        this.solarYear = solarYear;
        this.solarMonth = solarMonth;
        this.solarDay = solarDay;
    }

    public int getSolarYear() {
        return solarYear;
    }

    public void setSolarYear(int solarYear) {
        this.solarYear = solarYear;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public void setSolarMonth(int solarMonth) {
        this.solarMonth = solarMonth;
    }

    public int getSolarDay() {
        return solarDay;
    }

    public void setSolarDay(int solarDay) {
        this.solarDay = solarDay;
    }
}

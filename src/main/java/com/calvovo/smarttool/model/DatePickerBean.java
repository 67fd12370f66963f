package com.calvovo.smarttool.model;

import java.io.Serializable;

/**
 * One entry of a date/time picker or frequency grid: a date (year, month, day), a time (hour,
 * minute), a weekday, or a number with its unit ("fd" 天, "fw" 周, "fm" 月). strValue is the shown
 * text between prefix and suffix; selected/checked/isDefault mark its state in the grids.
 */
public class DatePickerBean implements Serializable {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int weekday;
    private int intValue;
    private String strValue;
    private String prefix;
    private String suffix;
    private String unit;
    private String timeStr;
    private boolean selected;
    private boolean checked;
    private boolean isDefault;
    private boolean forEver;
    private boolean today;

    public DatePickerBean() {
    }

    public DatePickerBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DatePickerBean(String unit, String strValue) {
        this.unit = unit;
        this.strValue = strValue;
    }

    /** The text a picker shows: prefix, value and suffix. */
    public String getPickerViewText() {
        return (prefix == null ? "" : prefix) + (strValue == null ? "" : strValue) + (suffix == null ? "" : suffix);
    }

    /** The picker's wheel shows an item by its text, as the picker library does with getPickerViewText. */
    @Override
    public String toString() {
        return getPickerViewText();
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isForEver() {
        return forEver;
    }

    public void setForEver(boolean forEver) {
        this.forEver = forEver;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}

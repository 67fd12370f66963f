package com.calvovo.smarttool.model;

/**
 * The date heading a day's group in the day list.
 */
public class DayScheduleTime {
    private long time;

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
}

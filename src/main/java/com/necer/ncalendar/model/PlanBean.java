package com.necer.ncalendar.model;

/**
 * A day's plan items as the plan month pages draw them: how many are checked, how many are not,
 * and the time of the first one.
 */
public class PlanBean {
    private long time;
    private int checkSize;
    private int unCheckSize;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCheckSize() {
        return checkSize;
    }

    public void setCheckSize(int checkSize) {
        this.checkSize = checkSize;
    }

    public int getUnCheckSize() {
        return unCheckSize;
    }

    public void setUnCheckSize(int unCheckSize) {
        this.unCheckSize = unCheckSize;
    }

    public int getTotalSize() {
        return checkSize + unCheckSize;
    }
}

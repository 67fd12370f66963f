/*
 * Mutable search category: id and title, finished and unfinished counts, and an int drawableRes,
 * which stays 0 until set. The counts are plain ints set from outside, and nothing checks them for
 * being negative or totals them.
 */
package com.calvovo.smarttool.model;

/**
 * A category in the day-list search with its counts.
 */
public class ScheduleSearchBean {
    private String id;
    private String title;
    private int finished;
    private int unfinished;
    private int drawableRes;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getFinished() {
        return finished;
    }
    public void setFinished(int finished) {
        this.finished = finished;
    }
    public int getUnfinished() {
        return unfinished;
    }
    public void setUnfinished(int unfinished) {
        this.unfinished = unfinished;
    }
    public int getDrawableRes() {
        return drawableRes;
    }
    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}

/*
 * A list row that pairs a start and an end TrackPointBean with a day string. Its itemType always
 * returns 0, so every instance reports the same view type to the recycler library.
 */
package com.calvovo.smarttool.model;

import com.calvovo.library.practicalrecyclerview.ItemType;

public class TrackListBean implements ItemType {

    private TrackPointBean start;
    private String day;
    private TrackPointBean end;

    public TrackPointBean getStart() {
        return start;
    }

    public void setStart(TrackPointBean start) {
        this.start = start;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public TrackPointBean getEnd() {
        return end;
    }

    public void setEnd(TrackPointBean end) {
        this.end = end;
    }

    @Override
    public int itemType() {
        return 0;
    }
}

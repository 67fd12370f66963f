package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.schedule.view.week.WeekScheduleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The hour cell ("HH:00", or "" for a continuation row) at the left of the week grid.
 */
public class GridTimeSchedule implements MultiItemEntity {
    private String time;

    public GridTimeSchedule(String time) {
        this.time = time;
    }

    /**
     * The hour of the cell, or -1 when it shows none.
     */
    public int getTimeInt() {
        return time == null || time.length() < 2 ? -1 : Integer.parseInt(time.substring(0, 2));
    }

    @Override
    public int getItemType() {
        return WeekScheduleAdapter.LEFT_TIME_TYPE;
    }

    public String getTime() {
        return time;
    }
}

package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.mine.dayschedule.DayScheduleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The date heading a day's group in the day list.
 */
public class DayScheduleTime implements MultiItemEntity {
    private long time;

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The day list's title row (DayScheduleAdapter.TYPE_TITLE).
     */
    @Override
    public int getItemType() {
        return DayScheduleAdapter.TYPE_TITLE;
    }
}

/*
 * Groups the ScheduleBean items that belong under one dateTime value so they can be shown as one
 * row of a practicalrecyclerview list.
 */
package com.calvovo.smarttool.model;

import com.calvovo.library.practicalrecyclerview.ItemType;

import java.io.Serializable;
import java.util.List;

public class ScheduleTmpBean implements ItemType, Serializable {
    private long dateTime;
    private List<ScheduleBean> scheduleItems;

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public List<ScheduleBean> getScheduleItems() {
        return scheduleItems;
    }

    public void setScheduleItems(List<ScheduleBean> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }

    /**
     * Every instance reports type 0, so all of them share one view type.
     */
    @Override
    public int itemType() {
        return 0;
    }
}

/*
 * Stands in as a list row that carries only a date and an optional display string. It reports
 * HomeScheduleAdapter.TYPE_EMPTY to the multi-item adapter and 2 to ItemType, beside
 * ScheduleBean's 0 and 1.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.miniprogram.clock.adapter.HomeScheduleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.practicalrecyclerview.ItemType;

import org.joda.time.DateTime;

public class ScheduleBeanEmpty implements MultiItemEntity,ItemType {
    private DateTime dateTime;//日期
    private String showString;//显示提示

    public ScheduleBeanEmpty(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public String getShowString() {
        return showString;
    }

    public void setShowString(String showString) {
        this.showString = showString;
    }

    @Override
    public int getItemType() {
        return HomeScheduleAdapter.TYPE_EMPTY;
    }

    @Override
    public int itemType() {
        return 2;
    }
}

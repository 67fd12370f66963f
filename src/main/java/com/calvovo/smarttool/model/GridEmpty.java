/*
 * Reports WeekScheduleAdapter.EMPTY_TYPE as its item type, so that adapter can tell these entries
 * from others.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.schedule.view.week.WeekScheduleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GridEmpty implements MultiItemEntity {
    @Override
    public int getItemType() {
        return WeekScheduleAdapter.EMPTY_TYPE;
    }
}

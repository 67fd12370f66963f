/*
 * Footer row for the day-schedule list; it carries a Joda DateTime and reports
 * DayScheduleAdapter.TYPE_FOOTER, so the multi-type adapter picks the footer layout for it.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.mine.dayschedule.DayScheduleAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.joda.time.DateTime;

public class DayScheduleFooter implements MultiItemEntity {

    private DateTime detail;

    public DateTime getDetail() {
        return detail;
    }

    public void setDetail(DateTime detail) {
        this.detail = detail;
    }

    @Override
    public int getItemType() {
        return DayScheduleAdapter.TYPE_FOOTER;
    }
}

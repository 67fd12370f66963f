package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter.ScheduleAdapter;

/**
 * The heading row of a group in the schedule lists.
 */
public class ScheduleBeanTitle implements com.chad.library.adapter.base.entity.MultiItemEntity {
    private String title;
    private String total;
    private String unfinish;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }
    public String getUnfinish() {
        return unfinish;
    }
    public void setUnfinish(String unfinish) {
        this.unfinish = unfinish;
    }

    /** Heading rows are the title type (2) of the record screens' ScheduleAdapter. */
    @Override
    public int getItemType() {
        return ScheduleAdapter.TYPE_TITLE;
    }
}

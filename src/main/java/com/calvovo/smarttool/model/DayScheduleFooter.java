package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.a.a.c_2;

public class DayScheduleFooter implements MultiItemEntity {

    private c_2 detail;

    public c_2 getDetail() {
        return detail;
    }

    public void setDetail(c_2 detail) {
        this.detail = detail;
    }

    /**
     * Fixed item type 2 marks footer rows in a multi-type adapter list.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}

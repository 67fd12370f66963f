/*
 * Holds one day's timestamp together with that day's list of FoucesStaticBean.FoucesListBean
 * entries as a single list item; getItemType always returns 0, so every instance counts as the
 * same item type.
 */
package com.calvovo.smarttool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class StaticsBean implements MultiItemEntity {
    private long daydate;
    private List<FoucesStaticBean.FoucesListBean> daylist;


    public long getDaydate() {
        return daydate;
    }

    public void setDaydate(long daydate) {
        this.daydate = daydate;
    }

    public List<FoucesStaticBean.FoucesListBean> getStaticsChildBeans(){
        return daylist;
    }
    public void setStaticsChildBeans(List<FoucesStaticBean.FoucesListBean> list){
        this.daylist = list;
    }


    @Override
    public int getItemType() {
        return 0;
    }
}

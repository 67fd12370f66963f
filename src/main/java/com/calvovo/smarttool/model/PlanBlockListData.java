/*
 * Holds five separate lists of PlanDateBlock, grouped by the field comments into day blocks, week
 * blocks, month blocks, special dates and excluded dates. The class only stores and returns
 * references: no list is created or copied here, so each getter returns null until its setter has
 * been called, and changes made through a returned list are seen by every holder of that list.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class PlanBlockListData {
    //日
    private List<PlanDateBlock> dateblocks;
    //周
    private List<PlanDateBlock> weekblocks;
    //月
    private List<PlanDateBlock> monthblocks;
    //特殊日期
    private List<PlanDateBlock> specialdates;
    //排除日期
    private List<PlanDateBlock> deletedates;


    public List<PlanDateBlock> getDateblocks() {
        return dateblocks;
    }

    public void setDateblocks(List<PlanDateBlock> dateblocks) {
        this.dateblocks = dateblocks;
    }

    public List<PlanDateBlock> getWeekblocks() {
        return weekblocks;
    }

    public void setWeekblocks(List<PlanDateBlock> weekblocks) {
        this.weekblocks = weekblocks;
    }

    public List<PlanDateBlock> getMonthblocks() {
        return monthblocks;
    }

    public void setMonthblocks(List<PlanDateBlock> monthblocks) {
        this.monthblocks = monthblocks;
    }

    public List<PlanDateBlock> getSpecialdates() {
        return specialdates;
    }

    public void setSpecialdates(List<PlanDateBlock> specialdates) {
        this.specialdates = specialdates;
    }

    public List<PlanDateBlock> getDeletedates() {
        return deletedates;
    }

    public void setDeletedates(List<PlanDateBlock> deletedates) {
        this.deletedates = deletedates;
    }
}

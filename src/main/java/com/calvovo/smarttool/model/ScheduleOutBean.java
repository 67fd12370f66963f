/*
 * Holds one response-shaped bundle of schedule data: a single ScheduleBean, several ScheduleBean
 * lists, a list of month-day strings, a holiday view string and a list of RepeatActionConfig
 * entries. Each field is set and read only through its plain accessor and has no default, so any
 * field that is not set stays null. Getters hand back the stored list object itself, so a change a
 * caller makes to a returned list is seen by every other holder of this bean.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class ScheduleOutBean {
    private ScheduleBean todoinfo;
    private List<ScheduleBean> todolist;
    private List<String> monthday;
    private String holidayview;
    private List<ScheduleBean> speciallist;
    private List<ScheduleBean> holidays;
    private List<ScheduleBean> singlelist;
    private List<ScheduleBean> repeatlist;

    public ScheduleBean getTodoinfo() {
        return todoinfo;
    }

    public void setTodoinfo(ScheduleBean todoinfo) {
        this.todoinfo = todoinfo;
    }

    public List<ScheduleBean> getTodolist() {
        return todolist;
    }

    public void setTodolist(List<ScheduleBean> todolist) {
        this.todolist = todolist;
    }

    public List<String> getMonthday() {
        return monthday;
    }

    public void setMonthday(List<String> monthday) {
        this.monthday = monthday;
    }

    public String getHolidayview() {
        return holidayview;
    }

    public void setHolidayview(String holidayview) {
        this.holidayview = holidayview;
    }

    public List<ScheduleBean> getSpeciallist() {
        return speciallist;
    }

    public void setSpeciallist(List<ScheduleBean> speciallist) {
        this.speciallist = speciallist;
    }

    public List<ScheduleBean> getHolidays() {
        return holidays;
    }

    public void setHolidays(List<ScheduleBean> holidays) {
        this.holidays = holidays;
    }

    public List<ScheduleBean> getSinglelist() {
        return singlelist;
    }

    public void setSinglelist(List<ScheduleBean> singlelist) {
        this.singlelist = singlelist;
    }

    public List<ScheduleBean> getRepeatlist() {
        return repeatlist;
    }

    public void setRepeatlist(List<ScheduleBean> repeatlist) {
        this.repeatlist = repeatlist;
    }

    /**
     * Declared after the other accessors but behaves the same way: it stays null until setAdlist
     * is called.
     */
    private List<RepeatActionConfig> adlist;

    public List<RepeatActionConfig> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<RepeatActionConfig> adlist) {
        this.adlist = adlist;
    }
}

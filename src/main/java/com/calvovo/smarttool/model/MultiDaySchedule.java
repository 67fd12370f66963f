/*
 * Describes a single day's schedule. It keeps the day both as a long and as a String, the to-do
 * units for that day, and a matching list of widget to-do items. It has accessors only; nothing
 * here derives one day field from the other.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.model.plan.TodoUnitData;

import java.util.List;

public class MultiDaySchedule {

    /**
     * dayLong and dayString are set separately, and nothing here keeps them describing the same
     * day.
     */
    private long dayLong;
    private String dayString;

    private List<TodoUnitData> todoUnitData;

    private List<AppWidgetByDayBean.TodolistBean> appWidgetBean;

    public long getDayLong() {
        return dayLong;
    }

    public void setDayLong(long dayLong) {
        this.dayLong = dayLong;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public List<TodoUnitData> getTodoUnitData() {
        return todoUnitData;
    }

    public void setTodoUnitData(List<TodoUnitData> todoUnitData) {
        this.todoUnitData = todoUnitData;
    }

    public List<AppWidgetByDayBean.TodolistBean> getAppWidgetBean() {
        return appWidgetBean;
    }

    public void setAppWidgetBean(List<AppWidgetByDayBean.TodolistBean> appWidgetBean) {
        this.appWidgetBean = appWidgetBean;
    }

    /**
     * Leaves appWidgetBean out, so two schedules that differ only in widget rows log identically.
     */
    @Override
    public String toString() {
        return "MultiDaySchedule{" +
                "dayLong=" + dayLong +
                ", dayString='" + dayString + '\'' +
                ", todoUnitData=" + todoUnitData +
                '}';
    }
}

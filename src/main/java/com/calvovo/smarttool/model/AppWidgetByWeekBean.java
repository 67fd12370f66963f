package com.calvovo.smarttool.model;

import java.util.List;

public class AppWidgetByWeekBean {

    private List<TodoaryBean> todoary;

    public List<TodoaryBean> getTodoary() {
        return todoary;
    }

    public void setTodoary(List<TodoaryBean> todoary) {
        this.todoary = todoary;
    }

    /**
     * Unlike the day bean, this class is not Serializable, and isview is an int that stays 0 when
     * not set.
     */
    public static class TodoaryBean {

        private String day;

        private int isview;

        public int getIsview() {
            return isview;
        }

        public void setIsview(int isview) {
            this.isview = isview;
        }

        private List<AppWidgetByDayBean.TodolistBean> daylist;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<AppWidgetByDayBean.TodolistBean> getDaylist() {
            return daylist;
        }

        public void setDaylist(List<AppWidgetByDayBean.TodolistBean> daylist) {
            this.daylist = daylist;
        }

    }
}

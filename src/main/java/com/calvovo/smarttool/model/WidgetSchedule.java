/*
 * Wraps one widget entry: an int type code from the TYPE_ constants, an optional scheduleBean, a
 * title and four int counters. Constructors set only the bean and optionally the type, so the
 * title and counters must be filled through setters afterwards.
 */
package com.calvovo.smarttool.model;

public class WidgetSchedule {
    public static final int TYPE_NO_LOGIN = 0;//未登录状态
    public static final int TYPE_SCHEDULE = 1;//正常的日程
    /**
     * The five codes run from 0 to 4 in order, but setType accepts any int, so a value outside
     * that range is stored without complaint.
     */
    public static final int TYPE_ADD = 2;
    public static final int TYPE_DAI_BAN_TITLE = 3;
    public static final int TYPE_TODAY_TITLE = 4;

    private AppWidgetByDayBean.TodolistBean scheduleBean;
    private String title;//标题
    /**
     * Initialized here rather than in the constructors, so both the no-arg and one-argument
     * constructors yield TYPE_SCHEDULE (1); only the two-argument form or setType changes it.
     */
    private int type = TYPE_SCHEDULE;
    /**
     * Counters default to 0 and are not checked against each other, so a finish count above its
     * total is stored as given.
     */
    private int daibanFinish;//待办完成数量
    private int daibanCount;//待办总数
    private int todayFinish;
    private int todayCount;


    public WidgetSchedule() {
    }

    public WidgetSchedule(AppWidgetByDayBean.TodolistBean scheduleBean) {
        this.scheduleBean = scheduleBean;
    }

    public WidgetSchedule(AppWidgetByDayBean.TodolistBean scheduleBean, int type) {
        this.scheduleBean = scheduleBean;
        this.type = type;
    }

    public int getDaibanFinish() {
        return daibanFinish;
    }

    public void setDaibanFinish(int daibanFinish) {
        this.daibanFinish = daibanFinish;
    }

    public int getDaibanCount() {
        return daibanCount;
    }

    public void setDaibanCount(int daibanCount) {
        this.daibanCount = daibanCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppWidgetByDayBean.TodolistBean getScheduleBean() {
        return scheduleBean;
    }


    public int getTodayFinish() {
        return todayFinish;
    }

    public void setTodayFinish(int todayFinish) {
        this.todayFinish = todayFinish;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public void setScheduleBean(AppWidgetByDayBean.TodolistBean scheduleBean) {
        this.scheduleBean = scheduleBean;
    }

    @Override
    public String toString() {
        // Prints the bean, title, type and the daiban pair, but leaves out todayFinish and
        // todayCount.
        return "WidgetSchedule{" +
                "scheduleBean=" + scheduleBean +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", daibanFinish=" + daibanFinish +
                ", daibanCount=" + daibanCount +
                '}';
    }
}

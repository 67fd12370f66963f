/*
 * Wraps a list of per-day entries, each a day as a long plus daystr and type strings; the list is
 * stored and returned by reference.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class WeekScheduleOutBean {

    private List<WeekScheduleBean> monthday;

    public List<WeekScheduleBean> getMonthday() {
        return monthday;
    }

    public void setMonthday(List<WeekScheduleBean> monthday) {
        this.monthday = monthday;
    }

    /**
     * Declared static so it can be created without an outer instance, as reflective no-arg
     * construction needs; neither class overrides toString.
     */
    public static class WeekScheduleBean {
        private long day;
        private String daystr;
        private String type;

        public long getDay() {
            return day;
        }

        public void setDay(long day) {
            this.day = day;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDaystr() {
            return daystr;
        }

        public void setDaystr(String daystr) {
            this.daystr = daystr;
        }
    }
}

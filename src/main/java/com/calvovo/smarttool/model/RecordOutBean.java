/*
 * Carries a list of RecordBean daily records and a list of month-day strings as two independent
 * getter and setter pairs, with no logic linking them.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class RecordOutBean {

    private List<RecordBean> dailyrecordlist;
    private List<String> monthday;

    public List<RecordBean> getDailyrecordlist() {
        return dailyrecordlist;
    }

    public void setDailyrecordlist(List<RecordBean> dailyrecordlist) {
        this.dailyrecordlist = dailyrecordlist;
    }

    public List<String> getMonthday() {
        return monthday;
    }

    public void setMonthday(List<String> monthday) {
        this.monthday = monthday;
    }

}

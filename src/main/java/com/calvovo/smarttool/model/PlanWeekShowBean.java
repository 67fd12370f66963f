/*
 * Mutable pair of display strings, a weekday name and timsString; the class does no formatting and
 * stores whatever the setters receive.
 */
package com.calvovo.smarttool.model;

/**
 * A weekday and its times in a weekly plan.
 */
public class PlanWeekShowBean {
    private String weekName;
    private String timsString;

    public String getWeekName() {
        return weekName;
    }
    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
    public String getTimsString() {
        return timsString;
    }
    public void setTimsString(String timsString) {
        this.timsString = timsString;
    }
}

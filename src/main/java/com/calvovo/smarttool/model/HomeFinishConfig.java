/*
 * Holds three settings: a Dailysoup object, a boolean popup flag and a string isevaluate value.
 * The boolean defaults to false and the others to null until their setters run, and no method
 * combines or checks them.
 */
package com.calvovo.smarttool.model;

public class HomeFinishConfig {

    private Dailysoup templateEverydayOne;

    private boolean everyDayMottoPopup;

    private String isevaluate;

    public Dailysoup getTemplateEverydayOne() {
        return templateEverydayOne;
    }

    public void setTemplateEverydayOne(Dailysoup templateEverydayOne) {
        this.templateEverydayOne = templateEverydayOne;
    }

    public boolean isEveryDayMottoPopup() {
        return everyDayMottoPopup;
    }

    public void setEveryDayMottoPopup(boolean everyDayMottoPopup) {
        this.everyDayMottoPopup = everyDayMottoPopup;
    }

    public String getIsevaluate() {
        return isevaluate;
    }

    public void setIsevaluate(String isevaluate) {
        this.isevaluate = isevaluate;
    }
}

/*
 * Pairs a display text with an int icon value for one list entry, and toString prints both.
 */
package com.calvovo.smarttool.model;

public class ApplicationBean {

    public ApplicationBean() {
    }

    public ApplicationBean(String showText, int iconRes) {
        this.showText = showText;
        this.iconRes = iconRes;
    }

    private String showText;
    private int iconRes;

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Prints showText in single quotes, e.g. ApplicationBean{showText='Clock', iconRes=5}; a null
     * text appears as 'null'.
     */
    @Override
    public String toString() {
        return "ApplicationBean{" +
                "showText='" + showText + '\'' +
                ", iconRes=" + iconRes +
                '}';
    }
}

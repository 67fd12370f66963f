/*
 * Describes one export choice: type, title and an int enabled flag, with no setters, so they come
 * only from reflection-based deserialization. The two booleans itemSelected and timeSelected are
 * the only state the app changes, through their setters.
 */
package com.calvovo.smarttool.model;

/**
 * An export choice (schedules, plans, ...) with its selection state.
 */
public class ExportButtonData {
    private int enabled;
    private String type;
    private String title;
    private boolean itemSelected;
    private boolean timeSelected;

    public int getEnabled() {
        return enabled;
    }
    public String getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    public boolean isItemSelected() {
        return itemSelected;
    }
    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }
    public boolean isTimeSelected() {
        return timeSelected;
    }
    public void setTimeSelected(boolean timeSelected) {
        this.timeSelected = timeSelected;
    }
}

/*
 * Mutable holder for one range offered to the export picker: a type string, begin and end times as
 * longs, and three flags (confirm, selected, custom) that are toggled through setters. Nothing
 * here ties begintime to endtime or the flags to each other, and each setter stores its value
 * unchanged.
 */
package com.calvovo.smarttool.model;

/**
 * A date range that can be picked for an export.
 */
public class ExportPickerBean {
    private String type;
    private long begintime;
    private long endtime;
    private boolean confirm;
    private boolean selected;
    private boolean custom;

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public long getBegintime() {
        return begintime;
    }
    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }
    public long getEndtime() {
        return endtime;
    }
    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
    public boolean isConfirm() {
        return confirm;
    }
    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isCustom() {
        return custom;
    }
    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}

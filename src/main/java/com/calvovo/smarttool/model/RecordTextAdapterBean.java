/*
 * Mutable colour string with a select flag. Nothing links one entry to another, so setting one
 * entry's flag leaves the other colours' flags unchanged.
 */
package com.calvovo.smarttool.model;

/**
 * A text colour offered in the record editor.
 */
public class RecordTextAdapterBean {
    private String color;
    private boolean select;

    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public boolean isSelect() {
        return select;
    }
    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Pairs a specialtype string with an int sort number; both start at Java defaults, null and 0.
 */
package com.calvovo.smarttool.model;

public class SortTodoUnitBean {
    private String specialtype;
    private int sortnum;

    public int getSortnum() {
        return sortnum;
    }

    public void setSortnum(int sortnum) {
        this.sortnum = sortnum;
    }

    public String getSpecialtype() {
        return specialtype;
    }

    public void setSpecialtype(String specialtype) {
        this.specialtype = specialtype;
    }
}

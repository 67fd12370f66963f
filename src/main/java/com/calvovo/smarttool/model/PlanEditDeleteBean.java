/*
 * Holds what an edit removes as three strings for block ids, to-do dates and to-do times;
 * PlanEditBean carries one instance in its deletelist field.
 */
package com.calvovo.smarttool.model;

public class PlanEditDeleteBean {

    /**
     * Each of the three values is a single String, not a collection, and the class does no
     * splitting or joining of its own.
     */
    private String blockidlist;
    private String tododatelist;
    private String todotimelist;

    public String getBlockidlist() {
        return blockidlist;
    }

    public void setBlockidlist(String blockidlist) {
        this.blockidlist = blockidlist;
    }

    public String getTododatelist() {
        return tododatelist;
    }

    public void setTododatelist(String tododatelist) {
        this.tododatelist = tododatelist;
    }

    public String getTodotimelist() {
        return todotimelist;
    }

    public void setTodotimelist(String todotimelist) {
        this.todotimelist = todotimelist;
    }

    @Override
    public String toString() {
        return "PlanEditDeleteBean{" +
                "blockidlist='" + blockidlist + '\'' +
                ", tododatelist='" + tododatelist + '\'' +
                ", todotimelist='" + todotimelist + '\'' +
                '}';
    }
}

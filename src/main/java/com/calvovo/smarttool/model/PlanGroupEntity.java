package com.calvovo.smarttool.model;

/**
 * A group of plans.
 */
public class PlanGroupEntity {
    private String title;
    private int childCount;

    public String getTitle() {
        return title;
    }
    public int getChildCount() {
        return childCount;
    }
}

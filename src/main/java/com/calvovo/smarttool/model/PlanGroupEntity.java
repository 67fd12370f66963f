/*
 * Group summary set once through its constructor with id, title, icon and child count. Only title
 * and childCount have getters, and nothing changes any value after construction.
 */
package com.calvovo.smarttool.model;

/**
 * A group of plans.
 */
public class PlanGroupEntity {
    private String id;
    private String title;
    private String icon;
    private int childCount;

    public PlanGroupEntity(String id, String title, String icon, int childCount) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.childCount = childCount;
    }

    public String getTitle() {
        return title;
    }
    public int getChildCount() {
        return childCount;
    }
}

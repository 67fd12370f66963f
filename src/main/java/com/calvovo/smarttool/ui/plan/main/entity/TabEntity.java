package com.calvovo.smarttool.ui.plan.main.entity;

import com.flyco.tablayout.a.a_2;

/**
 * Holds one tab's title and its selected and unselected icon ids, returned by a(), b() and c() in
 * that order.
 */
public class TabEntity implements a_2 {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return selectedIcon;
    }

    @Override
    public int c() {
        return unselectedIcon;
    }
}

package com.calvovo.smarttool.ui.plan.main.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Holds one tab's title and its selected and unselected icon ids, returned by getTabTitle(),
 * getTabSelectedIcon() and getTabUnselectedIcon().
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}

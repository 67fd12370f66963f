// Stand-in for FlycoTabLayout (com.flyco.tablayout.listener.CustomTabEntity), not served by any
// registry: one tab of a CommonTabLayout, its title and its selected and unselected icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

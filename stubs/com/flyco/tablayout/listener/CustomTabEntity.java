// Stand-in for FlycoTabLayout (com.flyco.tablayout.listener.CustomTabEntity), not served by any
// registry: one tab of a CommonTabLayout (implemented under its shrunk name a.a_2).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}

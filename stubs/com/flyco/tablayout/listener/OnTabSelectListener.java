// Stand-in for FlycoTabLayout (com.flyco.tablayout.listener.OnTabSelectListener), not served by any
// registry: told which tab was tapped. Callers override either the real names or the shrunk ones
// (a = onTabSelect, b = onTabReselect).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    default void onTabSelect(int position) {
        a(position);
    }

    default void onTabReselect(int position) {
        b(position);
    }

    default void a(int position) {
    }

    default void b(int position) {
    }
}

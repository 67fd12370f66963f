// Stand-in for FlycoTabLayout: listener.CustomTabEntity under its shrunk name a.a_2 (not served by
// any registry): a() = the tab title, b() and c() = its selected and unselected icons.
package com.flyco.tablayout.a;

import com.flyco.tablayout.listener.CustomTabEntity;

public interface a_2 extends CustomTabEntity {
    String a();

    int b();

    int c();

    @Override
    default String getTabTitle() {
        return a();
    }
}

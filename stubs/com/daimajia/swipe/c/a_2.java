// Stand-in for the shrunk name of AndroidSwipeLayout's
// com.daimajia.swipe.interfaces.SwipeAdapterInterface (served library
// com.daimajia.swipelayout:library:1.2.0): d(int) is getSwipeLayoutResourceId(int).
package com.daimajia.swipe.c;

import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

public interface a_2 extends SwipeAdapterInterface {
    int d(int position);

    @Override
    default int getSwipeLayoutResourceId(int position) {
        return d(position);
    }
}

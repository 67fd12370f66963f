// Stand-in for the app's SwipeLayout fork: SimpleSwipeListener under its shrunk name a_2 (not
// served by any registry), a SwipeLayout.i that does nothing until overridden.
package com.mark.swipe;

public class a_2 implements SwipeLayout.i {
    @Override
    public void a(SwipeLayout layout) {
    }
}

// Stand-in for the app's SwipeLayout fork (com.mark.swipe.SimpleSwipeListener), not served by any
// registry: a SwipeLayout.SwipeListener that does nothing until overridden.
package com.mark.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(SwipeLayout layout) {
    }
}

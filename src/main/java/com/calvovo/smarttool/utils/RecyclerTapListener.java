/*
 * Turns raw touch events on a RecyclerView into item-level click and long-click callbacks. Both
 * touch hooks forward every event to a gesture detector built in the constructor. The detector's
 * listener finds the child view under the touch point and passes that child's ViewHolder to
 * onItemClick or onItemLongClick, which a subclass must implement. onInterceptTouchEvent always
 * returns false, so the RecyclerView never takes over the event stream and scrolling and child
 * views keep working.
 */
package com.calvovo.smarttool.utils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerTapListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerTapListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new
                GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // A tap on empty space or padding finds no child view, so no callback fires.
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // A long press also resolves its target from the press coordinates, so one on empty
            // space is ignored as well.
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (view != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                onItemLongClick(vh);
            }
        }
    }
}

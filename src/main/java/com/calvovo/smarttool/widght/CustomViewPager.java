/*
 * Keeps horizontal swipes inside the pager when it sits in a scrolling parent. It switches pages
 * without animation by briefly detaching itself from that parent. The down point is recorded for
 * each gesture and compared on every move.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * @功能简述 :自定义ViewPager
 */
public class CustomViewPager extends ViewPager {
    private float downY = 0;
    private float moveY = 0;
    private float downX = 0;
    private float moveX = 0;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // The down position is the reference for every later move in the gesture.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            // Lift and cancel both hand interception back to the parent for the next gesture.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                // Once the finger is more than 50 pixels left or right of the down point, the
                // parent may no longer intercept. Within that band the parent may take the
                // gesture, for example a vertical scroll. Only the x distance counts.
                if ((moveX - downX) > 50 || (downX - moveX) > 50) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if(getParent() != null){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 无动画切换时，先从父布局移除再切换页面，然后重新添加
     *
     * @param item
     * @param smoothScroll
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Animated changes, and a pager with no parent, take the normal path.
        if (smoothScroll || getParent() == null) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            final ViewGroup viewGroup = (ViewGroup) getParent();
            // The pager is re-added at its previous index among its siblings. It keeps its own
            // layout params.
            int index = viewGroup.indexOfChild(this);
            viewGroup.removeView(this);
            super.setCurrentItem(item, false);
            viewGroup.addView(this, index);
        }
    }
}

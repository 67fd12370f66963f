/*
 * Extends ViewPager with swipe blocking per direction and a scheme for taking over gestures from
 * nested scrolling children. A press within disallowHeight of the top keeps the parent from
 * intercepting. When a child later calls requestDisallowInterceptTouchEvent(false), the pager
 * takes the gesture over, and its first handled event is rewritten as ACTION_DOWN so the pager
 * starts a fresh drag.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class MaxItemViewpager extends ViewPager {

    /**
     * Set on each press, so the swipe direction is measured from where the finger went down, not
     * from the previous move.
     */
    private float lastRawX;
    private float lastRawY;
    private boolean pendingFlag = false;
    private boolean noLeftScroll = false;
    private boolean noRightScroll = false;
    private int disallowHeight = 0;
    /**
     * Set when a child releases its claim on the gesture; it makes onInterceptTouchEvent return
     * true until the next press clears it.
     */
    boolean disallowIntercept = false;
    public MaxItemViewpager(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
    }
    public MaxItemViewpager(Context context){
        this(context,null);
    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A non-smooth jump detaches the pager, changes the page and re-adds it at its
        // previous index in the parent.
        if (smoothScroll || getParent() == null) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            parent.removeView(this);
            super.setCurrentItem(item, false);
            parent.addView(this, index);
        }
    }
    /**
     * Stays true until the pager handles its first event of a gesture; reset on release, on
     * cancel, or when a pointer goes up.
     */
    private boolean interceptReady = true;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawX = ev.getRawX();
        }
        // 禁止方向上的滑动不交给ViewPager处理
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && ((ev.getRawX() - lastRawX < 0 && noLeftScroll)
                || (ev.getRawX() - lastRawX > 0 && noRightScroll))) {
            // Returning false drops a move toward a blocked side, for example a finger now left of
            // its press point while noLeftScroll is set.
            return false;
        }
        try {
            if(interceptReady && disallowIntercept){
                ev.setAction(MotionEvent.ACTION_DOWN);
            }
            interceptReady = false;
            boolean consume =  super.onTouchEvent(ev);
            switch ( ev.getAction() ){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    interceptReady = true;
            }
            // Exceptions from the ViewPager are printed, and the event is reported as not
            // consumed.
            return consume;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawX = ev.getRawX();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && ((ev.getRawX() - lastRawX < 0 && noLeftScroll)
                || (ev.getRawX() - lastRawX > 0 && noRightScroll))) {
            return false;
        }
        boolean intercept = false;
        switch ( ev.getAction() ){
            case MotionEvent.ACTION_DOWN:
                disallowIntercept = false;
                // disallowHeight is in pixels from the view's top; with the default 0, only
                // presses at the top edge qualify.
                if(ev.getY() <= disallowHeight){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
        }

        intercept = super.onInterceptTouchEvent(ev);
        if(disallowIntercept){
            intercept = true;
        }
        return intercept;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // A false from a child is treated as a hand-over: the pager marks itself to intercept and
        // still asks its own parent to stay out.
        if(!disallowIntercept){
            this.disallowIntercept = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public void setDisallowHeight(int disallowHeight) {
        this.disallowHeight = disallowHeight;
    }

    public void setNoLeftScroll(boolean noLeftScroll) {
        this.noLeftScroll = noLeftScroll;
    }

    public void setNoRightScroll(boolean noRightScroll) {
        this.noRightScroll = noRightScroll;
    }
}

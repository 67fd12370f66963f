/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, both touch hooks
 * return false without calling the pager, so it neither intercepts nor consumes events and they
 * stay with the page contents.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForbidenSrollViewPager extends ViewPager {
    public ForbidenSrollViewPager(Context context) {
        super(context);
    }


    public ForbidenSrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so swiping is off until setScrollable(true).
     */
    private boolean scrollable; //表示是否可以滑动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}

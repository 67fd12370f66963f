/*
 * A ViewPager that never pages by touch, since both touch handlers return false; pages change only
 * through code such as setCurrentItem.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Any nested ViewPager counts as scrollable for every dx, without asking it.
        if(v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {//不能触摸滑动
        return false;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//不能触摸滑动
        return false;
    }

}

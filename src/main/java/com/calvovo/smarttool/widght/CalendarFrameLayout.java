/*
 * Wraps a week calendar in a vertical layout and turns horizontal swipes over it into page
 * changes. After inflation it searches the second child depth-first for a WeekCalendar.
 * Interception claims sideways moves over 50 pixels, then onTouchEvent flips back on a rightward
 * move or forward on a leftward one, at most once per 1000 ms.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.necer.ncalendar.calendar.WeekCalendar;

public class CalendarFrameLayout extends LinearLayout {


    private WeekCalendar calendar;
    private float downX = 0;
    private float downY = 0;

    /**
     * 上一次切换视图的时间
     */
    private long lastSwitchTime;

    public CalendarFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public CalendarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CalendarFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children, the second being a ViewGroup; the calendar stays null if
        // none lies beneath it.
        calendar = findWeekCalendar(getChildAt(1));//这里是获取日历内容
    }

    /**
     * Children are checked in index order and each nested ViewGroup is searched before its later
     * siblings, so the first depth-first match wins.
     */
    private WeekCalendar findWeekCalendar(View view){
        int childCount = ((ViewGroup)view).getChildCount();
        for (int i = 0;i<childCount;i++){
            View child = ((ViewGroup)view).getChildAt(i);
            if (child instanceof WeekCalendar){
                return (WeekCalendar) child;
            }
            if (child instanceof ViewGroup){
                WeekCalendar found = findWeekCalendar(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(getParent() != null) {
            // Repeated on every event, so ancestors stay out of the whole gesture, vertical ones
            // included.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                boolean result = false;
                // Travel over 50 pixels in either direction is claimed, e.g. a down at 200 with a
                // move at 140 or 260; returning true routes the rest of the gesture to
                // onTouchEvent.
                if(downX - moveX > 50) {
                    result = true;
                }
                if(moveX - downX > 50) {
                    result = true;
                }
                if(result) {
                    return result;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();

                int disX = (int) (moveX - downX);
                int disY = (int) (moveY - downY);
                //当前系统时间
                long curTime = System.currentTimeMillis();
                // The move must also be wider than it is tall. E.g. from (100,300) to (170,310):
                // disX 70, disY 10, so toLastPager runs if over 1000 ms have passed since the last
                // switch.
                if(disX > 50 && Math.abs(disX) > Math.abs(disY)) {
                    if(curTime - lastSwitchTime > 1000) {
                        calendar.toLastPager();
                        lastSwitchTime = curTime;
                    }
                }else if(-disX > 50 && Math.abs(disX) > Math.abs(disY)) {
                    if(curTime - lastSwitchTime > 1000) {
                        calendar.toNextPager();
                        lastSwitchTime = curTime;
                    }
                }
                // The reference point follows each event, so the 50-pixel test measures travel
                // between successive moves, not the total since the press.
                downX = moveX;
                downY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Every event is consumed, so none falls through to the parent's handler.
        return true;
    }

}

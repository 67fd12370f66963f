/*
 * At the start of each gesture, tells the parent whether it may intercept the rest of that
 * gesture, using a flag set from outside. Only ACTION_DOWN is checked, so a change to the flag
 * during a gesture takes effect at the next press.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按下时根据设置决定是否阻止父布局拦截触摸事件
 */
public class QuadrantRecyclerView extends RecyclerView {

    /**
     * 按下时是否阻止父布局拦截触摸事件
     */
    private boolean disallowIntercept = false;

    public QuadrantRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuadrantRecyclerView(Context context) {
        this(context, null);
    }

    public QuadrantRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent clears its own disallow flag for a new gesture before passing DOWN to
                // this view, so the value set here stays in place for the rest of the gesture
                // unless something else changes it.
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
            default:break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True keeps the parent from intercepting from the next press on; false lets it intercept as
     * usual.
     */
    public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }
}

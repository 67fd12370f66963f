/*
 * A RelativeLayout that reports a tap as a click only when none of its children consumed an event
 * earlier in that gesture. dispatchTouchEvent hands every event first to the stored touch
 * listener, then to the gesture detector, then to normal child dispatch, and always claims the
 * event. ACTION_DOWN resets touchHandled in onInterceptTouchEvent, and any dispatch that super
 * reports as consumed sets it.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragRelativeLayout extends RelativeLayout {

    private OnTouchListener touchListener;

    private boolean touchHandled = false;

    public DragRelativeLayout(Context context) {
        this(context,null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gestureDetector  =new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The detector runs before child dispatch, so on ACTION_UP this flag reflects only
                // the gesture's earlier events.
                if (clickListener != null && !touchHandled) {
                    clickListener.onClick(DragRelativeLayout.this);
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchHandled = false;
            // Also keeps ancestors from intercepting the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private OnClickListener clickListener;
    GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        gestureDetector.onTouchEvent(ev);

        // 子 View 消费了事件时不再触发自身点击
        if (super.dispatchTouchEvent(ev)) {
            touchHandled = true;
        }
        // Returning true even when no child took the event keeps this layout receiving the gesture
        // up to ACTION_UP, which tap detection needs.
        return true;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Kept here only, not handed to the View as well, so it is called once for every event,
        // from dispatchTouchEvent before the children, and its answer does not count as a child's.
        touchListener = l;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

}

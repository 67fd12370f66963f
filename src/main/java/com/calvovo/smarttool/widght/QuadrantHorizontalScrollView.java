/*
 * Lets the parent layout take over a horizontal drag once the content is scrolled to either edge
 * and the finger keeps pushing outward. Each touch event goes to the scroll view first and then to
 * a gesture detector, whose onScroll records the latest horizontal step. That step's sign and the
 * current scroll position decide whether the parent's intercept lock is released.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 处理事件冲突，在水平滚动到边界时，交由父布局继续处理滑动
 */
public class QuadrantHorizontalScrollView extends HorizontalScrollView {

    private boolean scrolling = false;
    private float scrollDeltaX;

    /**
     * GestureDetector reports distanceX as previous x minus current x, so a positive value means
     * the finger moved left, which pushes the content toward its right end.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollDeltaX = distanceX;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    });

    public QuadrantHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuadrantHorizontalScrollView(Context context) {
        this(context, null);
    }

    public QuadrantHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs before the detector so the scroll view handles the event first; scrollDeltaX
        // then holds this event's step when the edge check below reads it.
        boolean handled = super.dispatchTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                scrolling = false;
                break;
            default:
                break;
        }
        // Right edge: for a 1000 px child in a 400 px view, scrollX 600 gives 600 + 400 == 1000,
        // and distanceX > 0 still pushes right. Left edge: scrollX 0 with distanceX < 0. A child
        // must exist at index 0.
        if (getScrollX() + getWidth() == getChildAt(0).getWidth() && scrollDeltaX > 0 || getScrollX() == 0 && scrollDeltaX < 0) {
            // 滑到边界且继续向外滑动时，允许父布局拦截事件
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolling = true;
    }

    private void resetScrollState() {
    }
}

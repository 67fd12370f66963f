/*
 * Decides early in each gesture whether a drag on this SwipeLayout is mainly horizontal, and if so
 * stops the parent from intercepting so the swipe can run. DOWN resets the counters, and each MOVE
 * adds the absolute raw x and y step since the previous event. After more than MIN_MOVE_COUNT
 * moves, a mainly horizontal total locks out the parent, and a mainly vertical one makes this view
 * give up deciding for the rest of the gesture. An already open layout locks out the parent at
 * DOWN. The raw position is saved after every event that reaches the end of dispatch, so the next
 * MOVE can measure its step.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;
import com.calvovo.library.util.LogUtils;

/**
 * 处理事件冲突，方案：在父布局处理前，优先判断滑动方向，如果是横向滑动为主，则屏蔽掉父布局处理
 */
public class QuadrantSwipeLayout extends SwipeLayout {
    // 记录上一次事件的位置
    private float lastRawX;
    private float lastRawY;

    /**
     * The decision needs moveCount > 2, so the third MOVE is the first one that can decide.
     */
    private static final int MIN_MOVE_COUNT = 2;

    // 累计的x、y方向移动距离
    private float totalDeltaX;
    private float totalDeltaY;


    // 手指移动的次数
    private int moveCount = 0;
    // 避免重复判断手势
    private boolean canIntercept = true;

    public QuadrantSwipeLayout(Context context) {
        this(context, null);
    }

    public QuadrantSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuadrantSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, scrollListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canIntercept = true;
                // Totals and counters restart at every press, so one gesture's movement never
                // carries over into the next.
                totalDeltaX = totalDeltaY = 0;
                moveCount = 0;
                if (getOpenStatus() == Status.Open) {
                    // 已打开时阻止父布局拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                LogUtils.Logger.log("test", "x = " + Math.abs(ev.getRawX() - lastRawX));
                LogUtils.Logger.log("test", "y = " + Math.abs(ev.getRawY() - lastRawY));
                // On the first MOVE, lastRawX and lastRawY hold the DOWN position, because they
                // are also saved after DOWN.
                totalDeltaX += Math.abs(ev.getRawX() - lastRawX);
                totalDeltaY += Math.abs(ev.getRawY() - lastRawY);
                // While canIntercept stays true, this check repeats on every later MOVE, and the
                // request is sent again each time.
                if (canIntercept && moveCount > MIN_MOVE_COUNT && (totalDeltaX > 0 || totalDeltaY > 0)) {
                    // A tie counts as horizontal. For example, totals of x 12 and y 5 lock out the
                    // parent.
                    if (totalDeltaX >= totalDeltaY) {
                        LogUtils.Logger.log("Test", "拦截 四象限");
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 竖向滑动为主，放弃判断手势
                        canIntercept = false;
                        // This MOVE does not reach SwipeLayout and does not update lastRawX or
                        // lastRawY. Because canIntercept is now false, later moves skip this
                        // branch and go to super as usual.
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        lastRawX = ev.getRawX();
        lastRawY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to the new GestureDetector. Returning false leaves the event
     * unconsumed by the detector.
     */
    GestureDetector.SimpleOnGestureListener scrollListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // 横向滑动时阻止父布局拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };
    private GestureDetector gestureDetector;

}

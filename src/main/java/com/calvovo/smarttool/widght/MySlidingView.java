/*
 * A RelativeLayout that a finger can drag to the right, and that on release either animates
 * further off to the right or springs back to scroll position 0. onInterceptTouchEvent takes over
 * a gesture once the finger has moved the touch slop horizontally from the down point.
 * onTouchEvent then shifts the content by each move's delta while the finger stays right of that
 * point. On release, the drag distance is tested against half the screen width and the speed
 * against a density-scaled threshold, and the result picks the Scroller animation that
 * computeScroll steps. When a slide-out animation ends, the listener's onSlideFinished is called.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 左右滑动的 View
 */

public class MySlidingView extends RelativeLayout {

    private SlidingTipListener slidingTipListener;

    public void setSlidingTipListener(SlidingTipListener slidingTipListener) {
        this.slidingTipListener = slidingTipListener;
    }

    /**
     * 手指滑动时的最小速度
     */
    private static final int FLING_THRESHOLD = 400;
    private Context context;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int screenWidth = 0;
    /**
     * Pixels per second, derived in init from FLING_THRESHOLD: 400 at density 3 gives 1200. A
     * rightward release faster than this slides out even when the drag covered less than half the
     * screen.
     */
    private int flingThreshold;


    private int lastX = 0;
    /**
     * Set only in onInterceptTouchEvent on ACTION_DOWN; the slop check, the drag test and the
     * release distance all measure from it.
     */
    private int downX = 0;
    /**
     * Set when a slide-out animation starts, and cleared by computeScroll as it calls the listener
     * once the Scroller reports no running animation.
     */
    private boolean notifyOnFinish = false;

    private static final int SCROLL_DURATION = 600;

    public MySlidingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MySlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stores the context before init(), which reads this field.
        this.context = context;
        init();
    }

    public MySlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        scroller = new Scroller(context);
        flingThreshold = (int) (FLING_THRESHOLD * getResources().getDisplayMetrics().density);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int ea = ev.getAction();
        boolean result = false;
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Either direction counts, so a leftward drag is also taken over; onTouchEvent
                // then never scrolls it, and release springs back. Setting lastX here makes the
                // first move delta in onTouchEvent start from the takeover point instead of
                // jumping.
                if (Math.abs(dx) >= ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()) {
                    result = true;
                    lastX = (int) ev.getX();
                }
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch during an animation stops it where it is, so the finger picks the
                // content up at its current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 滚动
                int dx = x - lastX;
                int tempX = x - downX;
                // Moves only while the finger is right of where it went down; scrollBy with the
                // negated delta makes scrollX negative, which draws the content shifted right.
                if (tempX > 0) {
                    scrollBy(-dx, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A unit of 1000 gives pixels per second, the same unit as flingThreshold;
                // positive means rightward.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                recycleVelocityTracker();
                int dx = x - downX;
                if (dx > 0) {
                    // On a 1080 px screen, a 600 px drag passes the 540 px half, and the slide-out
                    // scrolls a further full width from the current offset, e.g. from -600 to
                    // -1680.
                    if (Math.abs(dx) > screenWidth / 2 || velocity > flingThreshold) {
                        // 超过半屏或速度足够时，滚动出屏幕
                        animateScroll(getScrollX(), -screenWidth, SCROLL_DURATION);
                        notifyOnFinish = true;
                    } else {
                        // 否则调用滚动动画复位
                        animateScroll(getScrollX(), -getScrollX(), SCROLL_DURATION);
                    }
                } else {
                    // 负数时候都要恢复原状
                    animateScroll(getScrollX(), -getScrollX(), SCROLL_DURATION);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                animateScroll(getScrollX(), -getScrollX(), SCROLL_DURATION);
                break;
            }
        }
        lastX = x;
        return true;
    }


    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * dx is a distance from startX rather than a target, so passing -getScrollX() ends at 0;
     * invalidate leads to a redraw in which computeScroll advances the animation.
     */
    private void animateScroll(int startX, int dx, int duration) {
        scroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (notifyOnFinish) {
            notifyOnFinish = false;
            slidingTipListener.onSlideFinished();
        }
    }


    public interface SlidingTipListener {
        void onSlideFinished();
    }
}

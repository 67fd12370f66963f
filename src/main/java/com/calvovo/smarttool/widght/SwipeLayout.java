/*
 * Holds a content view and a hidden action panel, and lets the user swipe left to slide the panel
 * in from the right edge. The first child fills the view, and the second is laid out just past its
 * right edge and shown by giving it a negative translationX. While a finger is down, onTouchEvent
 * feeds events to a GestureDetector whose onScroll drags the panel; on ACTION_UP it uses a
 * VelocityTracker to snap the panel open or closed. isOpened is shared by the gesture callbacks,
 * the up handler, open() and close(). onLayout must run before any of them, because it assigns
 * actionView.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SwipeLayout extends ViewGroup {
    private final String tag = "SwipeLayout";
    /**
     * Shared by every instance; within this class it is only read and cleared when the stored
     * instance detaches.
     */
    public static SwipeLayout openLayout ;
    private boolean isOpened;
    private boolean isTouching;
    /**
     * Snapshot of isOpened taken at ACTION_DOWN, so onScroll keeps measuring from the same start
     * even after it sets isOpened during the drag.
     */
    private boolean openedAtDown;
    /**
     * Child at index 1, assigned in onLayout; it is null until the first layout pass.
     */
    private View actionView;
    private VelocityTracker velocityTracker;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing resets the panel's translation, and clearing the field stops it holding a
        // detached view.
        if(openLayout!=null&&openLayout==this){
               openLayout.close();
               openLayout = null;
        }
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(getContext());
        isOpened = false;
        isTouching = false;
        downX = 0;
        downY = 0;
        lastX = 0;
        lastY = 0;
        //这是一个监听器，作用是在事件发生的时候回调不同的方法
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                openedAtDown = isOpened;
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.i(tag,"getChildAt(1).getTranslationX()="+getChildAt(1).getTranslationX());
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            /**
             * 重写这个方法，去处理滑动事件
             * @param e1 手势第一个点
             * @param e2 当前移动的点
             * @param distanceX 滑动的距离
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //请求父容器不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                //判断当前移动的距离；
                float distance = e2.getX() - e1.getX();
                //已打开时，从打开的位置开始计算偏移
                if (openedAtDown) {
                    // Shifts the drag origin to the open position: with a 200 px panel that is
                    // open at down and a 50 px drag right, distance is 50 - 200 = -150, so the
                    // panel is partly closed.
                    distance = distance - actionView.getMeasuredWidth();
                }
                Log.i(tag,"getChildAt(1).getTranslationX()="+actionView.getTranslationX());
                // Dragging past the full width pins the panel fully open; positive values are not
                // clamped here and are handled on ACTION_UP.
                if (distance <= -actionView.getMeasuredWidth()) {
                    actionView.setTranslationX(-actionView.getMeasuredWidth());
                    isOpened = true;
                    return true;
                } else {
                    actionView.setTranslationX(distance);
                    if(e2.getAction()==MotionEvent.ACTION_UP){
                        if(actionView.getTranslationX() == 0){
                            isOpened = false;
                        }
                        Log.i(tag,"getChildAt(1).getTranslationX()="+actionView.getTranslationX());
                    }

                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            }

        });
        velocityTracker = VelocityTracker.obtain();

    }

    /**
     * 平滑滚动到指定位置
     *
     * @param targetX
     * @param targetY
     */
    private void smoothScrollTo(int targetX, int targetY) {
        int startX = getScrollX();
        int deltaX = targetX - startX;
        int deltaY = 0;
        // Only the horizontal offset changes; invalidate triggers computeScroll, which moves the
        // view over 100 ms.
        scroller.startScroll(startX, 0, deltaX, deltaY, 100);
        invalidate();
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * 关闭
     */
    public void close() {
        // Closes at once, with no animation.
        actionView.setTranslationX(0);
        isOpened = false;
    }

    /**
     * 打开
     */
    public void open() {
        // Waits 100 ms and then animates for 100 ms; isOpened only becomes true when the runnable
        // runs, so isOpened() reports false until then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                actionView.animate().translationX(-getChildAt(1).getMeasuredWidth()).setDuration(100).start();
                isOpened = true;
            }
        },100);

    }

    public void computeScroll() {
        // The Scroller keeps returning true while its scroll is running, and postInvalidate asks
        // for the next frame until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 处理滑动手势，抬起时根据速度和位移决定打开或关闭
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, ACTION_UP included, is recorded, so the velocity covers the whole gesture.
        velocityTracker.addMovement(event);
        if (event.getAction() != MotionEvent.ACTION_UP) {
            isTouching = true;

            //分析手势事件
            gestureDetector.onTouchEvent(event);
        } else {
            // Lets the parent intercept again after onScroll blocked it.
            this.getParent().requestDisallowInterceptTouchEvent(false);
            isTouching = false;
            //得到当前的速度
            velocityTracker.computeCurrentVelocity(1000);
            //获取X方向上的速度
            float xVelocity = velocityTracker.getXVelocity();
            float yVelocity = velocityTracker.getYVelocity();
            // A fast, mostly horizontal release decides by direction: vx = -800 and vy = 200 opens
            // the panel. At exactly |vx| = 100 the position rule below is used instead.
            if (Math.abs(xVelocity) > 100 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                //水平速度足够大时，按速度方向打开或关闭
                if (xVelocity <= -100) {
                    actionView.animate().translationX(-actionView.getMeasuredWidth()).setDuration(500).start();
                    isOpened = true;
                } else if (xVelocity > 100) {
                    actionView.animate().translationX(0).setDuration(500).start();
                    isOpened = false;
                }
            } else {
                // A panel dragged right of its closed place snaps back without animation.
                if (actionView.getTranslationX() >= 0) {
                    //直接回到初态
                    isOpened = false;
                    actionView.setTranslationX(0);
                } else {
                    float transX = actionView.getTranslationX();
                    int maxX = actionView.getMeasuredWidth();
                    // Opens if more than half the panel is showing: with a 200 px panel, transX =
                    // -120 opens it, since 120 > 100. maxX / 2 is integer division.
                    if (Math.abs(transX) > maxX / 2) {
                        actionView.animate().translationX(-actionView.getMeasuredWidth()).setDuration(500).start();
                        isOpened = true;
                    } else {
                        actionView.animate().translationX(0).setDuration(500).start();
                        isOpened = false;
                    }
                }
            }
            // Resets the tracker so the next gesture starts empty.
            velocityTracker.clear();
        }
        // Returning true for ACTION_DOWN and moves keeps the later events of the gesture coming to
        // this view.
        return isTouching || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure casts the first child's params to MarginLayoutParams, so children must get
        // this type.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 宽度取父布局给定的大小，高度由第一个子View的高度加上下边距决定
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //得到子类的属性值，来确定父布局的大小属性值
        MarginLayoutParams layoutParams = (MarginLayoutParams) getChildAt(0).getLayoutParams();
        // Height is the first child's measured height plus its vertical margins; width takes the
        // spec size whatever the mode.
        int childHeightSize = layoutParams.topMargin + layoutParams.bottomMargin + getChildAt(0).getMeasuredHeight();
        setMeasuredDimension(widthSize, childHeightSize);
        Log.i(tag,"getChildAt(1).getMeasuredWidth()="+getChildAt(1).getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Refreshed on every pass; at least two children are needed.
        actionView = getChildAt(1);
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (i == 0) {
                // The margins are not applied here, so the content fills the whole view.
                childView.layout(0, 0, r - l, b - t);
            } else if (i == 1) {
                // Placed right after the right edge at full height, so it stays out of sight until
                // it is moved left by its own width.
                childView.layout(r - l, 0, r - l + childView.getMeasuredWidth(), b - t);
            }
        }
    }
}

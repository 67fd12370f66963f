/*
 * A five-panel drawer container: one content child stays in place while four menu children (left,
 * top, right, bottom) are laid out just off-screen and dragged in with a ViewDragHelper. Drags
 * never start by touch capture alone; a GestureDetector fed from
 * onInterceptTouchEvent/onTouchEvent decides the direction and calls captureChildView, after which
 * slideState is non-idle and touches go to the helper. On release the helper settles the menu open
 * or closed, and openedView records which menu is open. onLayout keeps dragged positions across
 * layouts. Listeners hear about opening, closing and the final position, numbered 0 left, 1 top, 2
 * right, 3 bottom.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvovo.library.util.DensityUtil;

import java.util.ArrayList;

public class SlideDrawerLayout extends ViewGroup implements TouchDispatchContainer{
    public static final int STATE_LEFT_OPEN = 1;
    public static final int STATE_RIGHT_OPEN = 2;
    public static final int STATE_BOTTOM_OPEN = 3;
    public static final int STATE_TOP_OPEN = 4;
    public static final int STATE_IDLE = 5;

    /**
     * Set by updateSlideRatio to 0.2 while a drawer is open and 0.8 otherwise.
     */
    public float slideRatio;


    /**
     * slideRatio times the measured width; with a width of 1080 this is 216 when open and 864 when
     * closed.
     */
    public int slideDistance;

    private Thread scrollThread;
    private TouchDispatchContainer.OnDispatchTouchListener dispatchTouchListener;


    public interface OnViewOpenListener{
        void onOpenStateChanged(int position);
        void onOpenPositionChanged(int position);
        void onClosed();
    }



    private Bitmap backgroundBitmap, overlayBitmap;
    private ViewDragHelper dragHelper;

    private ViewGroup leftMenu, rightMenu, topMenu, bottomMenu;
    private ViewGroup contentView;

    public final String TAG = "SlideDrawerLayout";
    private OnViewOpenListener viewOpenListener;
    private View.OnTouchListener touchListener;

    /**
     * While non-idle, onTouchEvent feeds touches to dragHelper; while idle they go to the gesture
     * detector, which may start a drag.
     */
    private int slideState = STATE_IDLE;
    private boolean firstLayout = true;
    private boolean needsRelayout = false;

    private boolean canSlideTop = true;
    /**
     * Set when a new gesture starts during a settle animation; dispatchTouchEvent then consumes
     * the whole gesture until up or cancel.
     */
    private boolean isSettling = false;

    /**
     * Pixels of the top menu left hidden above the screen when it is open; onFinishInflate
     * replaces this default with 80dp.
     */
    private int topMargin = 300;
    /**
     * Pixels the open bottom menu is pushed down, and the height of the strip at the bottom where
     * a tap closes the open top menu.
     */
    private int bottomMargin = 300;

    /**
     * The menu that is open or settling open, or null; isDrawerOpen, getOpenPosition and
     * getOpenState all read it.
     */
    private ViewGroup openedView;
    private boolean isScrolling = false;
    private boolean canSlide = true;
    private GestureDetector gestureDetector;

    private ArrayList<View> childViews;

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only a tap less than bottomMargin pixels above the bottom edge closes the top menu;
            // with bottomMargin 300 and a height of 1920, y must exceed 1620.
            if (openedView == topMenu && (getMeasuredHeight() - e.getY() < bottomMargin)){
                closeDrawer(1);
                resetOpenView();
                if (viewOpenListener != null){
                    viewOpenListener.onOpenPositionChanged(-1);
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only mostly horizontal scrolls start a drag. distanceX is the previous x minus the
            // current x, so a positive value is a swipe to the left and pulls in the right menu.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (openedView == null) {
                    if (distanceX > 0){
                        slideState = STATE_RIGHT_OPEN;
                        dragHelper.captureChildView(rightMenu, 0);
                    }else{
                        slideState = STATE_LEFT_OPEN;
                        dragHelper.captureChildView(leftMenu, 0);
                    }
                    notifyOpening();
                }  else if (openedView == leftMenu || openedView == rightMenu){
                    slideState = getOpenState();
                    dragHelper.captureChildView(openedView, 0);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects at least five ViewGroup children in this order: content, left, top, right,
        // bottom.
        contentView = (ViewGroup)getChildAt(0);

        leftMenu = (ViewGroup)getChildAt(1);
        topMenu = (ViewGroup)getChildAt(2);
        rightMenu = (ViewGroup)getChildAt(3);
        bottomMenu = (ViewGroup)getChildAt(4);

        topMargin = DensityUtil.dip2px(getContext(), 80.0f);

        childViews = new ArrayList<View>();
        childViews.add(contentView);
        childViews.add(leftMenu);
        childViews.add(topMenu);
        childViews.add(rightMenu);
        childViews.add(bottomMenu);

        applyMenuPadding();
    }

    /**
     * The open top menu sits topMargin pixels above the screen and the open bottom menu
     * bottomMargin pixels below it, so this padding keeps their content out of those hidden
     * strips.
     */
    private void applyMenuPadding(){
        topMenu.setPadding(topMenu.getPaddingLeft(),
                topMargin,
                topMenu.getPaddingRight(),
                topMenu.getPaddingBottom());

        bottomMenu.setPadding(bottomMenu.getPaddingLeft(),
                bottomMenu.getPaddingTop(),
                bottomMenu.getPaddingRight(),
                bottomMargin);

    }

    public SlideDrawerLayout(Context context) {
        this(context, null);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Refusing capture means a touch never grabs a menu on its own; every drag begins
                // with an explicit captureChildView call.
                return false;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The top menu may only move at or above 0 and the bottom menu only at or below 0;
                // any other child, or a move past 0, is pinned at 0.
                if (child == topMenu && top <= 0 || (child == bottomMenu && top >= 0)){
                    return top;
                }

                return 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Same rule sideways: the left menu stays at or left of 0 and the right menu at or
                // right of 0.
                if (child == leftMenu && left <= 0|| (child == rightMenu && left >= 0)){
                    return left;
                }

                return 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                float percentageHidden = 0f;

                if (changedView == leftMenu || changedView == rightMenu){
                    int m = Math.abs(left);
                    percentageHidden = (float)(getMeasuredWidth() - m) / getMeasuredWidth();
                }else{
                    int m = Math.abs(top);
                    percentageHidden = (float)(getMeasuredHeight() - (m - bottomMargin)) / getMeasuredHeight();
                }

                if (percentageHidden < 0){
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == leftMenu){
                    // From the closed state any release short of a full width opens the menu;
                    // while it is already open it stays open only if released exactly at 0, so the
                    // smallest drag back closes it.
                    if ((Math.abs(releasedChild.getX()) < getMeasuredWidth()) && (!isDrawerOpen() || Math.abs(releasedChild.getX()) == 0)){
                        dragHelper.settleCapturedViewAt(0, 0);

                        openedView = leftMenu;
                    } else {
                        dragHelper.settleCapturedViewAt(-getMeasuredWidth(), 0);
                        resetOpenView();
                    }
                }else if (releasedChild == rightMenu){
                    if ((Math.abs(releasedChild.getX()) < getMeasuredWidth()) && (!isDrawerOpen() || Math.abs(releasedChild.getX()) == 0)){
                        dragHelper.settleCapturedViewAt(0, 0);
                        openedView = rightMenu;
                    }else{
                        dragHelper.settleCapturedViewAt(getMeasuredWidth(), 0);
                        resetOpenView();
                    }
                }else if (releasedChild == topMenu){
                    // The top menu opens to -topMargin rather than 0, leaving its padded strip
                    // off-screen.
                    if ((Math.abs(releasedChild.getY()) < getMeasuredHeight()) && !isDrawerOpen()){
                        dragHelper.settleCapturedViewAt(0, -topMargin);
                        openedView = topMenu;
                    }else{
                        dragHelper.settleCapturedViewAt(0, -getMeasuredHeight());
                        resetOpenView();
                    }
                }else if (releasedChild == bottomMenu){
                    // The bottom menu's position at release is not checked: it opens if nothing
                    // was open and closes otherwise.
                    if (!isDrawerOpen()){
                        dragHelper.settleCapturedViewAt(0, bottomMargin);
                        openedView = bottomMenu;
                    }else{
                        dragHelper.settleCapturedViewAt(0, getMeasuredHeight());
                        resetOpenView();
                    }
                }

                // openedView has already changed above, so the ratio reflects the new state;
                // returning slideState to idle hands later touches back to the gesture detector.
                updateSlideRatio();
                slideState = STATE_IDLE;
                invalidate();

                if (viewOpenListener != null){
                    // Waits 256 ms and reads getOpenPosition then, so the listener gets whatever
                    // is open at that moment.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewOpenListener.onOpenPositionChanged(getOpenPosition());
                        }
                    }, 256);

                }
            }
        });


        gestureDetector = new GestureDetector(context, gestureListener);

    }

    /**
     * Maps openedView to the same position numbers openDrawer and closeDrawer take; -1 when
     * nothing is open.
     */
    public int getOpenPosition(){
        if (openedView == leftMenu ){
            return 0;
        }else if (openedView == rightMenu){
            return 2;
        }else if (openedView == topMenu){
            return 1;
        }else if (openedView == bottomMenu){
            return 3;
        }

        return -1;
    }

    private void resetOpenView(){
        openedView = null;
        notifyClosed();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height change (for example the window resizing) marks that the next onLayout must
        // re-place every child rather than keep dragged offsets.
        if (getMeasuredHeight() != MeasureSpec.getSize(heightMeasureSpec)){
            needsRelayout = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        updateSlideRatio();
    }

    private void updateSlideRatio(){
        if (isDrawerOpen()) {
            slideRatio = 0.2f;
            slideDistance = (int)(getMeasuredWidth() * 0.2);
        }else{
            slideRatio = 0.8f;
            slideDistance = (int)(getMeasuredWidth() * 0.8);
        }
    }

    /**
     * Interpolates from b at percentage 0 to a at 1; lerp(10, 20, 0.25) gives 20 + (-10 × 0.25) =
     * 17.5.
     */
    private float lerp(int a, int b, float percentage){
        return b + (a - b) * percentage;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first layout places every child at its starting spot.
        if (firstLayout) {
            layoutChildren();
        }else if (needsRelayout){
            layoutChildren();

            // After the reset, an open menu is moved back to its open position so a resize does
            // not close it visually.
            if (openedView != null){
                if (openedView == topMenu){
                    openedView.layout(0, -topMargin, getMeasuredWidth(), getMeasuredHeight() - topMargin);
                }else if (openedView == bottomMenu){
                    openedView.layout(0, bottomMargin, getMeasuredWidth(), getMeasuredHeight() + bottomMargin);
                }else{
                    openedView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
                }
            }
            needsRelayout = false;
        }else{
            // Normal case: keep each child at its current left and top, which the drag helper has
            // moved, and only apply the new measured size; a plain relayout would snap open menus
            // back off-screen.
            for (int i=0; i< getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(child.getLeft(),
                        child.getTop(),
                        child.getLeft() + child.getMeasuredWidth(),
                        child.getTop() + child.getMeasuredHeight());
            }
        }

        firstLayout = false;
    }

    // Content at 0; the left, top, right and bottom menus are placed just outside the visible area.
    private void layoutChildren(){
        for (int i=0; i< getChildCount(); i++){
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (i) {
                    case 0:
                        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                        break;
                    case 1:
                        child.layout(-child.getMeasuredWidth(), 0, 0, child.getMeasuredHeight());
                        break;
                    case 2:
                        child.layout(0, -child.getMeasuredHeight(), child.getMeasuredWidth(), 0);
                        break;
                    case 3:
                        child.layout(child.getMeasuredWidth(), 0, child.getMeasuredWidth() * 2, child.getMeasuredHeight());
                        break;
                    case 4:
                        child.layout(0, child.getMeasuredHeight(), child.getMeasuredWidth(), child.getMeasuredHeight() * 2);
                        break;
                    default:
                        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances a running settle animation by one frame and asks for another until the helper
        // reports it is done.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A dispatch listener that claims the event gets it and nothing below, including children,
        // sees it.
        if (dispatchTouchListener != null && dispatchTouchListener.onInterceptTouch(ev)) {
            dispatchTouchListener.onTouchDispatched(ev);
            return true;
        }else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch during a settle animation marks the gesture to be consumed so
                    // the animation is not interrupted.
                    if (dragHelper.continueSettling(true)) {
                        isSettling = true;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isSettling = false;
                    break;
            }

            if (isSettling) {
               return true;
            }

            if (touchListener != null){
                touchListener.onTouch(this, ev);
            }

            // The result of the normal dispatch is ignored; returning true keeps this view
            // receiving the rest of every gesture.
            super.dispatchTouchEvent(ev);

            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector runs here so its onScroll can capture a menu before a child claims the
        // gesture; once captured, the helper is dragging and shouldInterceptTouchEvent takes the
        // stream from the children.
        if (slideState == STATE_IDLE && canSlide && !dragHelper.continueSettling(true)) {
            gestureDetector.onTouchEvent(ev);
        }

        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    public void setCanSlide(boolean canSlide){
        this.canSlide = canSlide;
    }

    public boolean getCanSlide(){
        return canSlide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide) return false;

        try {
            if (slideState != STATE_IDLE) {
                // Turning a down into a move keeps ViewDragHelper from treating it as a new
                // gesture and cancelling the view captured with captureChildView.
                if (ev.getAction() == MotionEvent.ACTION_DOWN){
                    ev.setAction(MotionEvent.ACTION_MOVE);

                }
                dragHelper.processTouchEvent(ev);

            } else {
                if (!dragHelper.continueSettling(true)){
                    gestureDetector.onTouchEvent(ev);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }


    /**
     * The top menu maps to STATE_BOTTOM_OPEN, matching startDraggingTop, and notifyOpening reports
     * that state as position 1.
     */
    private int getOpenState(){
        if (openedView == leftMenu){
            return STATE_LEFT_OPEN;
        }else if (openedView == rightMenu){
            return STATE_RIGHT_OPEN;
        }else if (openedView == topMenu){
            return STATE_BOTTOM_OPEN;
        }else if (openedView == bottomMenu){
            return STATE_TOP_OPEN;
        }

        return STATE_IDLE;
    }

    public void setIsCanSlieTop(boolean state){
        this.canSlideTop = state;
    }

    /**
     * Positions 0 to 3 slide the menu fully off its edge. Any other value moves nothing but still
     * clears nothing, notifies the position listener with the current position and fires onClosed.
     */
    public void closeDrawer(int position) {
        switch (position) {
            case 0:
                dragHelper.smoothSlideViewTo(leftMenu, -getMeasuredWidth(), 0);
                openedView = null;
                break;

            case 1:
                dragHelper.smoothSlideViewTo(topMenu, 0, -getMeasuredHeight());
                openedView = null;
                break;

            case 2:
                dragHelper.smoothSlideViewTo(rightMenu, getMeasuredWidth(), 0);
                openedView = null;
                break;

            case 3:
                dragHelper.smoothSlideViewTo(bottomMenu, 0, getMeasuredHeight());
                openedView = null;
                break;
        }

        if (viewOpenListener != null){
            viewOpenListener.onOpenPositionChanged(getOpenPosition());
        }

        notifyClosed();

        // Starts the frames that drive computeScroll, which carries the smooth slide along.
        ViewCompat.postInvalidateOnAnimation(this);

        postInvalidate();
    }

    /**
     * Positions follow getOpenPosition's numbering; top and bottom settle at -topMargin and
     * bottomMargin rather than 0. Only cases 0 and 2 set slideState, and notifyOpening reports
     * from slideState.
     */
    public void openDrawer(int position) {
        switch (position) {
            case 0:
                slideState = STATE_LEFT_OPEN;
                dragHelper.smoothSlideViewTo(leftMenu, 0, 0);
                openedView = leftMenu;
                break;

            case 1:
                dragHelper.smoothSlideViewTo(topMenu, 0, -topMargin);
                openedView = topMenu;
                break;

            case 2:
                slideState = STATE_RIGHT_OPEN;
                dragHelper.smoothSlideViewTo(rightMenu, 0, 0);
                openedView = rightMenu;
                break;

            case 3:
                dragHelper.smoothSlideViewTo(bottomMenu, 0, bottomMargin);
                openedView = bottomMenu;
                break;
        }

        notifyOpening();

        updateSlideRatio();
        ViewCompat.postInvalidateOnAnimation(this);
        postInvalidate();

        if (viewOpenListener != null){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewOpenListener.onOpenPositionChanged(getOpenPosition());
                }
            }, 256);

        }
    }

    /**
     * Lets another component begin a pull on the top menu mid-gesture; the non-idle state makes
     * onTouchEvent route the following touches to the helper.
     */
    public void startDraggingTop(){
        slideState = STATE_BOTTOM_OPEN;
        dragHelper.captureChildView(topMenu, 0);
        notifyOpening();
    }

    /**
     * Call only while a drawer is open; it recaptures openedView so the current gesture can drag
     * it.
     */
    public void startDraggingOpenView(){
        slideState = getOpenState();
        dragHelper.captureChildView(openedView, 0);

    }

    /**
     * Only the padding changes at once; an already open top menu moves to the new offset on the
     * next forced relayout or settle.
     */
    public void setMarginTop(int marginTop){
        this.topMargin = marginTop;
        applyMenuPadding();
    }

    public void setMarginBottom(int marginBottom){
        this.bottomMargin = marginBottom;
        applyMenuPadding();
    }


    @Override
    public void setOnDispatchTouchListener(TouchDispatchContainer.OnDispatchTouchListener listener){
        this.dispatchTouchListener = listener;
    }

    public boolean isDrawerOpen(){
        return openedView != null;
    }


    /**
     * Reports 0, 1 or 2 for the left, top and right opening states; in any other state the
     * listener is not called.
     */
    public void notifyOpening(){
        if (viewOpenListener != null){
            if (slideState == STATE_LEFT_OPEN){
                viewOpenListener.onOpenStateChanged(0);
            }else if (slideState == STATE_BOTTOM_OPEN){
                viewOpenListener.onOpenStateChanged(1);
            }else if (slideState == STATE_RIGHT_OPEN){
                viewOpenListener.onOpenStateChanged(2);
            }
        }
    }

    private void resetState(){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private float maskAlpha = 0f;
    private int pendingState = 0;

    /**
     * Fills the whole view with black at 255 × maskAlpha, truncated; a maskAlpha of 0.5 gives
     * alpha 127.
     */
    private void drawMask(Canvas canvas, Paint paint){
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) (255 * maskAlpha));
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnViewOpenListener(OnViewOpenListener l){
        this.viewOpenListener = l;
    }

    /**
     * Also returns slideState to idle, so touches go back to the gesture detector.
     */
    public void notifyClosed(){
        slideState = STATE_IDLE;
        if (viewOpenListener != null){
            viewOpenListener.onClosed();
        }
    }

    public GestureDetector getGestureDetector(){
        return gestureDetector;
    }



}

/*
 * An overlay shows one of three gesture hints and, on the first matching scroll, hides itself and
 * reports the gesture to a listener. Each show method makes one hint and the overlay visible and
 * arms exactly one pending flag. Touches go to a GestureDetector whose onScroll checks that flag,
 * so each guide fires at most once per show call.
 */
package com.calvovo.smarttool.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvovo.smarttool.R;

public class MainGestureGuideView extends RelativeLayout {

    /**
     * At most one flag is true at a time, and each is cleared once its gesture fires.
     */
    private boolean leftPending, rightPending, bottomPending;
    private GestureListener gestureListener;
    GestureDetector.SimpleOnGestureListener gestureDetectorListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous minus the current finger position since the
            // last scroll callback. So distanceX above 50 means a move of more than 50 px to the
            // left in one event. Branches are tried left, right, bottom, and only the armed one
            // can match.
            if (distanceX > 50 && leftPending) {
                setVisibility(GONE);
                if (gestureListener != null) {
                    gestureListener.onLeftGesture();
                }
                leftPending = false;
            } else if (distanceX < 50 && rightPending) {
                setVisibility(GONE);
                if (gestureListener != null) {
                    gestureListener.onRightGesture();
                }
                rightPending = false;
            } else if (distanceY < 50 && bottomPending) {
                setVisibility(GONE);
                if (gestureListener != null) {
                    gestureListener.onBottomGesture();
                }
                bottomPending = false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };

    private View leftHint, rightHint, bottomHint;
    private GestureDetector gestureDetector;

    public MainGestureGuideView(Context context) {
        this(context, null);
    }

    public MainGestureGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGestureGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_gesture_guide, this);
        leftHint = findViewById(R.id.gesture_to_left);
        rightHint = findViewById(R.id.gesture_to_right);
        bottomHint = findViewById(R.id.gesture_to_bottom);
        gestureDetector = new GestureDetector(context, gestureDetectorListener);
    }


    public void showLeftGuide() {
        leftHint.setVisibility(View.VISIBLE);
        rightHint.setVisibility(View.GONE);
        bottomHint.setVisibility(View.GONE);
        resetGuides();
        leftPending = true;
    }

    public void showRightGuide() {
        leftHint.setVisibility(View.GONE);
        rightHint.setVisibility(View.VISIBLE);
        bottomHint.setVisibility(View.GONE);
        resetGuides();
        rightPending = true;
    }

    public void showBottomGuide() {
        leftHint.setVisibility(View.GONE);
        rightHint.setVisibility(View.GONE);
        bottomHint.setVisibility(View.VISIBLE);
        resetGuides();
        bottomPending = true;
    }

    /**
     * Makes the overlay visible again after an earlier gesture set it GONE, and disarms every flag
     * so the caller can arm just one.
     */
    private void resetGuides() {
        setVisibility(VISIBLE);
        leftPending = false;
        rightPending = false;
        bottomPending = false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whenever the detector exists, so the overlay consumes every touch it gets
        // and keeps receiving the rest of the gesture.
        return gestureDetector != null && (gestureDetector.onTouchEvent(event) || true);
    }



    public interface GestureListener {
        void onLeftGesture();

        void onRightGesture();

        void onBottomGesture();
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }
}

/*
 * Describes a view container that reports its size, adds and removes child views, and passes touch
 * events to one listener that may intercept them.
 */
package com.calvovo.smarttool.widght;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸分发容器
 */
public interface TouchDispatchContainer {
    int getWidth();

    int getHeight();

    void addView(View view);

    void removeView(View view);

    void setOnDispatchTouchListener(OnDispatchTouchListener listener);

    interface OnDispatchTouchListener {
        boolean onInterceptTouch(MotionEvent ev);

        void onTouchDispatched(MotionEvent ev);
    }
}

/*
 * A FrameLayout that offers each touch event to an optional OnDispatchTouchListener before normal
 * dispatch. When the listener claims an event, it receives the event and the layout reports it
 * consumed; otherwise the FrameLayout dispatches it as usual.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * to dispatch the touch event someone sent.
 * it can give the event back to the right view to response.
 */

public class DispatchTouchLinearLayout extends FrameLayout implements TouchDispatchContainer {

    private OnDispatchTouchListener touchListener;

    public DispatchTouchLinearLayout(Context context) {
        super(context);
    }

    public DispatchTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A claimed event never reaches the children or this layout's own onTouchEvent.
        if (touchListener != null && touchListener.onInterceptTouch(ev)) {
            touchListener.onTouchDispatched(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}

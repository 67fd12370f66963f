/*
 * A subclass of the swipe library's SwipeLayout that adds no behaviour; each constructor passes
 * its arguments straight to the matching superclass constructor.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;

public class MySwipeLayout extends com.daimajia.swipe.SwipeLayout {
    public MySwipeLayout(Context context) {
        super(context);
    }

    public MySwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

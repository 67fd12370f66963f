package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The container that the list screens drag their items over: a DispatchTouchLinearLayout under
 * the name those screens use.
 */
public class GridWeekFrameLayout extends DispatchTouchLinearLayout {

    public GridWeekFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

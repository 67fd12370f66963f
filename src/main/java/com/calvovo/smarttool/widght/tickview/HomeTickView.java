package com.calvovo.smarttool.widght.tickview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The finish mark of the list rows.
 */
public class HomeTickView extends TickView {

    public HomeTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

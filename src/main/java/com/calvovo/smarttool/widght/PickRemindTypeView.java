package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The reminder-type row of the reminder settings screen.
 */
public class PickRemindTypeView extends FrameLayout {

    public PickRemindTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

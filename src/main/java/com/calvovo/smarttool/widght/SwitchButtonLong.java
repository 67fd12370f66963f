package com.calvovo.smarttool.widght;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wide on/off switch of the settings rows.
 */
public class SwitchButtonLong extends SwitchButton {

    public SwitchButtonLong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

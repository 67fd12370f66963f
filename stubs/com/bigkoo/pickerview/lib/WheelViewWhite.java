// Stand-in for the app's white-text variant of Android-PickerView's wheel
// (com.bigkoo.pickerview.lib.WheelViewWhite), not served by any registry: a WheelView drawn in
// white for dark backgrounds.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;

public class WheelViewWhite extends WheelView {
    public WheelViewWhite(Context context) {
        this(context, null);
    }

    public WheelViewWhite(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColorCenter = 0xFFFFFFFF;
        textColorOut = 0x99FFFFFF;
    }
}

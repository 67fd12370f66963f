package com.calvovo.smarttool.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calvovo.smarttool.prefs.UserPrefs;

/**
 * The panel that holds the pickers in the keyboard's place, as tall as the keyboard last was
 * (KeyboardHeightWatcher stores it).
 */
public class KPSwitchPanelFrameLayout extends FrameLayout {

    public KPSwitchPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int keyboardHeight = UserPrefs.getDefaultInstance().getUserSoftKeyboardHeight();
        if (keyboardHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(keyboardHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Exposes a view's top margin as a getter and setter pair named marginTop, so an animator can read
 * and write it; each write edits the view's layout params directly.
 */
package com.calvovo.smarttool.widght;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view's top margin as the animatable property "marginTop".
 */
public class ViewWrapper {
    private final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public int getMarginTop() {
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        return ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).topMargin;
    }

    public void setMarginTop(int marginTop) {
        ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).topMargin = marginTop;
        // Changing the params field alone moves nothing; requestLayout makes the parent place the
        // view with the new margin.
        target.requestLayout();
    }
}

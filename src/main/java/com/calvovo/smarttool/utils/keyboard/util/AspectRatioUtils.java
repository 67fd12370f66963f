/*
 * Sets a view's height from its current width. setAspectRatio and applyAspectRatio make the same
 * call.
 */
package com.calvovo.smarttool.utils.keyboard.util;

import android.view.View;
import android.view.ViewGroup;

public class AspectRatioUtils {

    /**
     * Sets the view's height to its measured width times ratio (height / width).
     */
    public static void setHeightRatio(View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // getWidth is 0 before layout, which gives height 0. A ratio of 0.5 on a view 400 px wide
        // gives a height of 200.
        params.height = (int) (view.getWidth() * ratio);
        view.setLayoutParams(params);
    }

    public static void setAspectRatio(View view, float ratio) {
        setHeightRatio(view, ratio);
    }

    public static void applyAspectRatio(View view, float ratio) {
        setHeightRatio(view, ratio);
    }
}

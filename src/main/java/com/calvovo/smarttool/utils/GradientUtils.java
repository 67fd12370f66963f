package com.calvovo.smarttool.utils;

import android.graphics.drawable.GradientDrawable;

public class GradientUtils {

    /**
     * A left-to-right gradient from startColor to endColor with rounded corners.
     */
    public static GradientDrawable createGradientDrawable(int radius, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

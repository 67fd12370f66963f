/*
 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before the int
 * cast. Every alias forwards to one of the two dp2px forms, and the Context forms read that
 * context's resources.
 */
package com.calvovo.library.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion; the one-argument forms use the system display metrics.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // For example, 10.3 dp at density 1.5 gives 15.45 + 0.5 = 15.95, which is cast to 15.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInContext(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}

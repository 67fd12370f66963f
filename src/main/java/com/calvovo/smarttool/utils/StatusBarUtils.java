/*
 * Lets an Activity's content run under a transparent status bar.
 */
package com.calvovo.smarttool.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Lets the content run under a transparent status bar.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        // setStatusBarColor takes effect only while this flag is set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN puts content under the bar, and LAYOUT_STABLE keeps insets steady as
        // the bars show and hide.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

package com.necer.ncalendar.utils;

import android.graphics.Color;

/**
 * Colours of the plan and frequency month pages (the shared look is in Attrs).
 */
public class CalendarConfig {
    public static int SELECTED_COLOR = Color.parseColor("#FF4E8BFF");
    public static int CHECKED_COLOR = Color.parseColor("#FF4E8BFF");
    public static int UNCHECKED_COLOR = Color.parseColor("#FF999999");
    public static int PLAN_BG_COLOR = Color.parseColor("#FFF4F5F7");
    public static int PLAN_TIME_COLOR = Color.parseColor("#FF666666");
    public static int dayTextColor = Color.parseColor("#FF333333");
    public static int selectedTextColor = Color.WHITE;
    public static int markedColor = Color.parseColor("#FFFF6B6B");
}

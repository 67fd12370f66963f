package com.necer.ncalendar.utils;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Look of the calendar pages, set by the screens before they build a calendar.
 */
public class Attrs {
    /** Point colour. */
    public static int pointColor = Color.parseColor("#FF3599FF");
    /** Day number colour. */
    public static int solarTextColor = Color.parseColor("#FF333333");
    /** Lunar text colour. */
    public static int lunarTextColor = Color.parseColor("#FF999999");
    /** Colour of days outside the page's month. */
    public static int hintColor = Color.parseColor("#FFCCCCCC");
    /** Selected-day circle colour. */
    public static int selectCircleColor = Color.parseColor("#FF4E8BFF");
    /** Today's ring colour when today is not selected. */
    public static int hollowCircleColor = Color.parseColor("#FFA8C1FF");
    /** Holiday text colour. */
    public static int holidayColor = Color.parseColor("#FFF94A4F");
    /** Selected-day text colour. */
    public static int selectTextColor = Color.WHITE;
    /** Whether pages show lunar text under the day number. */
    public static boolean isShowLunar = true;
    /** First day of the week: 0 Sunday, 1 Monday. */
    public static int firstDayOfWeek = 1;
    /** Height of a month page in pixels: 300dp for the screen's density. */
    public static int monthHeight = (int) (300 * Resources.getSystem().getDisplayMetrics().density);
}

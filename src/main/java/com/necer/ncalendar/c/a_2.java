package com.necer.ncalendar.c;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Look of the calendar pages, set by the screens before they build a calendar (shrunk names
 * as the screens use them).
 */
public class a_2 {
    /** Point colour. */
    public static int a = Color.parseColor("#FF3599FF");
    /** Day number colour. */
    public static int c = Color.parseColor("#FF333333");
    /** Lunar text colour. */
    public static int d = Color.parseColor("#FF999999");
    /** Colour of days outside the page's month. */
    public static int e = Color.parseColor("#FFCCCCCC");
    /** Selected-day circle colour. */
    public static int f = Color.parseColor("#FF4E8BFF");
    /** Today's ring colour when today is not selected. */
    public static int g = Color.parseColor("#FFA8C1FF");
    /** Holiday text colour. */
    public static int h = Color.parseColor("#FFF94A4F");
    /** Selected-day text colour. */
    public static int i = Color.WHITE;
    /** Whether pages show lunar text under the day number. */
    public static boolean m = true;
    /** First day of the week: 0 Sunday, 1 Monday. */
    public static int s = 1;
    /** Height of a month page in pixels: 300dp for the screen's density. */
    public static int u = (int) (300 * Resources.getSystem().getDisplayMetrics().density);
}

package com.necer.ncalendar;

/**
 * The fork's own resources, by the names its pages use.
 */
public class CalendarResources {
    public static class StringResources {
        public static final int illegal_date = R.string.illegal_date;
    }

    public static class DrawableResources {
        public static final int icon_wancheng_plandetail = R.drawable.icon_wancheng_plandetail;
    }
}

/*
 * Formats date with a SimpleDateFormat pattern in the default locale, making a new formatter on
 * every call.
 */
package com.necer.ncalendar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}

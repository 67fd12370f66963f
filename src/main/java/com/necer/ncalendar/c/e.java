package com.necer.ncalendar.c;

import android.content.Context;

import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.utils.CalendarUtil;

import org.a.a.c_2;

import java.util.List;

/**
 * Date helpers of the calendar pages under the shrunk name the screens call; the work is done
 * by CalendarUtil.
 */
public class e {

    /** The days of a month or week page (a) with their lunar dates (b). */
    public static class a_2 {
        public final List<c_2> a;
        public final List<Lunar> b;

        a_2(CalendarUtil.MonthData data) {
            a = data.dates;
            b = data.lunars;
        }
    }

    public static boolean a(c_2 date) {
        return CalendarUtil.isToday(date);
    }

    public static boolean a(c_2 first, c_2 second) {
        return CalendarUtil.isSameMonth(first, second);
    }

    public static String a(int number) {
        return b_2.a(number);
    }

    public static float a(Context context, float dp) {
        return CalendarUtil.dp(context, dp);
    }

    /** The month page of date; weekStart 0 Sunday, 1 Monday. */
    public static a_2 a(c_2 date, int weekStart) {
        return new a_2(CalendarUtil.getMonthData(date, weekStart));
    }

    /** The week page of date. */
    public static a_2 b(c_2 date, int weekStart) {
        return new a_2(CalendarUtil.getWeekData(date, weekStart));
    }

    public static c_2 b(Solar solar) {
        return new c_2(solar.solarYear, solar.solarMonth, solar.solarDay, 0, 0);
    }

    /** Months from the month of start to the month of end. */
    public static int f(c_2 start, c_2 end) {
        return CalendarUtil.monthsBetween(start, end);
    }

    /** Days from start to end, by calendar date. */
    public static int g(c_2 start, c_2 end) {
        return CalendarUtil.daysBetween(start, end);
    }
}

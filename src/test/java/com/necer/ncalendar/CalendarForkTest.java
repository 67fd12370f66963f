/*
 * Checks a calendar library's lunar conversion, its month and week grid builder, and its month
 * view's date selection. The first two tests call static utilities directly with fixed dates. The
 * third builds a MonthCalendar in a Robolectric activity and listens for date changes. It drives
 * the calendar with setDateTime and with taps on the current page, after a measure, layout and
 * draw at a known size. Each listener event is flattened to "date isClick isMonthChanged", so the
 * assertions compare plain strings against the last entry added.
 */
package com.necer.ncalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.necer.ncalendar.calendar.MonthCalendar;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarForkTest {

    @Test
    public void lunarConversionFollowsNewYearAndLeapMonths() {
        // The lunar new year of 2024 falls on 10 February, so that date maps to the first day of
        // the first month.
        Lunar newYear = com.necer.ncalendar.utils.LunarCalendarUtils.solarToLunar(new Solar(2024, 2, 10));
        assertEquals(2024, newYear.getLunarYear());
        assertEquals(1, newYear.getLunarMonth());
        assertEquals(1, newYear.getLunarDay());
        assertFalse(newYear.isLeap());
        // On a month's first day the shown text is the month's name (here the first month) rather
        // than a day number.
        assertEquals("正月", newYear.getLunarDayShow());

        Lunar eve = com.necer.ncalendar.utils.LunarCalendarUtils.solarToLunar(new Solar(2024, 2, 9));
        // The eve belongs to the old year's twelfth month, so the lunar year is 2023 even though
        // the solar year is 2024.
        assertEquals(2023, eve.getLunarYear());
        assertEquals(12, eve.getLunarMonth());
        assertEquals("三十", eve.getLunarDayShow());

        // 2023 has a leap second month, starting on 22 March.
        Lunar leap = com.necer.ncalendar.utils.LunarCalendarUtils.solarToLunar(new Solar(2023, 3, 22));
        // A leap month keeps the number of the month it repeats, 2, and is told apart only by
        // isLeap.
        assertTrue(leap.isLeap());
        assertEquals(2, leap.getLunarMonth());
        assertEquals("闰二月", leap.getLunarDayShow());
        // A leap year lists 13 months, with the leap month stored as a negative number after its
        // ordinary one: 1, 2, -2, 3, and so on.
        List<Integer> months = com.necer.ncalendar.utils.LunarCalendarUtils.getMonths(2023);
        assertEquals(13, months.size());
        assertEquals(Integer.valueOf(-2), months.get(2));
        assertEquals("闰二月", com.necer.ncalendar.utils.LunarCalendarUtils.getMonthNames(2023).get(2));

        // Converting the leap date back must return the same solar day, so isLeap has to survive
        // the round trip.
        Solar back = com.necer.ncalendar.utils.LunarCalendarUtils.lunarToSolar(leap);
        assertEquals(2023, back.getSolarYear());
        assertEquals(3, back.getSolarMonth());
        assertEquals(22, back.getSolarDay());
    }

    @Test
    public void monthGridHoldsWholeWeeksFromTheWeekStart() {
        DateTime day = new DateTime(2024, 2, 15, 10, 0);
        // The second argument sets the first day of the week: 0 for Sunday, 1 for Monday, as the
        // first dates below show.
        CalendarUtil.MonthData sundayFirst = CalendarUtil.getMonthData(day, 0);
        // 1 February 2024 is a Thursday: 4 January days (28 to 31), 29 February days and 2 March
        // days make 35 cells, or five full weeks.
        assertEquals(35, sundayFirst.dates.size());
        assertEquals("2024-01-28", sundayFirst.dates.get(0).toLocalDate().toString());
        assertEquals("2024-03-02", sundayFirst.dates.get(34).toLocalDate().toString());
        // There is one lunar entry for each grid cell.
        assertEquals(sundayFirst.dates.size(), sundayFirst.lunars.size());

        CalendarUtil.MonthData mondayFirst = CalendarUtil.getMonthData(day, 1);
        // With Monday first: 3 January days, 29 February days and 3 March days again make 35
        // cells, ending on Sunday 3 March.
        assertEquals("2024-01-29", mondayFirst.dates.get(0).toLocalDate().toString());
        assertEquals("2024-03-03", mondayFirst.dates.get(mondayFirst.dates.size() - 1).toLocalDate().toString());

        // June 2024 starts on a Saturday and needs six rows.
        assertEquals(42, CalendarUtil.getMonthData(new DateTime(2024, 6, 1, 0, 0), 0).dates.size());
        assertEquals(7, CalendarUtil.getWeekData(day, 1).dates.size());

        // Months are counted between calendar months, February 2024 back to January 2023, and the
        // result is negative when the second date is earlier.
        assertEquals(-13, CalendarUtil.monthsBetween(day, new DateTime(2023, 1, 31, 0, 0)));
        // 23:00 to 01:00 is only 365 days and 2 hours of elapsed time, yet the result is 366, so
        // dates are compared, not elapsed time.
        assertEquals(366, CalendarUtil.daysBetween(new DateTime(2024, 1, 1, 23, 0), new DateTime(2025, 1, 1, 1, 0)));
        // Both checks are relative to the second argument's month, February 2024.
        assertTrue(CalendarUtil.isPreviousMonth(new DateTime(2024, 1, 31, 0, 0), day));
        assertTrue(CalendarUtil.isNextMonth(new DateTime(2024, 3, 1, 0, 0), day));
    }

    @Test
    public void monthCalendarSelectsATappedDayAndTurnsToASetDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthCalendar calendar = new MonthCalendar(activity, null);
        final List<String> events = new ArrayList<>();
        // The listener is set before the calendar is attached, so the event fired by the first
        // layout is recorded.
        calendar.setOnMonthCalendarChangedListener(new MonthCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateTime date, boolean isClick, boolean isMonthChanged) {
                events.add(date.toString("yyyy-MM-dd") + " " + isClick + " " + isMonthChanged);
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(calendar, new FrameLayout.LayoutParams(700, 600));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        String today = new DateTime().toString("yyyy-MM-dd");
        // The first event selects today, with neither a click nor a month change.
        assertEquals(today + " false false", events.get(0));

        // 2030 lies in a different month from today, so isMonthChanged is true.
        calendar.setDateTime(new DateTime(2030, 5, 20, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-05-20 false true", events.get(events.size() - 1));
        CalendarView page = currentPage(calendar);
        assertEquals("2030-05-20", page.getSelectDateTime().toString("yyyy-MM-dd"));

        // May 2030 starts on a Wednesday: row 0, column 2 of the Monday-first grid is 1 May;
        // row 3, column 6 is 26 May.
        page.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 700, 500);
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, 500, android.graphics.Bitmap.Config.ARGB_8888)));
        // The point (650, 350) falls in column 6 of row 3. Rows start 29 April, 6 May, 13 May and
        // 20 May, so this is 26 May.
        tap(page, 6 * 100 + 50, 3 * 100 + 50);
        assertEquals("2030-05-26 true false", events.get(events.size() - 1));
        assertEquals("2030-05-26", calendar.getmSelectDateTime().toString("yyyy-MM-dd"));

        // A spill-over day of June turns to the next month.
        tap(page, 6 * 100 + 50, 4 * 100 + 50);
        // Tapping a day of the next month reports both a click and a month change.
        assertEquals("2030-06-02 true true", events.get(events.size() - 1));
    }

    /**
     * Returns the first child page whose selected date is set; the other pages return null for it.
     */
    private static CalendarView currentPage(MonthCalendar calendar) {
        for (int i = 0; i < calendar.getChildCount(); i++) {
            CalendarView view = (CalendarView) calendar.getChildAt(i);
            if (view.getSelectDateTime() != null) {
                return view;
            }
        }
        // Failing with a message here avoids a bare NullPointerException in the caller.
        throw new AssertionError("no page has a selected day");
    }

    /**
     * The down and up come 10 ms apart at one point, which the view treats as a tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}

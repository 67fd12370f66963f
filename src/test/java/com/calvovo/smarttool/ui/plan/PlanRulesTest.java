/*
 * Each test drives one plan-screen widget or presenter rule by itself, on a blank activity or on
 * the plan-edit activity. The view tests act through clicks or direct calls, then idle the main
 * looper so that posted work runs. Where a grid is read, they measure and lay out the RecyclerView
 * first, so that view holders exist for the cells fetched by adapter position. The calendar-marks
 * test needs no view at all: it passes a date-keyed map to PlanDetailPresenter.buildCalendarMarks
 * and reads back the two keyed results. The private helpers at the end build beans and plans and
 * look up bound cells.
 */
package com.calvovo.smarttool.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailPresenter;
import com.calvovo.smarttool.ui.plan.frequency.widget.FrequencyPreviewDialog;
import com.calvovo.smarttool.ui.plan.main.widget.PlanFilterView;
import com.calvovo.smarttool.ui.plan.main.widget.TopTabView;
import com.calvovo.smarttool.ui.plan.planedit.MonthShowDialog;
import com.calvovo.smarttool.ui.plan.planedit.PlanCustomEditActivity;
import com.necer.ncalendar.frequency.FrequencyMultiMonthCalendar;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules the plan screens rest on: the filter chips of the plan lists and the date grid of the
 * frequency preview, the month days of a plan being edited, the done and open days of a plan's
 * detail calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    /**
     * The expected list of four ids pairs one id with each step that should report. The first chip
     * is reported when the current-month set is shown, then the tapped third chip. The repeated
     * tap adds nothing. The all-month set reports its first chip when shown, then the tapped
     * second chip.
     */
    @Test
    public void filterChipsReportTheFirstOnShowAndEachNewTapOnce() {
        // A bare activity is enough here, because the filter view only needs a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlanFilterView filters = new PlanFilterView(activity);
        final List<String> reported = new ArrayList<>();
        // Each report is recorded in order, so the assertion also checks the order of the reports.
        filters.setOnFilterCheckListener((view, filterId) -> reported.add(filterId));

        filters.showCurrentMonthFilters();
        filters.getChildAt(2).performClick();   // 已完成
        filters.getChildAt(2).performClick();   // the chip already chosen: not reported again
        filters.showAllMonthFilters();
        filters.getChildAt(1).performClick();   // 进行中

        assertEquals(Arrays.asList("0", "2", "3", "4"), reported);
        // Three children remain after the second show, so index 1 above is the middle chip of the
        // all-month set.
        assertEquals(3, filters.getChildCount());
    }

    /** A tap on the tab already checked, at start or by checkRight, is reported at once. */
    @Test
    public void tabTapOnTheCheckedTabIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopTabView tabs = new TopTabView(activity);
        final List<Integer> tapped = new ArrayList<>();
        tabs.setOnTabSelectClickListener((index, v) -> tapped.add(index));

        // Tab 0 is already checked at start, yet this tap still reports 0.
        tabs.getChildAt(0).performClick();
        // checkRight checks the right tab without reporting, since the list ends up holding only
        // the two taps.
        tabs.checkRight();
        tabs.getChildAt(1).performClick();

        assertEquals(Arrays.asList(0, 1), tapped);
    }

    /**
     * The dates are one no-argument bean, which gives the blank cell, then three days past, today,
     * and the first day of next month, at positions 0 to 3.
     */
    @Test
    public void previewGridMarksBlankCellsTodayMonthStartsAndPastDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The day is taken at start of day so that bean(today) names the same date the grid takes
        // as today.
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DateTime nextMonthStart = today.plusMonths(1).withDayOfMonth(1);
        DateTime past = today.minusDays(3);
        List<DatePickerBean> dates = Arrays.asList(new DatePickerBean(),
                bean(past), bean(today), bean(nextMonthStart));
        FrequencyPreviewDialog dialog = new FrequencyPreviewDialog.PreviewDialogBuilder(activity).setDates(dates).build();
        dialog.show();
        // Idling the looper lets the dialog finish attaching its adapter before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dialog.findViewById(R.id.rv_frequency_date);
        // Without a measure and layout the RecyclerView binds no holders, and cell() would get
        // null from findViewHolderForAdapterPosition.
        grid.measure(0, 0);
        grid.layout(0, 0, 700, 700);
        assertEquals("", cell(grid, 0).getText().toString());
        assertEquals(String.valueOf(past.getDayOfMonth()), cell(grid, 1).getText().toString());
        // A past day keeps its number but is drawn in the _adaeb3 colour.
        assertEquals(activity.getResources().getColor(R.color._adaeb3), cell(grid, 1).getCurrentTextColor());
        // Today shows the single character 今 instead of its number.
        assertEquals("今", cell(grid, 2).getText().toString());
        // A month's first day shows its month number and 月 instead of 1; for example, month 5
        // gives "5月" in the _FF8502 colour.
        assertEquals(nextMonthStart.getMonthOfYear() + "月", cell(grid, 3).getText().toString());
        assertEquals(activity.getResources().getColor(R.color._FF8502), cell(grid, 3).getCurrentTextColor());
    }

    @Test
    public void monthShowDialogMarksEachBlockDayWithItsTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthShowDialog dialog = new MonthShowDialog(activity);
        dialog.show();
        PlanDateBlock fifth = new PlanDateBlock();
        fifth.setTododate("5");
        fifth.setTodotime("0830");
        PlanDateBlock last = new PlanDateBlock();
        // Day slot 32 is the grid's last slot, which is labelled 最后一天 below.
        last.setTododate("32");
        last.setTodotime("2100");
        dialog.setBlocks(Arrays.asList(fifth, last));
        // The blocks are set after show, and idling lets the grid rebind them.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dialog.findViewById(R.id.rc_month_show);
        grid.measure(0, 0);
        grid.layout(0, 0, 700, 2000);
        // The grid holds 32 slots: days 1 to 31 at positions 0 to 30, and the last-day slot at
        // position 31.
        assertEquals(32, grid.getAdapter().getItemCount());
        // Day 5 sits at zero-based position 4, and its "0830" is shown with a colon as "08:30".
        assertEquals("08:30", text(grid, 4, R.id.tv_time));
        assertEquals(activity.getResources().getColor(R.color.white), ((TextView) view(grid, 4, R.id.tv_date)).getCurrentTextColor());
        // Day 6 has no block, so its time text stays empty.
        assertEquals("", text(grid, 5, R.id.tv_time));
        assertEquals("最后一天", text(grid, 31, R.id.tv_date));
        assertEquals("21:00", text(grid, 31, R.id.tv_time));
    }

    @Test
    public void customDatesCalendarTurnsBackToTodaysMonthAfterADayOfTheNextIsPicked() {
        // The real plan-edit activity is built, because the month buttons and the calendar live in
        // its layout.
        Activity activity = Robolectric.buildActivity(PlanCustomEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The calendar moves one month ahead before the pick, so that the pick happens on the
        // later month.
        activity.findViewById(R.id.tv_next_month).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the next month's first day; the range starts now, in today's month.
        FrequencyMultiMonthCalendar calendar = activity.findViewById(R.id.calendar);
        // Calling onClickCurrentMonth directly selects the day the way a tap would, without
        // needing cell coordinates.
        calendar.onClickCurrentMonth(DateTime.now().plusMonths(1).withDayOfMonth(1).withTimeAtStartOfDay());

        View last = activity.findViewById(R.id.tv_last_month);
        // The previous-month button is showing because the calendar sits on a month after today's.
        assertEquals(View.VISIBLE, last.getVisibility());
        last.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After going back, the header names today's month in the "yyyy年MM月" format.
        assertEquals(DateTime.now().toString("yyyy年MM月"), ((TextView) activity.findViewById(R.id.tv_now_date)).getText().toString());
    }

    @Test
    public void calendarMarksCountADayDoneOnlyWhenEveryPlanOfItIsSigned() {
        // A LinkedHashMap keeps the days in insertion order, so any list built by walking them
        // follows that order.
        java.util.LinkedHashMap<String, List<PlanBasicData>> days = new java.util.LinkedHashMap<>();
        days.put("2026-12-01", Arrays.asList(signed(1), signed(1)));
        days.put("2026-12-02", Arrays.asList(signed(1), signed(2)));
        days.put("2026-12-03", Arrays.asList(signed(0)));
        // The result is a plain map; the sign list and the per-day PlanBean map are read back
        // under the presenter's two key constants.
        java.util.Map<String, Object> marks = PlanDetailPresenter.buildCalendarMarks(days);

        // For these three days, the first all at finishstate 1, the second mixed and the third at
        // 0, the sign list must be exactly [1, 2].
        assertEquals(Arrays.asList(1, 2), marks.get(PlanDetailPresenter.SIGN_LIST_KEY));
        com.necer.ncalendar.model.PlanBean second = ((java.util.Map<String, com.necer.ncalendar.model.PlanBean>)
                marks.get(PlanDetailPresenter.CALENDER_MAP_KEY)).get("2026-12-02");
        // The mixed day, with one plan at finishstate 1 and one at 2, counts one checked and one
        // unchecked.
        assertEquals(1, second.getCheckSize());
        assertEquals(1, second.getUnCheckSize());
    }

    /**
     * Only finishstate is set, because that is the single field the marks are built from.
     */
    private static PlanBasicData signed(int finishstate) {
        PlanBasicData plan = new PlanBasicData();
        plan.setFinishstate(finishstate);
        return plan;
    }

    /**
     * This gives null for a position that is not laid out, so the callers measure and lay out the
     * grid first.
     */
    private static android.view.View view(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView grid, int position, int id) {
        return ((TextView) view(grid, position, id)).getText().toString();
    }

    /**
     * Joda's month is 1-based, so it is passed on as the user sees it.
     */
    private static DatePickerBean bean(DateTime day) {
        return new DatePickerBean(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
    }

    /**
     * Grid cells are read through their tv_date text view.
     */
    private static TextView cell(RecyclerView grid, int position) {
        return (TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_date);
    }
}

package com.calvovo.smarttool.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.ui.plan.frequency.widget.FrequencyPreviewDialog;
import com.calvovo.smarttool.ui.plan.main.widget.PlanFilterView;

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
 * Rules the plan jobs rest on: the filter chips of the plan lists (job 35) and the date grid of
 * the frequency preview (job 36).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlanRulesTest {

    @Test
    public void filterChipsReportTheFirstOnShowAndEachNewTapOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlanFilterView filters = new PlanFilterView(activity);
        final List<String> reported = new ArrayList<>();
        filters.setOnFilterCheckListener((view, filterId) -> reported.add(filterId));

        filters.showCurrentMonthFilters();
        filters.getChildAt(2).performClick();   // 已完成
        filters.getChildAt(2).performClick();   // the chip already chosen: not reported again
        filters.showAllMonthFilters();
        filters.getChildAt(1).performClick();   // 进行中

        assertEquals(Arrays.asList("0", "2", "3", "4"), reported);
        assertEquals(3, filters.getChildCount());
    }

    @Test
    public void previewGridMarksBlankCellsTodayMonthStartsAndPastDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DateTime nextMonthStart = today.plusMonths(1).withDayOfMonth(1);
        DateTime past = today.minusDays(3);
        List<DatePickerBean> dates = Arrays.asList(new DatePickerBean(),
                bean(past), bean(today), bean(nextMonthStart));
        FrequencyPreviewDialog dialog = new FrequencyPreviewDialog.PreviewDialogBuilder(activity).setDates(dates).build();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dialog.findViewById(R.id.rv_frequency_date);
        grid.measure(0, 0);
        grid.layout(0, 0, 700, 700);
        assertEquals("", cell(grid, 0).getText().toString());
        assertEquals(String.valueOf(past.getDayOfMonth()), cell(grid, 1).getText().toString());
        assertEquals(activity.getResources().getColor(R.color._adaeb3), cell(grid, 1).getCurrentTextColor());
        assertEquals("今", cell(grid, 2).getText().toString());
        assertEquals(nextMonthStart.getMonthOfYear() + "月", cell(grid, 3).getText().toString());
        assertEquals(activity.getResources().getColor(R.color._FF8502), cell(grid, 3).getCurrentTextColor());
    }

    private static DatePickerBean bean(DateTime day) {
        return new DatePickerBean(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
    }

    private static TextView cell(RecyclerView grid, int position) {
        return (TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_date);
    }
}

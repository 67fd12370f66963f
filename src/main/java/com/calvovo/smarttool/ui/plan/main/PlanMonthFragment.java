/*
 * Adapts the shared month calendar fragment to plans. It loads the plans for the month shown on
 * the current page, uses its own filter dialog, and starts in the expanded state. Loading locks
 * the month view against clicks until the repository answers.
 */
package com.calvovo.smarttool.ui.plan.main;

import android.os.Bundle;

import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.ui.schedule.view.month.MonthViewFragment;
import com.calvovo.smarttool.ui.schedule.view.month.MonthlyCalendarView;
import com.calvovo.smarttool.widght.MonthFilterDialog2;

import org.joda.time.DateTime;

/**
 * 计划Fragment（月视图）
 */
public class PlanMonthFragment extends MonthViewFragment {
    @Override
    protected boolean loadMonthlyData() {
        MonthlyCalendarView calendarView = monthAdapter.getMonthView(currentPosition);
        if (calendarView == null) {
            return true;
        }
        final DateTime today = calendarView.getNowDateTime();
        monthAdapter.getMonthView(currentPosition).setCanClick(false);
        TodoPlanRepository.getInstance().loadMonthlyPlans(today.getMillis()).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object monthlyBean) {
                handleMonthly((MonthlyBean) monthlyBean);
            }

            public void handleMonthly(MonthlyBean monthlyBean) {
                monthAdapter.getMonthView(currentPosition).setCanClick(true);
                updateMonthView(today, monthlyBean, calendarPager.getCurrentItem());
            }
        });
        return false;
    }

    @Override
    protected void showFilterDialog() {
        // The dialog is created on first use and reused on every later call.
        if (filterDialog == null) {
            filterDialog = new MonthFilterDialog2(getActivity());
        }
        filterDialog.show();
    }

    @Override
    protected void setUpData(Bundle savedInstance) {
        // Set before super.setUpData so that the base setup already runs with the expanded state.
        isExpanded = true;
        super.setUpData(savedInstance);
    }
}

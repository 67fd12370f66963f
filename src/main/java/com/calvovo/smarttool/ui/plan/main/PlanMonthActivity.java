/*
 * Shows the plan month-view layout; every setup hook is empty, so the screen is whatever that
 * layout holds.
 */
package com.calvovo.smarttool.ui.plan.main;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.smarttool.R;

public class PlanMonthActivity extends BasePermissionsActivity {
    @Override
    protected void setUpViews() {

    }

    @Override
    protected void setUpDatas() {

    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_month_view;
    }
}

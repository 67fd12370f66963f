/*
 * Fragment that only inflates the plan-detail calendar layout; its view, data and listener hooks
 * are empty, so it adds no behaviour beyond the layout.
 */
package com.calvovo.smarttool.ui.plan.plandetail;

import android.os.Bundle;
import android.view.View;

import com.calvovo.library.base.BaseFragment;
import com.calvovo.smarttool.R;

public class PlanDetailCalendarFragment extends BaseFragment {
    @Override
    protected int generateLayout() {
        return R.layout.fragment_plan_detail_calender;
    }

    @Override
    protected void setUpView(View view) {
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListenner() {

    }
}

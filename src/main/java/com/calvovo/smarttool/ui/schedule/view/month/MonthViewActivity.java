/*
 * Month view screen that only gives the base activity its layout; the view, data and listener
 * hooks do nothing.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.smarttool.R;

public class MonthViewActivity extends BasePermissionsActivity {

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
        return R.layout.activity_month_view;
    }
}

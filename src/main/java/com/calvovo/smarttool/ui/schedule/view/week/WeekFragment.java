/*
 * Week-view fragment hosted by ContainerActivity that also listens for the home screen's slide
 * open, reset and close events. It returns 0 as its layout id, and every setup hook and slide
 * callback has an empty body.
 */
package com.calvovo.smarttool.ui.schedule.view.week;

import android.os.Bundle;
import android.view.View;

import com.calvovo.library.base.BasePermissionFragment;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.main.HomeFragment;

public class WeekFragment extends BasePermissionFragment<ContainerActivity> implements HomeFragment.HomeSlideCallback {
    @Override
    protected int generateLayout() {
        return 0;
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

    @Override
    public void onSlideOpen() {
    }

    @Override
    public void onSlideReset() {
    }

    @Override
    public void onSlideClose() {
    }


}

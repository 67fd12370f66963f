/*
 * Hosts the plan management screen: a two-tab bar above one container into which both the plan
 * fragment and the group fragment are added up front. Selecting a tab shows one fragment and hides
 * the other instead of replacing it, so each keeps its view and list while hidden.
 */
package com.calvovo.smarttool.ui.plan.planmanage;

import android.graphics.Color;
import android.view.View;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 编辑计划
 */
public class PlanManageActivity extends BaseTitleActivity {

    private PlanManageFragment planFragment; //我的计划
    private PlanGroupManageFragment groupFragment; //计划组

    private CommonTabLayout tabLayout;

    @Override
    protected void setUpViews() {

        setupTitleBar();

        tabLayout = (CommonTabLayout) findViewById(R.id.plan_manage_tab_ctl);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Tab order matters: onTabSelect treats position 0 as the plan tab and every other
        // position as the group tab.
        tabEntities.add(new TabEntity("计划", 0, 0));
        tabEntities.add(new TabEntity("计划组", 0, 0));
        tabLayout.setTabData(tabEntities);

    }

    private void setupTitleBar() {
        title.setBackgroundColor(getResources().getColor(R.color._4e8bff));
        mTitle.setText("管理计划");
        back.setImageResource(R.drawable.title_white_back_selector);
        mTitle.setTextColor(Color.WHITE);
        line.setVisibility(View.GONE);
    }

    @Override
    protected void setUpDatas() {

        // 计划
        planFragment = new PlanManageFragment();
        // 计划组
        groupFragment = new PlanGroupManageFragment();

        // Both fragments share one container; the group fragment is hidden at once so only the
        // plan tab is visible at first.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.plan_manage_content_fl, planFragment)
            .add(R.id.plan_manage_content_fl, groupFragment)
                .show(planFragment)
                .hide(groupFragment)
            .commit();

    }

    @Override
    protected void setListenner() {

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            /**
             * 切换tab
             */
            @Override
            public void onTabSelect(int position) {
                if(position == 0){
                    getSupportFragmentManager().beginTransaction()
                            .show(planFragment)
                            .hide(groupFragment)
                            .commit();
                }else {
                    getSupportFragmentManager().beginTransaction()
                            .show(groupFragment)
                            .hide(planFragment)
                            .commit();
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_manage;
    }

}

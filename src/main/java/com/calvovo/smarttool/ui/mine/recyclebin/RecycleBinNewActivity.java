/*
 * Hosts the recycle bin as three swipeable pages (schedules, lists, plans), each a
 * RecycleBinFragment given its type through arguments, with a tab strip kept in step with the
 * pager. Tab taps move the pager, and swipes move the selected tab. The fromTabClick flag stops
 * the pager's callback from setting the tab a second time after a tab tap. setUpDatas and
 * setListenner use the views found in setUpViews, so they rely on it having run first.
 */
package com.calvovo.smarttool.ui.mine.recyclebin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.main.adapter.FragmentPageAdapter;
import com.calvovo.smarttool.ui.plan.main.entity.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class RecycleBinNewActivity extends BaseTitleActivity {
    private CommonTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Set just before a tab-driven page change and cleared in the next onPageSelected; it stays
     * false during swipes.
     */
    private boolean fromTabClick = false;

    @Override
    protected int generateLayout() {
        return R.layout.activity_recycle_bin_main;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("回收站");
        // The edit button in the title bar is given text and a transparent background, then
        // hidden.
        rightText.setText("编辑");
        rightText.setBackgroundColor(Color.TRANSPARENT);
        rightText.setVisibility(View.GONE);

        // A limit of 2 keeps all three pages alive, so each tab's loaded list, selection and
        // search text survive swiping away and back.
        viewPager.setOffscreenPageLimit(2);
        // The fragment order here must match the tab titles below, so page i and tab i refer to
        // the same type.
        RecycleBinFragment recycleBinFragment = createFragment(RecycleBinFragment.TYPE_SCHEDULE);
        RecycleBinFragment recycleBinFragment2 = createFragment(RecycleBinFragment.TYPE_LIST);
        RecycleBinFragment recycleBinFragment3 = createFragment(RecycleBinFragment.TYPE_PLAN);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(recycleBinFragment);
        fragmentList.add(recycleBinFragment2);
        fragmentList.add(recycleBinFragment3);
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        fragmentPageAdapter.setFragments(fragmentList);
        viewPager.setAdapter(fragmentPageAdapter);

        ArrayList<CustomTabEntity> titlesList = new ArrayList<>();
        titlesList.add(new TabEntity(getString(R.string.recycle_schedule), 0, 0));
        titlesList.add(new TabEntity(getString(R.string.recycle_list), 0, 0));
        titlesList.add(new TabEntity(getString(R.string.recycle_plan), 0, 0));
        tabLayout.setTabData(titlesList);
    }

    private RecycleBinFragment createFragment(int key) {
        RecycleBinFragment recycleBinFragment = new RecycleBinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", key);
        recycleBinFragment.setArguments(bundle);
        return recycleBinFragment;
    }

    @Override
    protected void setListenner() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //由标签点击引起的切换不再回设标签
                if (!fromTabClick) {
                    tabLayout.setCurrentTab(i);
                }
                // The flag is always reset here, so only the single page change caused by a tab
                // tap skips the sync.
                fromTabClick = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // The flag is set before setCurrentItem because onPageSelected may run from within
                // that call.
                fromTabClick = true;
                viewPager.setCurrentItem(i, true);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    @Override
    protected void setUpViews() {
        tabLayout = (CommonTabLayout) findViewById(R.id.recycle_bin_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.recycle_bin_viewPager);
    }
}

/*
 * Shows menu items as a horizontally paged grid, with a dot indicator that follows the current
 * page. At construction it inflates a ViewPager and a FlowIndicator and sets up an empty
 * MenuPagerAdapter with a page size of 12. setMenuData later swaps in a real adapter with its own
 * data, page size and listener. After each adapter change the indicator is sized to the page count
 * and hidden when there is only one page. A page-change listener moves the indicator's selection
 * as the user swipes.
 */
package com.calvovo.smarttool.ui.plan.frequency.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.widght.FlowIndicator;

import java.util.List;

/**
 * Description：多个一级菜单
 */
public class PickMenuItemView extends FrameLayout {

    private ViewPager viewPager;
    private FlowIndicator indicator;
    private LinearLayout indicatorLayout;

    private MenuPagerAdapter pagerAdapter;

    public PickMenuItemView(Context context) {
        this(context, null);
    }

    public PickMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_horizontal_pagerview, this);
        viewPager = findViewById(R.id.vp_container);
        indicator = findViewById(R.id.dialog_choose_unfirm_icon_indicator);
        indicatorLayout = findViewById(R.id.ll_indicator);

        // The empty placeholder adapter means the pager always has an adapter. It reports one
        // page, so the indicator starts hidden.
        pagerAdapter = new MenuPagerAdapter(getContext(), null, 12, null);
        viewPager.setAdapter(pagerAdapter);
        indicator.setCount(pagerAdapter.getCount());
        if (pagerAdapter.getCount() > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page moves the indicator dot to the same index.
                indicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each call replaces the adapter with a new one built from the given data, page size and
     * listener. Selection flags stay on the beans themselves, so they carry over into the new
     * adapter.
     */
    public void setMenuData(List<CommonMenuBean> menuData, int pageSize, OnItemPickListener listener) {
        pagerAdapter = new MenuPagerAdapter(getContext(), menuData, pageSize, listener);
        viewPager.setAdapter(pagerAdapter);
        indicator.setCount(pagerAdapter.getCount());
        // With a single page, for example the empty placeholder or a short list, the indicator is
        // hidden.
        if (pagerAdapter.getCount() > 1) {
            indicator.setVisibility(VISIBLE);
        } else {
            indicator.setVisibility(GONE);
        }
    }

    /**
     * MenuPagerAdapter invokes this on a tap, passing the position it computes and the tapped
     * bean.
     */
    public interface OnItemPickListener {
        void onItemSelected(int position, CommonMenuBean bean);
    }
}

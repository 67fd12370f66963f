/*
 * Hosts a ViewPager of logo pages with a FlowIndicator showing the current page. It starts with an
 * empty adapter, which reports one page, and setLogos swaps in a real one. After each adapter
 * change the indicator's count is reset, and the indicator is hidden while there is at most one
 * page. Page changes move the indicator's selection.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.loan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;
import com.calvovo.smarttool.widght.FlowIndicator;

import java.util.List;

public class PickLogoItemView extends FrameLayout {

    private ViewPager pager;
    private FlowIndicator indicator;
    private LogoPagerAdapter adapter;
    private LinearLayout indicatorContainer;

    public PickLogoItemView(Context context) {
        this(context, null);
    }

    public PickLogoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickLogoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_horizontal_pagerview, this);
        pager = (ViewPager) findViewById(R.id.vp_container);
        indicator = (FlowIndicator) findViewById(R.id.dialog_choose_unfirm_icon_indicator);
        indicatorContainer = (LinearLayout) findViewById(R.id.ll_indicator);
        // ViewPager raises a limit below 1 to 1, so the neighbouring pages are still kept.
        pager.setOffscreenPageLimit(0);
        // Null logos give one empty page, so the pager has an adapter before setLogos is called.
        adapter = new LogoPagerAdapter(getContext(), null, 12, null);
        pager.setAdapter(adapter);
        indicator.setCount(adapter.getCount());
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout height stays the
        // same with one page or many.
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(INVISIBLE);
        } else {
            indicator.setVisibility(VISIBLE);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces the adapter rather than updating it, so each call rebuilds all pages; colums is the
     * number of logos per page.
     */
    public void setLogos(List<CommonMenuBean> logos, int colums, OnLogoSelectListener listener) {
        LogUtils.Logger.log("picklogo", "构建Viewpager");
        adapter = new LogoPagerAdapter(getContext(), logos, colums, listener);
        pager.setAdapter(adapter);
        indicator.setCount(adapter.getCount());
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(INVISIBLE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
    }

    public interface OnLogoSelectListener {
        void onLogoSelected(int position, CommonMenuBean selectedLogo);
    }

}

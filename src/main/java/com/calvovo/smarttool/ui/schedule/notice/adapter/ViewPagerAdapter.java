/*
 * Pages through a list of views built beforehand, adding each to the pager when it is needed and
 * removing it when it goes out of range. The views themselves serve as page keys, so ownership
 * stays with the caller's list.
 */
package com.calvovo.smarttool.ui.schedule.notice.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewpager的适配器
 */

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return  arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the object passed back from instantiateItem, which is that same view.
        container.removeView((View) object);
    }

}

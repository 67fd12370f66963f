/*
 * PagerAdapter over a fixed list of views built beforehand. Each page is the view at its position,
 * added to the container when the pager needs it and removed when the pager drops it. The view
 * itself serves as the page key.
 */
package com.calvovo.smarttool.ui.loading;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {


    private List<View> views;

    public ViewListPagerAdapter(
            List<View> views) {
        // The caller's list is kept by reference, and its size is the page count.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inserted at child index 0. The returned view is the key that
        // isViewFromObject compares by identity.
        container.addView(views.get(position), 0);
        return views.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {

        // Removes by position from the list rather than by the key object; both refer to the same
        // view.
        container.removeView(views.get(position));

    }

}

/*
 * Base for pagers whose pages are the View objects themselves: isViewFromObject compares identity,
 * and destroyItem detaches the view from the container. count fixes the number of pages, and
 * centerPosition with centerDate fix which page shows which date. pageViews holds built pages by
 * position, for subclasses' instantiateItem and for callers through getPageViews.
 */
package com.necer.ncalendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.joda.time.DateTime;

/**
 * Pages of a week or month pager around a centre page: count pages, centerPosition showing
 * centerDate, the pager's start date.
 */
public abstract class CalendarAdapter extends PagerAdapter {
    protected Context context;
    protected SparseArray<View> pageViews = new SparseArray<>();
    protected int count;
    protected int centerPosition;
    protected DateTime centerDate;

    public CalendarAdapter(Context context, int count, int centerPosition, DateTime date) {
        this.context = context;
        this.count = count;
        this.centerPosition = centerPosition;
        this.centerDate = date;
    }

    public SparseArray<View> getPageViews() {
        return pageViews;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; its entry in pageViews is left as it is.
        container.removeView((View) object);
    }
}

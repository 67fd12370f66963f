package com.necer.ncalendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.joda.time.DateTime;

/**
 * Pages of a month pager: pageCount pages, initialPosition showing the month of initialDate.
 * Subclasses build a page in instantiateItem and keep it in views by position.
 */
public abstract class CalendarPagerAdapter extends PagerAdapter {
    protected Context context;
    protected SparseArray<View> views = new SparseArray<>();
    protected int pageCount;
    protected int initialPosition;
    protected DateTime initialDate;

    public CalendarPagerAdapter(Context context, int pageCount, int initialPosition, DateTime initialDate) {
        this.context = context;
        this.pageCount = pageCount;
        this.initialPosition = initialPosition;
        this.initialDate = initialDate;
    }

    public SparseArray<View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies the ViewPager pages of the month calendar, one MonthlyCalendarView per position, where
 * position minus centerOffset is the month offset from currentDate. Pages are created in
 * instantiateItem and kept in monthViews by position until destroyItem drops them, so
 * setCurrentDate re-dates only pages that currently exist and the rest take the new date when
 * created. For example, with centerOffset 500, position 502 shows currentDate plus two months and
 * position 499 shows one month earlier.
 */
package com.calvovo.smarttool.ui.schedule.view.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.joda.time.DateTime;

/**
 * 月视图的ViewPager的adapter <br>
 *
 */
public class MonthPagerAdapter extends PagerAdapter {

    private int count;
    private int centerOffset;
    private Context context;
    private boolean weekMode;
    private DateTime currentDate = new DateTime();
    private SparseArray<MonthlyCalendarView> monthViews = new SparseArray<>();

    public MonthPagerAdapter(Context context, int count, int centerOffset) {
        this.context = context;
        this.count = count;
        this.centerOffset = centerOffset;
    }

    /**
     * 改变月视图当前日期
     */
    public void setCurrentDate(DateTime currentDate) {
        this.currentDate = currentDate;
        // Walks every possible position but only touches those that still have a live page in
        // monthViews.
        for (int i = 0; i < count; i++) {
            if (monthViews.get(i) != null) {
                monthViews.get(i).setDataTime(currentDate.plusMonths(i - centerOffset));
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position - centerOffset;
        MonthlyCalendarView view = new MonthlyCalendarView(context, weekMode);
        view.setDataTime(currentDate.plusMonths(index));
        monthViews.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        monthViews.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public MonthlyCalendarView getMonthView(int position) {
        return monthViews.get(position);
    }

    /**
     * 根据实际展示位置获取绝对的的Date
     */
    public DateTime getDateAt(int position) {
        int index = position - centerOffset;
        return currentDate.plusMonths(index);
    }

    /**
     * Affects later getDateAt and instantiateItem calls; pages already built keep their month
     * until setCurrentDate re-dates them with the new offset.
     */
    public void setCenterOffset(int centerOffset) {
        this.centerOffset = centerOffset;
    }

    public boolean isWeekMode() {
        return weekMode;
    }

    /**
     * Read only when a page is instantiated, so changing it leaves pages that already exist
     * unchanged.
     */
    public void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
    }
}

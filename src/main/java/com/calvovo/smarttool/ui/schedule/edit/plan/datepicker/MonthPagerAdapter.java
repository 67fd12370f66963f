/*
 * Pages through the twelve months of the current year, each page a seven-column grid of DayAdapter
 * cells filled by buildMonthDays. A page is built the first time it is instantiated and then
 * cached in pageViews, so paging away and back reuses the same RecyclerView and its selections.
 * Tapping a day toggles it and hands that month's selected days to OnDaySelectListener along with
 * the page index. getSelectedDates and refreshMonth let the host read or redraw a page that
 * already exists.
 */
package com.calvovo.smarttool.ui.schedule.edit.plan.datepicker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.model.DatePickerBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

public class MonthPagerAdapter extends PagerAdapter {

    /**
     * Page index 0 to 11 maps to month index + 1 in createMonthView.
     */
    private static final int MONTH_COUNT = 12;
    private Context context;
    private OnDaySelectListener listener;
    /**
     * Initial selections, matched by month and day when a page is first built; taps toggle the
     * beans inside the page and never write back to this list.
     */
    private List<DatePickerBean> selectedDates;
    /**
     * Views are kept after destroyItem, so a month's grid and its toggled days survive scrolling
     * away, with at most twelve grids held.
     */
    private SparseArray<RecyclerView> pageViews = new SparseArray<>();

    public MonthPagerAdapter(Context context, List<DatePickerBean> selectedDates, OnDaySelectListener listener) {
        this.context = context;
        this.selectedDates = selectedDates;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached page is re-added rather than rebuilt, which keeps its selection state.
        if (pageViews.get(position) != null) {
            container.addView(pageViews.get(position));
        } else {
            RecyclerView rv = createMonthView(position);
            pageViews.put(position, rv);
            container.addView(rv);
        }
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return MONTH_COUNT;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the RecyclerView itself, so an identity comparison is enough.
        return arg0 == arg1;
    }

    /**
     * 返回指定月份的全部日期集合，页面未创建时返回 null
     * @param pagerState 月份页码
     */
    public ArrayList<DatePickerBean> getSelectedDates(int pagerState) {
        RecyclerView recyclerView = pageViews.get(pagerState);
        if (recyclerView!=null){
            // The cast holds because each page's DayAdapter is built from the ArrayList returned
            // by buildMonthDays.
            return (ArrayList<DatePickerBean>) ((DayAdapter) recyclerView.getAdapter()).getData();
        }else {
            return null;
        }
    }

    /**
     * 刷新指定月份的 RecyclerView
     * @param pagerState 月份页码
     */
    public void refreshMonth(int pagerState){
        // Works only for a page that has been instantiated, since pageViews.get returns null for
        // any other.
        pageViews.get(pagerState).getAdapter().notifyDataSetChanged();
    }

    interface OnDaySelectListener {
        void onDaySelected(int pagerState, ArrayList<DatePickerBean> map);
    }


    private RecyclerView createMonthView(final int position) {
        RecyclerView rv = new RecyclerView(context);
        // The year is read when the page is first created; the month is the 1-based position + 1.
        final ArrayList<DatePickerBean> month = buildMonthDays(DateTime.now().getYear(), position + 1);

        final DayAdapter adapter = new DayAdapter(month);
        rv.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // Seven columns with no leading blanks, so day 1 always sits in the first cell rather than
        // under its weekday.
        rv.setLayoutManager(new GridLayoutManager(context, 7));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int itemPosition) {
                DatePickerBean datePickerBean = adapter.getDatePickerBean(itemPosition);
                if (datePickerBean != null){
                    // Taps toggle, so a second tap on a day clears it again.
                    datePickerBean.setSelected(!datePickerBean.isSelected());
                }
                adapter.notifyDataSetChanged();

                // A fresh list holding only this page's selected beans; each call carries one
                // month's picks, identified by position.
                ArrayList<DatePickerBean> selectedDates = new ArrayList<>();
                for (DatePickerBean datePickerBean1 : adapter.getData()){
                    if (datePickerBean1.isSelected()){
                        selectedDates.add(datePickerBean1);
                    }
                }

                // The listener is called without a null check, so the constructor must receive
                // one.
                listener.onDaySelected(position, selectedDates);
            }
        });

        rv.setAdapter(adapter);
        return rv;
    }

    /**
     * Builds the day cells of the given month (1-based), marking the days already selected
     */
    public ArrayList<DatePickerBean> buildMonthDays(int year, int month) {
        ArrayList<DatePickerBean> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so passing the 1-based month selects the next month, and
        // day 0 rolls back to the last day of the wanted month. For example, year 2023, month 2
        // gives March 0, which is 28 February, so 28; month 12 gives day 0 of the next January,
        // which is 31 December.
        c.set(year, month, 0);
        int daysInMonth = c.get(Calendar.DAY_OF_MONTH);
        // February always offers the 29th
        if (daysInMonth == 28) {
            daysInMonth++;
        }
        for (int i = 1; i <= daysInMonth; i++) {
            // For example, month 3, day 5 gives 3月5日 with intValue 5.
            String strValue = month + "月" + i + "日";
            DatePickerBean datePickerBean = new DatePickerBean();
            datePickerBean.setMonth(month);
            datePickerBean.setDay(i);
            datePickerBean.setIntValue(i);
            datePickerBean.setStrValue(strValue);

            // Linear scan that stops at the first match, so duplicates in selectedDates have no
            // extra effect.
            for (DatePickerBean selectedDate : selectedDates){
                if (month == selectedDate.getMonth() && i == selectedDate.getDay()){
                    datePickerBean.setSelected(true);
                    break;
                }
            }

            days.add(datePickerBean);
        }

        return days;
    }

}

/*
 * Pages through the twelve months of the current year, each page a seven-column grid of day cells
 * where a tap toggles selection. Pages are built on first use and cached by position in pageViews.
 * destroyItem only detaches a view, and instantiateItem reattaches the same instance with its
 * selection state. The constructor's dates list marks which days start selected, matched by month
 * and day. After each tap the listener gets the page's position and the days now selected on that
 * page only.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.datepicker;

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

public class DatePagerAdapter extends PagerAdapter {
    interface OnDateSelectListener {
        void onDateSelected(int position, ArrayList<DatePickerBean> datePickerBeen);
    }

    private static final int PAGE_COUNT = 12;
    /**
     * Holds every page built so far. Entries are never removed, so at most twelve RecyclerViews
     * are kept.
     */
    private SparseArray<RecyclerView> pageViews = new SparseArray<>();
    private Context context;

    private List<DatePickerBean> dates;
    private OnDateSelectListener listener;

    public DatePagerAdapter(Context context, List<DatePickerBean> dates, OnDateSelectListener listener) {
        this.context = context;
        this.dates = dates;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView pageView = pageViews.get(position);
        if (pageView != null) {
            container.addView(pageView);
        } else {
            pageView = createPage(position);
            pageViews.put(position, pageView);
            container.addView(pageView);
        }
        // The cached view itself is the page key, which isViewFromObject compares by identity.
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private RecyclerView createPage(final int position) {
        RecyclerView pageView = new RecyclerView(context);
        //获取当前月份所有日期
        final ArrayList<DatePickerBean> list = buildMonthDates(DateTime.now().getYear(), position + 1);
        final YearlyDateAdapter adapter = new YearlyDateAdapter(list);
        pageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageView.setLayoutManager(new GridLayoutManager(context, 7));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int itemPosition) {
                DatePickerBean item = adapter.getDatePicker(itemPosition);

                if (item != null) {
                    item.setSelected(!item.isSelected());
                }
                // The whole grid is redrawn, then the selected list is rebuilt from the adapter's
                // data, so it reflects the toggle just made.
                adapter.notifyDataSetChanged();
                //回调当前月份已选中的日期
                ArrayList<DatePickerBean> selecteds = new ArrayList<>();
                for (DatePickerBean datePickerBean2 : adapter.getData()) {
                    if (datePickerBean2.isSelected()) {
                        selecteds.add(datePickerBean2);
                    }
                }

                listener.onDateSelected(position, selecteds);
            }
        });
        pageView.setAdapter(adapter);
        return pageView;
    }


    //获取当前页面的全部日期
    public ArrayList<DatePickerBean> getSelectedDates(int position) {
        RecyclerView pageView = pageViews.get(position);
        if (pageView != null) {
            YearlyDateAdapter adapter = (YearlyDateAdapter) pageView.getAdapter();
            // Returns every day of the page with its selected flag, not only the selected ones, or
            // null if the page was never built.
            return (ArrayList<DatePickerBean>) adapter.getData();
        }
        return null;
    }

    //刷新月份界面
    public void refreshPage(int position) {
        pageViews.get(position).getAdapter().notifyDataSetChanged();
    }


    //构建月份全部日期
    public ArrayList<DatePickerBean> buildMonthDates(int year, int month) {
        ArrayList<DatePickerBean> datePickers = new ArrayList<>();
        DatePickerBean datePicker = null;
        Calendar calendar = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous Calendar month. Because Calendar months
        // are zero-based, passing one-based month 2 selects March and lands on the last day of
        // February, so days is that month's length.
        calendar.set(year, month, 0);
        String text = "";
        int days = calendar.get(Calendar.DATE);

        // A 28-day result is padded to 29, so February always lists a 29th.
        if (days == 28) days += 1;
        for (int i = 1; i <= days; i++) {
            text = month + "月" + i + "日";
            datePicker = new DatePickerBean();
            datePicker.setMonth(month);
            datePicker.setDay(i);
            datePicker.setIntValue(i);
            datePicker.setStrValue(text);
            // Scans the preselected dates for each day and stops at the first match, so duplicates
            // in dates change nothing.
            for (DatePickerBean datePickerBean : dates) {
                if (month == datePickerBean.getMonth() && i == datePickerBean.getDay()) {
                    datePicker.setSelected(true);
                    break;
                }
            }
            datePickers.add(datePicker);
        }
        return datePickers;
    }

}

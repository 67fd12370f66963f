/*
 * Shows the seven weekdays in a single grid row for multi-selection. Each tap flips a weekday
 * bean's selected flag, rebuilds selectedDays from the adapter data and passes it to the callback.
 * getResponseDatas gives the same selection as a fresh list.
 */
package com.calvovo.smarttool.widght.plan;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.ui.plan.frequency.adapter.WeekdayAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeeklyFrequencyView extends FrameLayout {
    private RecyclerView recyclerView;

    private WeekdayAdapter adapter;

    /**
     * This list itself is passed to the callback and is cleared and refilled on every tap, so a
     * receiver that keeps the reference sees its contents change.
     */
    private List<DatePickerBean> selectedDays = new ArrayList<>();

    private WeeklyFrequencyCallback callback;

    public WeeklyFrequencyView(Context context) {
        this(context, null);
    }

    public WeeklyFrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeeklyFrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_weekly_frequency, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_weekly);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(manager);
        adapter = new WeekdayAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        List<DatePickerBean> list = new ArrayList<>();
        // Weekdays numbered 1 to 7 fill the seven columns.
        for (int i = 1; i <= 7; i++) {
            DatePickerBean bean = new DatePickerBean();
            bean.setWeekday(i);
            list.add(bean);
        }
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 构造数据
     */
    public void setUpWeekBasicData(List<DatePickerBean> list) {
        // Replaces the items; selectedDays is not recomputed until the next tap.
        adapter.setNewData(list);
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<DatePickerBean> data = WeeklyFrequencyView.this.adapter.getData();
                DatePickerBean bean = data.get(position);
                // A tap toggles, so tapping a selected day again removes it from the selection.
                bean.setSelected(!bean.isSelected());
                WeeklyFrequencyView.this.adapter.notifyDataSetChanged();

                // Rebuilt from every item rather than updated for the tapped one, so it always
                // matches the adapter's flags in list order.
                selectedDays.clear();
                for (int i = 0; i < data.size(); i++) {
                    DatePickerBean resBean = data.get(i);
                    if (resBean.isSelected()) {
                        selectedDays.add(resBean);
                    }
                }
                if (callback != null) {
                    callback.onFrequencyChanged(selectedDays);
                }
            }
        });
    }

    /**
     * 获取响应数据
     */
    public List<DatePickerBean> getResponseDatas() {
        // Returns null rather than an empty list when the adapter holds no items.
        if (adapter != null && adapter.getData().size() != 0) {
            List<DatePickerBean> list = new ArrayList<>();
            for (DatePickerBean bean : adapter.getData()) {
                if (bean.isSelected()) {
                    list.add(bean);
                }
            }
            return list;
        }
        return null;
    }

    public void setWeeklyFrequencyCallback(WeeklyFrequencyCallback callback) {
        this.callback = callback;
    }

    public interface WeeklyFrequencyCallback {
        void onFrequencyChanged(List<DatePickerBean> list);
    }
}

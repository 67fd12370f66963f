/*
 * Lets the user pick days of the month (1 to 31 plus a last-day entry) and a reminder time for
 * each, and shows a sentence summing up the choices. The adapter's DatePickerBean items carry all
 * the state: a bean with selected set has a reminder time, a bean with checked set is the one
 * being edited, and an hour or minute of -1 means no time. Tapping a day focuses or toggles it,
 * and the remind-setting row opens a time picker. The picker's result is kept in selectedTime and
 * applied to the focused day. After each change the preview sentence is rebuilt and the callback
 * receives the selected beans.
 */
package com.calvovo.smarttool.widght.plan;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.ui.plan.frequency.adapter.MonthlyDateAdapter;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class MonthlyFrequencyView extends FrameLayout {
    private RecyclerView recyclerView;

    private MonthlyDateAdapter adapter;
    private LinearLayout remindContainer;
    private FrameLayout remindSetting;
    private TextView tipsText;
    private TextView remindTimeText;
    private TextView previewText;
    private MonthlyFrequencyCallback callback;
    /**
     * Last time picked in the dialog. It stays set afterwards, so once any time has been picked,
     * tapping an unselected day gives that day this time at once.
     */
    private DateTime selectedTime;
    /**
     * Day most recently tapped; the time picker listener writes its result into this bean.
     */
    private DatePickerBean currentBean;

    public MonthlyFrequencyView(Context context) {
        this(context, null);
    }

    public MonthlyFrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthlyFrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_monthly_frequency, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_monthly);
        remindContainer = (LinearLayout) findViewById(R.id.ll_remind_container);
        remindSetting = (FrameLayout) findViewById(R.id.fl_remind_setting);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        remindTimeText = (TextView) findViewById(R.id.tv_remind_time);
        previewText = (TextView) findViewById(R.id.tv_preview);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Starts with no data; initData fills it right after this method returns.
        adapter = new MonthlyDateAdapter(null);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Positions 0 to 30 are days 1 to 31 and take one cell each; position 31, the
                // last-day entry, takes two of the seven columns.
                return position > 30 ? 2 : 1;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        List<DatePickerBean> list = new ArrayList<>();
        // Builds 32 items: i from 1 to 31 is a calendar day, and 32 stands for the last day of the
        // month, getting a fixed label instead of a number.
        for (int i = 1; i <= 32; i++) {
            DatePickerBean bean = new DatePickerBean();
            bean.setDay(i);
            bean.setIntValue(i);
            bean.setStrValue(i == 32 ? "\u6700\u540e\u4e00\u5929" : i + "\u65e5");
            // -1 marks no reminder time; updateTipsAndTime shows the not-set text for it.
            bean.setHour(-1);
            bean.setMinute(-1);
            list.add(bean);
        }
        adapter.getData().clear();
        adapter.getData().addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 构造数据
     */
    public void setMonthViewBasicData(ArrayList<DatePickerBean> list) {
        // The preview is built from the list passed in here, not from getData().
        adapter.setNewData(list);
        setUpTextReviewString(list);
    }

    /**
     * Returns whatever the preview view currently shows. When nothing is selected,
     * setUpTextReviewString only hides the view and leaves the old text in place.
     */
    public String getNoticeTextString() {
        return previewText.getText().toString();
    }

    private void setUpTextReviewString(List<DatePickerBean> list) {
        // Groups selected beans by their "HH:mm" key so days sharing a time are listed together;
        // unselected beans are ignored.
        Map<String, List<DatePickerBean>> timeMap = new HashMap<>();
        for (DatePickerBean bean : list) {
            if (bean.isSelected()) {
                String mKey = DateUtils.padZero(bean.getHour()) + ":" + DateUtils.padZero(bean.getMinute());
                if (timeMap.containsKey(mKey)) {
                    List<DatePickerBean> tempList = timeMap.get(mKey);
                    tempList.add(bean);
                } else {
                    List<DatePickerBean> tempList = new ArrayList<>();
                    tempList.add(bean);
                    timeMap.put(mKey, tempList);
                }
            }
        }
        List<String> times = new ArrayList<>(timeMap.keySet());
        if (times.size() == 0) {
            previewText.setVisibility(GONE);
        } else {
            previewText.setVisibility(VISIBLE);
            // Plain string order. For keys of equal width, such as "08:30" and "20:00", this
            // matches time order.
            Collections.sort(times, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            StringBuilder topBuilder = new StringBuilder();
            for (String time : times) {
                List<DatePickerBean> timeList = timeMap.get(time);
                StringBuilder bottomBuilder = new StringBuilder();
                // Days inside one group keep the order of the input list.
                for (DatePickerBean bean : timeList) {
                    bottomBuilder.append(bean.getIntValue());
                    bottomBuilder.append("、");
                }
                // Drops the last "、" so days 1 and 15 at 09:00 give "1、15日09:00, ".
                if (bottomBuilder.length() > 0) {
                    bottomBuilder.deleteCharAt(bottomBuilder.length() - 1);
                }
                bottomBuilder.append("日").append(time).append(", ");
                topBuilder.append(bottomBuilder);
            }
            if (topBuilder.length() > 0) {
                // Removes only the last comma and keeps the space after it, so "1、15日09:00,
                // 32日20:30, " becomes "1、15日09:00, 32日20:30 ".
                topBuilder.deleteCharAt(topBuilder.lastIndexOf(","));
            }
            String noticeString = topBuilder.toString();
            // Turns the day-32 entry into the last-day wording, so "32日20:30" becomes "最后一天20:30".
            // This also applies when "32日" closes a group of several days.
            noticeString = noticeString.replaceAll("32日", "最后一天");

            String preTips = "我们将在每月 ";
            SpannableString spanText = new SpannableString(preTips + noticeString + " 提醒您");
            // Colours only the days-and-times part: the span starts after the prefix and ends
            // before the trailing " 提醒您".
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comm_blue_color)), preTips.length(), (preTips + noticeString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            previewText.setText(spanText);
        }
    }

    /**
     * 获取响应数据
     */
    public List<DatePickerBean> getResponseDatas() {
        // Returns a new list holding only the selected beans, or null when the adapter has no
        // items. The beans are the adapter's own objects, so changing them changes the grid.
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

    private void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The reminder panel appears on the first tap and stays visible after that.
                if (View.GONE == remindContainer.getVisibility()) {
                    remindContainer.setVisibility(VISIBLE);
                }
                currentBean = MonthlyFrequencyView.this.adapter.getData().get(position);
                // Before any time has been picked, tapping an unselected day only moves the focus:
                // it becomes the single checked item and nothing gets selected.
                if (selectedTime == null && !currentBean.isSelected()) {
                    //清除掉其他选中状态
                    for (int i = 0; i < MonthlyFrequencyView.this.adapter.getData().size(); i++) {
                        MonthlyFrequencyView.this.adapter.getData().get(i).setChecked(i == position);
                    }
                    MonthlyFrequencyView.this.adapter.notifyDataSetChanged();
                } else {
                    //判断当前点击项的选中状态，并进行切换
                    if (currentBean.isChecked()) {
                        // Reached when a time exists or the bean is already selected;
                        // updateBeanState decides from the bean's flags whether to select or
                        // unselect it.
                        updateBeanState(currentBean);
                    } else {
                        updateBeanState(currentBean);
                    }
                }
                updateTipsAndTime(currentBean);
                // The preview and the callback both use getResponseDatas, so they see the state
                // after the toggle above.
                setUpTextReviewString(getResponseDatas());
                if (callback != null) {
                    callback.onFrequencyChanged(getResponseDatas());
                }
            }
        });
        remindSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    /**
     * 更新Bean的状态
     */
    private void updateBeanState(DatePickerBean bean) {
        // Clears the focus on every item first, so at most the bean passed in ends up checked.
        for (int i = 0; i < adapter.getData().size(); i++) {
            adapter.getData().get(i).setChecked(false);
        }
        // Tapping an already selected day removes its time and unselects it, but leaves it checked
        // so it stays focused for a new time.
        if (bean.isSelected()) {
            bean.setHour(-1);
            bean.setMinute(-1);
            bean.setSelected(false);
            bean.setChecked(true);
            adapter.notifyDataSetChanged();
        } else if (bean.isChecked()) {
            bean.setHour(selectedTime.getHourOfDay());
            bean.setMinute(selectedTime.getMinuteOfHour());

            bean.setSelected(true);
            bean.setChecked(false);

            adapter.notifyDataSetChanged();
        } else {
            bean.setHour(selectedTime.getHourOfDay());
            bean.setMinute(selectedTime.getMinuteOfHour());

            bean.setSelected(true);
            bean.setChecked(false);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新tips和时间展示
     */
    private void updateTipsAndTime(DatePickerBean bean) {
        // Day 32 is shown with a last-day label instead of a number.
        String day = bean.getDay() == 32 ? "最后一日" : bean.getDay() + "日";
        String html = "您希望我们在每月<font color='#4e8bff'>" + day + "</font>什么时候提醒您?";
        tipsText.setText(Html.fromHtml(html));
        // If either field is -1 the time counts as not set, and the grey not-set string is shown.
        if (bean.getHour() == -1 || bean.getMinute() == -1) {
            remindTimeText.setTextColor(getResources().getColor(R.color._b0b0b4));
            remindTimeText.setText(getResources().getString(R.string.not_set));
        } else {
            remindTimeText.setTextColor(getResources().getColor(R.color._4e8bff));
            remindTimeText.setText(DateUtils.padZero(bean.getHour()) + ":" + DateUtils.padZero(bean.getMinute()));
        }
    }

    /**
     * 显示时间选择
     */
    private void showTimePicker() {
        // Opens a picker with the date wheel hidden, starting at 09:00 today; the listener below
        // applies its result.
        new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(getContext())
                .setOffset(Gravity.BOTTOM)
                .setShowYear(true)
                .setIncludeFuture(false)
                .setIncludePast(false)
                .setBaseDate(new DateTime().withTime(9, 0, 0, 0))
                .setDateWheelVisible(false)
                .setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
                    @Override
                    public void onDatePicked(DatePickerBean date) {
                        // Takes the month, day, hour and minute from the picker, with the current
                        // year and seconds and millis at zero. Only the hour and minute are used
                        // afterwards.
                        selectedTime = new DateTime().withMonthOfYear(date.getMonth())
                                .withDayOfMonth(date.getDay())
                                .withHourOfDay(date.getHour())
                                .withMinuteOfHour(date.getMinute())
                                .withSecondOfMinute(0).withMillisOfSecond(0);
                        // The time is applied only to a day that is focused or already selected. A
                        // bean that is neither is left alone, though selectedTime still keeps the
                        // new time.
                        if (currentBean.isChecked() || currentBean.isSelected()) {
                            //更新时间
                            currentBean.setHour(selectedTime.getHourOfDay());
                            currentBean.setMinute(selectedTime.getMinuteOfHour());

                            currentBean.setSelected(true);
                            currentBean.setChecked(false);
                            remindTimeText.setTextColor(getResources().getColor(R.color._4e8bff));
                            remindTimeText.setText(DateUtils.padZero(currentBean.getHour()) + ":" + DateUtils.padZero(currentBean.getMinute()));
                            adapter.notifyDataSetChanged();
                            if (callback != null) {
                                callback.onFrequencyChanged(getResponseDatas());
                            }
                            setUpTextReviewString(getResponseDatas());
                        }
                    }
                })
                .build()
                .show();
    }

    public void setMonthlyFrequencyCallback(MonthlyFrequencyCallback callback) {
        this.callback = callback;
    }

    public interface MonthlyFrequencyCallback {
        void onFrequencyChanged(List<DatePickerBean> list);
    }
}

/*
 * Shows a date, hour and minute picker with cancel, clear and confirm buttons and returns the
 * choice through PickListener. Construction inflates the layout, fills three
 * DatePickerBeanListAdapter instances from DateUtils (dates from now to one year later), seeds
 * pickedTime with the current time, and then binds the buttons and wheels. Each wheel's selection
 * listener writes only its own fields into pickedTime, and confirm passes that bean out.
 * setDefaultShowItem replaces pickedTime with a fresh bean and moves all three wheels to the given
 * time.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.datepicker.DatePickerBeanListAdapter;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * Description : 选择时间的WheelView
 */
public class TodotimePickerView extends FrameLayout {
    private TextView cancelView;
    private TextView clearView;
    private TextView tipsView;
    private TextView confirmView;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private DatePickerBeanListAdapter dateAdapter;
    private DatePickerBeanListAdapter hourAdapter;
    private DatePickerBeanListAdapter minuteAdapter;
    private DateTime defaultTime;
    private DatePickerBean pickedTime;

    private PickListener listener;
    private boolean cyclic = true;
    private boolean showHours = false;
    private boolean showMinutes = false;
    /**
     * Captured once when the view is built; the date range and the starting selection both come
     * from this instant, not from the moment the picker is shown.
     */
    private DateTime now = DateTime.now();

    public TodotimePickerView(Context context) {
        this(context, null);
    }

    public TodotimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodotimePickerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        bindListeners();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_unrelated_date_picker, this);

        cancelView = findViewById(R.id.tv_cancel);
        clearView = findViewById(R.id.tv_clear);
        tipsView = findViewById(R.id.tv_tips);
        confirmView = findViewById(R.id.tv_confirm);
        dateWheel = findViewById(R.id.wv_date_picker);
        hourWheel = findViewById(R.id.wv_hour_picker);
        minuteWheel = findViewById(R.id.wv_minute_picker);

        dateWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        hourWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        minuteWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));

        dateWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);

        // Date beans run from now to the same moment one year later; what the hour and minute
        // lists contain is decided inside DateUtils from the flags passed.
        ArrayList<DatePickerBean> beans = DateUtils.buildDateRangeBetween(now, now.plusYears(1));
        ArrayList<DatePickerBean> hours = DateUtils.buildHourList(true, showHours);
        ArrayList<DatePickerBean> minutes = DateUtils.buildMinuteList(true, showMinutes);
        dateAdapter = new DatePickerBeanListAdapter(beans);
        hourAdapter = new DatePickerBeanListAdapter(hours);
        minuteAdapter = new DatePickerBeanListAdapter(minutes);

        // Seeded from now so that confirming without touching any wheel returns the current date
        // and time to the minute.
        pickedTime = new DatePickerBean();
        pickedTime.setYear(now.getYear());
        pickedTime.setMonth(now.getMonthOfYear());
        pickedTime.setDay(now.getDayOfMonth());
        pickedTime.setHour(now.getHourOfDay());
        pickedTime.setMinute(now.getMinuteOfHour());

        dateWheel.setAdapter(dateAdapter);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        dateWheel.setCurrentItem(defaultTime == null ? now.getDayOfYear() - 1 :
                defaultTime.getDayOfYear() - 1);
        // The hour and minute of now are used directly as wheel indexes.
        hourWheel.setCurrentItem(defaultTime == null ? now.getHourOfDay() :
                defaultTime.getHourOfDay());
        minuteWheel.setCurrentItem(defaultTime == null ? now.getMinuteOfHour() :
                defaultTime.getMinuteOfHour());
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
        // Passes the live pickedTime bean, not a copy, so a receiver that keeps it sees later
        // wheel changes until setDefaultShowItem swaps in a new bean.
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(pickedTime);
                }
            }
        });
        // The listeners read the pickedTime field at each call, so after setDefaultShowItem
        // replaces it they update the new bean. Each wheel changes only its own fields: picking
        // another date keeps the chosen hour and minute.
        dateWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pickedTime.setYear(dateAdapter.getBean(index).getYear());
                pickedTime.setMonth(dateAdapter.getBean(index).getMonth());
                pickedTime.setDay(dateAdapter.getBean(index).getDay());
            }
        });
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pickedTime.setHour(hourAdapter.getBean(index).getHour());
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pickedTime.setMinute(minuteAdapter.getBean(index).getMinute());
            }
        });
    }

    /**
     * 是否循环滚动
     *
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setClearVisibility(int visibility) {
        // Tips and clear share one slot: VISIBLE shows clear and hides tips, while any other
        // value, INVISIBLE included, shows tips and hides clear.
        if (visibility == View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
            clearView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            clearView.setVisibility(View.GONE);
        }
    }

    public void setTips(String tips) {
        // Null or empty text falls back to the built-in prompt.
        if (TextUtils.isEmpty(tips)) {
            tipsView.setText("请选择时间");
        } else {
            tipsView.setText(tips);
        }
    }

    /**
     * 设置默认的日期和时间
     *
     * @param defaultShowItem 默认的时间
     */
    public void setDefaultShowItem(DateTime defaultShowItem) {
        // The argument must not be null, since its fields are read straight away below.
        defaultTime = defaultShowItem;

        pickedTime = new DatePickerBean();
        pickedTime.setYear(defaultShowItem.getYear());
        pickedTime.setMonth(defaultShowItem.getMonthOfYear());
        pickedTime.setDay(defaultShowItem.getDayOfMonth());
        pickedTime.setHour(defaultShowItem.getHourOfDay());
        pickedTime.setMinute(defaultShowItem.getMinuteOfHour());

        // The date row is found through the adapter's indexOfDate, while hour and minute use the
        // value itself as the index, e.g. 18:45 selects hour row 18 and minute row 45.
        dateWheel.setCurrentItem(dateAdapter.indexOfDate(defaultShowItem));
        hourWheel.setCurrentItem(defaultTime == null ? now.getHourOfDay() :
                defaultTime.getHourOfDay());
        minuteWheel.setCurrentItem(defaultTime == null ? now.getMinuteOfHour() :
                defaultTime.getMinuteOfHour());
    }

    public void setPickItemListener(PickListener listener) {
        this.listener = listener;
    }

    public interface PickListener {
        void onClear();

        void onCancel();

        void onConfirm(DatePickerBean dateBean);
    }
}

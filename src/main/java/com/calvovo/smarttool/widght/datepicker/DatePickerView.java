/*
 * Provides a five-wheel picker for year, month, day, hour and minute that starts at the data
 * provider's current date and time. init stores those values, and setupWheels fills each wheel
 * with the provider's labels and selects the current ones. Each wheel listener parses its label
 * into one of the shared selected fields; year and month changes also rebuild the day labels and
 * pull the day back with clampDay. Every change is reported to both optional listeners:
 * OnDatePickerListener gets the field type and its text, and OnDatePickerSelectListener gets all
 * five selected values.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.util.ArrayList;

/**
 * 日期时间选择器：年、月、日、时、分
 */
public class DatePickerView extends FrameLayout {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    // 字段类型
    public static final int TYPE_YEAR = 3;
    /**
     * Each TYPE_ constant from TYPE_YEAR to TYPE_MINUTE is the type passed to onFieldSelected for
     * its wheel.
     */
    public static final int TYPE_MONTH = 4;
    public static final int TYPE_DAY = 5;
    public static final int TYPE_HOUR = 6;
    public static final int TYPE_MINUTE = 7;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private Context context;
    private PickerDataProvider dataProvider;
    /**
     * All wheel listeners share these values; each listener updates one of them and reports all
     * five, so every report carries the latest value of every field.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    /**
     * These are the label lists behind the wheels. Listeners index into them by wheel position, so
     * each list must be replaced together with its wheel's adapter.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    private ArrayList<String> minutes;
    private OnDatePickerListener onDatePickerListener;
    private OnDatePickerSelectListener onDatePickerSelectListener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_date_picker, this);
        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);
        dayWheel = (WheelView) findViewById(R.id.wv_choose_day);
        hourWheel = (WheelView) findViewById(R.id.wv_choose_hour);
        minuteWheel = (WheelView) findViewById(R.id.wv_choose_minute);
        dataProvider = new PickerDataProvider();
        // The fields are seeded from the provider's current date and time, so a report from any
        // wheel carries today's values for the wheels not yet moved.
        selectedYear = dataProvider.getCurrentYear();
        selectedMonth = dataProvider.getCurrentMonth();
        selectedDay = dataProvider.getCurrentDay();
        selectedHour = dataProvider.getCurrentHour();
        selectedMinute = dataProvider.getCurrentMinute();
        setupWheels();
    }


    private void setupWheels() {
        // 数据填充
        years = dataProvider.getYearLabels(false);
        months = dataProvider.getMonthLabels();
        days = dataProvider.getDayLabels(-1, -1);

        yearWheel.setAdapter(new ArrayWheelAdapter(years));
        monthWheel.setAdapter(new ArrayWheelAdapter(months));
        dayWheel.setAdapter(new ArrayWheelAdapter(days));
        // 设置当前滚轮数据
        yearWheel.setCurrentItem(dataProvider.indexOfCurrentYear(years));
        monthWheel.setCurrentItem(dataProvider.indexOfCurrentMonth(months));
        dayWheel.setCurrentItem(dataProvider.indexOfCurrentDay(days));

        hours = dataProvider.getHourLabels();
        minutes = dataProvider.getMinuteLabels();

        hourWheel.setAdapter(new ArrayWheelAdapter(hours));
        minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));

        hourWheel.setCurrentItem(dataProvider.indexOfCurrentHour(hours));
        minuteWheel.setCurrentItem(dataProvider.indexOfCurrentMinute(minutes));

        // 监听滚轮
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String yearStr = years.get(i);
                // Drops the label's last character and parses the rest, so four digits plus one
                // suffix character give the year. A remainder that is not a number throws
                // NumberFormatException, and the stripped text is what the field listener
                // receives.
                String strip = yearStr.substring(0, yearStr.length() - 1);
                selectedYear = Integer.parseInt(strip);
                // The day labels depend on the year and month, so they are rebuilt and the
                // selected day is clamped before either listener is told.
                days = dataProvider.getDayLabels(selectedYear, selectedMonth);
                dayWheel.setAdapter(new ArrayWheelAdapter(days));
                clampDay();

                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_YEAR, strip);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });

        // 监听滚轮
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String monthStr = months.get(i);
                String strip = monthStr.substring(0, monthStr.length() - 1);
                // Works like the year wheel: it parses the label, rebuilds the days for the new
                // month, clamps the day and then reports.
                selectedMonth = Integer.parseInt(strip);
                days = dataProvider.getDayLabels(selectedYear, selectedMonth);
                dayWheel.setAdapter(new ArrayWheelAdapter(days));
                clampDay();

                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_MONTH, strip);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });

        // 监听滚轮
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String dayStr = days.get(i);
                String strip = dayStr.substring(0, dayStr.length() - 1);
                // A day change needs no rebuild; only selectedDay changes.
                selectedDay = Integer.parseInt(strip);

                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_DAY, strip);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String hourStr = hours.get(i);
                // Hour and minute labels here are parsed whole, with no character dropped, and the
                // full label text is passed on.
                selectedHour = Integer.parseInt(hourStr);
                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_HOUR, hourStr);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String minuteStr = minutes.get(i);
                selectedMinute = Integer.parseInt(minuteStr);
                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_MINUTE, minuteStr);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });
    }


    /**
     * A selected day past the rebuilt day list moves to its last day, and is reported as picked.
     */
    private void clampDay() {
        // For example, day 31 with 30 labels becomes 30 and the wheel moves to item 29. The select
        // listener is not called here; the caller reports afterwards with the clamped day.
        if (selectedDay > days.size()) {
            selectedDay = days.size();
            dayWheel.setCurrentItem(days.size() - 1);
            if (onDatePickerListener != null) {
                onDatePickerListener.onFieldSelected(TYPE_DAY, String.valueOf(selectedDay));
            }
        }
    }

    /**
     * Rebuilds only the hour and minute wheels at the current time. It replaces their listeners
     * with ones that drop the label's last character before parsing, unlike the listeners set in
     * setupWheels.
     */
    private void setupTimeWheels() {
        // 数据填充
        hours = dataProvider.getHourLabels();
        minutes = dataProvider.getMinuteLabels();
        hourWheel.setAdapter(new ArrayWheelAdapter(hours));
        minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
        // 设置当前滚轮数据
        hourWheel.setCurrentItem(dataProvider.indexOfCurrentHour(hours));
        minuteWheel.setCurrentItem(dataProvider.indexOfCurrentMinute(minutes));
        // 监听滚轮
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String hourStr = hours.get(i);
                String strip = hourStr.substring(0, hourStr.length() - 1);
                selectedHour = Integer.parseInt(strip);
                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_HOUR, strip);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                String minuteStr = minutes.get(i);
                String strip = minuteStr.substring(0, minuteStr.length() - 1);
                selectedMinute = Integer.parseInt(strip);
                if (onDatePickerListener != null) {
                    onDatePickerListener.onFieldSelected(TYPE_MINUTE, strip);
                }
                if (onDatePickerSelectListener != null) {
                    onDatePickerSelectListener.onDateSelected(
                            selectedYear,
                            selectedMonth,
                            selectedDay,
                            selectedHour,
                            selectedMinute);
                }
            }
        });
    }

    /**
     * Resets every selected field to the provider's current date and time and returns them in the
     * order year, month, day, hour, minute. The wheels are not moved, so later reports start from
     * these values.
     */
    public int[] getCurAllDate() {
        selectedYear = dataProvider.getCurrentYear();
        selectedMonth = dataProvider.getCurrentMonth();
        selectedDay = dataProvider.getCurrentDay();
        selectedHour = dataProvider.getCurrentHour();
        selectedMinute = dataProvider.getCurrentMinute();
        return new int[]{selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute};
    }

    /**
     * 日期选择监听
     */
    public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
    }

    /**
     * 日期选择监听
     */
    public void setOnDatePickerSelectListner(OnDatePickerSelectListener onDatePickerSelectListner) {
        // Keeps the method name as spelled; it sets the listener that receives all five values on
        // every wheel change.
        this.onDatePickerSelectListener = onDatePickerSelectListner;
    }



    /**
     * 日期选择监听
     */
    public interface OnDatePickerListener {
        /**
         * @param type  字段类型：年、月、日、时、分
         * @param value 当前值
         */
        void onFieldSelected(int type, String value);
    }

    /**
     * 日期选择监听
     */
    public interface OnDatePickerSelectListener {
        /**
         * Called after any wheel change with all five selected values, the day already clamped.
         */
        void onDateSelected(int year, int month, int day,int hour,int minute);
    }
}

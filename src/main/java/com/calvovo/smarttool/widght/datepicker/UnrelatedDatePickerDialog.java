/*
 * Shows a dialog at the bottom of the screen with three independent wheels. The date wheel holds a
 * range built by DatePickerUtils, and the hour and minute wheels hold full lists; changing one
 * never rebuilds another. UnrelatedDatePickerBuilder supplies the options and must be attached by
 * build() before onCreate reads it. Starting positions come from the builder's selectedTime. Each
 * wheel listener writes its own fields into the shared selectedDate. Confirm passes that bean to
 * the listener, and clear passes null to the same callback.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DatePickerUtils;
import com.calvovo.smarttool.utils.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.joda.time.DateTime;

public class UnrelatedDatePickerDialog extends Dialog {
    /**
     * Captured at construction and read only by setCurrentTime when it is given a null time.
     */
    private DateTime now = DateTime.now();

    private TextView tvTips;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvClear;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private DatePickerBeanListAdapter dateAdapter;
    private DatePickerBeanListAdapter hourAdapter;
    private DatePickerBeanListAdapter minuteAdapter;

    private DatePickerBean selectedDate;

    private UnrelatedDatePickerBuilder builder;

    /**
     * Only build() creates instances; it sets builder before the first show() runs initViews.
     */
    private UnrelatedDatePickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unrelated_date_picker);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        tvCancel = findViewById(R.id.tv_cancel);
        tvTips = findViewById(R.id.tv_tips);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvClear = findViewById(R.id.tv_clear);
        dateWheel = findViewById(R.id.wv_date_picker);
        hourWheel = findViewById(R.id.wv_hour_picker);
        minuteWheel = findViewById(R.id.wv_minute_picker);

        // The clear button and the tips label share the header, and exactly one of them is
        // visible.
        if (builder.showClear) {
            tvClear.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
        } else {
            tvClear.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
        }

        // All three wheels are always cyclic here. The builder's cyclic flag only reaches
        // buildDateRange below.
        applyWheelStyle(dateWheel);
        applyWheelStyle(hourWheel);
        applyWheelStyle(minuteWheel);
        dateWheel.setCyclic(true);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);

        // minTime and maxTime are millisecond timestamps that bound the date list.
        List<DatePickerBean> dateList = DatePickerUtils.buildDateRange(builder.dateFormat, builder.cyclic, builder.minTime, builder.maxTime);
        List<DatePickerBean> hourList = DatePickerUtils.buildHourList(true, builder.hourLabel);
        List<DatePickerBean> minuteList = DatePickerUtils.buildMinuteList(true, builder.minuteLabel);

        dateAdapter = new DatePickerBeanListAdapter(dateList);
        hourAdapter = new DatePickerBeanListAdapter(hourList);
        minuteAdapter = new DatePickerBeanListAdapter(minuteList);
        dateWheel.setAdapter(dateAdapter);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        // When selectedTime is at or after minTime, the date position is the day count from
        // minTime. For example, minTime on the 1st and selectedTime on the 3rd gives 2. A
        // selectedTime earlier than minTime falls back to 0. selectedTime defaults to 0, which
        // passes the >= 0 check. So without setSelectedTime, the hour and minute come from instant
        // 0 in the default time zone, not from now.
        int dateIndex = 0;
        DateTime currentDate = DateTime.now();
        if (builder.selectedTime >= 0) {
            if (builder.minTime <= builder.selectedTime) {
                dateIndex = DateUtils.daysBetween(builder.minTime, builder.selectedTime);
            } else {
                dateIndex = 0;
            }
            currentDate = currentDate.withMillis(builder.selectedTime);
        }
        // The hour of day and minute of hour are used directly as wheel positions. For example,
        // 14:05 selects hour position 14 and minute position 5.
        int hourIndex = currentDate.getHourOfDay();
        int minuteIndex = currentDate.getMinuteOfHour();

        dateWheel.setCurrentItem(dateIndex);
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);

        // Reads the beans at the same positions the wheels were set to, so confirming at once
        // returns what is displayed, year included.
        selectedDate = new DatePickerBean();
        selectedDate.setYear(dateList.get(dateIndex).getYear());
        selectedDate.setMonth(dateList.get(dateIndex).getMonth());
        selectedDate.setDay(dateList.get(dateIndex).getDay());
        selectedDate.setHour(hourList.get(hourIndex).getHour());
        selectedDate.setMinute(minuteList.get(minuteIndex).getMinute());
    }

    private void bindListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                // The builder gives listener no default, so setListener must be called before
                // confirm or clear can be used.
                builder.listener.onDateSelected(selectedDate);
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                // Clear reports null through the same callback as confirm, so the listener must
                // treat null as "no time".
                builder.listener.onDateSelected(null);
            }
        });

        dateWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Year, month and day are taken from the chosen bean; the hour and minute lists
                // stay as they are.
                selectedDate.setYear(dateAdapter.getBean(index).getYear());
                selectedDate.setMonth(dateAdapter.getBean(index).getMonth());
                selectedDate.setDay(dateAdapter.getBean(index).getDay());
            }
        });

        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate.setHour(hourAdapter.getBean(index).getHour());
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate.setMinute(minuteAdapter.getBean(index).getMinute());
            }
        });
    }

    /**
     * GONE removes the column from the layout. selectedDate still keeps the date the wheel was
     * last set to.
     */
    public void setDateWheelVisible(boolean visible) {
        if (visible) {
            dateWheel.setVisibility(View.VISIBLE);
        } else {
            dateWheel.setVisibility(View.GONE);
        }
    }

    public void setCurrentTime(DateTime currentTime) {
        // Positions the date wheel by day of year minus one, so 1 February gives 31. This differs
        // from initViews, which counts days from minTime. The views exist only after onCreate, so
        // call this after show().
        dateWheel.setCurrentItem(currentTime == null ? now.getDayOfYear() - 1 : currentTime.getDayOfYear() - 1);
        hourWheel.setCurrentItem(currentTime == null ? now.getHourOfDay() : currentTime.getHourOfDay());
        minuteWheel.setCurrentItem(currentTime == null ? now.getMinuteOfHour() : currentTime.getMinuteOfHour());
    }

    private void setBuilder(UnrelatedDatePickerBuilder builder) {
        this.builder = builder;
    }

    /**
     * 设置滚轮的显示样式
     */
    public void applyWheelStyle(WheelView wheelView) {
        // Sets the private fields textSize and itemsVisible through reflection, then calls
        // initPaints so the paints pick up the new size. Only the four checked reflection
        // exceptions are caught and printed.
        try {
            Class<?> cls = wheelView.getClass();
            Field textSize = cls.getDeclaredField("textSize");
            textSize.setAccessible(true);
            textSize.setInt(wheelView, getContext().getResources().getDimensionPixelSize(R.dimen.t_18));

            Field itemsVisibleCount = cls.getDeclaredField("itemsVisible");
            itemsVisibleCount.setAccessible(true);
            // Shows 9 rows at once.
            itemsVisibleCount.setInt(wheelView, 9);

            Method initPaints = cls.getDeclaredMethod("initPaints");
            initPaints.setAccessible(true);
            initPaints.invoke(wheelView);

            wheelView.invalidate();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static class UnrelatedDatePickerBuilder {
        private Context context;
        private String dateFormat;
        private boolean cyclic;
        private String hourLabel;
        private String minuteLabel;
        /**
         * Timestamps in milliseconds, all 0 until their setters are called.
         */
        private long minTime;
        private long maxTime;
        private long selectedTime;
        private UnrelatedDateSelectListener listener;
        private boolean showClear;

        /**
         * Defaults: clear button hidden, date list cyclic, and empty hour and minute labels.
         */
        public UnrelatedDatePickerBuilder(Context context) {
            this.showClear = false;
            this.cyclic = true;
            this.dateFormat = "MM月dd日";
            this.hourLabel = "";
            this.minuteLabel = "";
            this.context = context;
        }

        public UnrelatedDatePickerBuilder setMinTime(long minTime) {
            this.minTime = minTime;
            return this;
        }

        public UnrelatedDatePickerBuilder setMaxTime(long maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        /**
         * 设置选中的时间
         *
         * @param time 时间戳
         */
        public UnrelatedDatePickerBuilder setSelectedTime(long time) {
            // A negative time selects the first date and takes hour and minute from DateTime.now().
            this.selectedTime = time;
            return this;
        }

        public UnrelatedDatePickerBuilder setShowClear(boolean showClear) {
            this.showClear = showClear;
            return this;
        }

        public UnrelatedDatePickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /**
         * 设置【日期】列的显示格式
         */
        public UnrelatedDatePickerBuilder setDateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
            return this;
        }

        public UnrelatedDatePickerBuilder setHourLabel(String hourLabel) {
            this.hourLabel = hourLabel;
            return this;
        }

        public UnrelatedDatePickerBuilder setMinuteLabel(String minuteLabel) {
            this.minuteLabel = minuteLabel;
            return this;
        }

        /**
         * 选择结果回调
         */
        public UnrelatedDatePickerBuilder setListener(UnrelatedDateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The dialog keeps this builder and reads it on its first show(), so later setter calls
         * before that show still apply.
         */
        public UnrelatedDatePickerDialog build() {
            UnrelatedDatePickerDialog dialog = new UnrelatedDatePickerDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }

    }

    /**
     * Receives the dialog's selectedDate on confirm, or null when clear is tapped.
     */
    public interface UnrelatedDateSelectListener {
        void onDateSelected(DatePickerBean selectedDate);
    }
}

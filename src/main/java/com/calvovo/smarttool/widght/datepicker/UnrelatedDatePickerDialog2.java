/*
 * Shows a dialog with date, hour and minute wheels whose contents and starting rows come from the
 * nested builder, which build() hands to the private constructor. onCreate inflates the layout and
 * chooses the date list from the builder's base-date, range or whole-year settings, or from a
 * single fixed display date. It then sets the starting rows and seeds pickedBean from baseDate or
 * from the current time. The wheel listeners copy each selection into pickedBean; confirm hands
 * that bean to the builder's listener, while clear hands it null. setDateWheelVisible and
 * setDateTime work on wheels assigned in onCreate, and refreshDateList does nothing before then.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class UnrelatedDatePickerDialog2 extends Dialog {

    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvClear;
    private TextView tvTips;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * Seeded in initViews and updated in place by the listeners; the same instance goes to the
     * listener on every confirm.
     */
    private DatePickerBean pickedBean;
    /**
     * Kept as a field because the date listener and refreshDateList read it; refreshDateList edits
     * its list in place instead of replacing the adapter.
     */
    private DatePickerBeanListAdapter dateAdapter;
    private DatePickerBeanListAdapter hourAdapter;
    private DatePickerBeanListAdapter minuteAdapter;
    private UnrelatedDatePickerBuilder builder;

    /**
     * Captured once when the dialog object is made; most defaults read it, though the range
     * override in initViews and setDisplayDate call DateTime.now() again.
     */
    private DateTime today = DateTime.now();

    public interface UnrelatedDatePickedListener {

        /**
         * Clear delivers null through this callback, confirm the picked bean.
         */
        void onDatePicked(DatePickerBean bean);

    }

    /**
     * Private, so instances come only from UnrelatedDatePickerBuilder.build(), which sets the
     * builder that initViews reads.
     */
    private UnrelatedDatePickerDialog2(Context context) {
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
        Window dialogWindow = this.getWindow();
        // The builder's offset value is what gets passed as the window gravity.
        dialogWindow.setGravity(builder.offset);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        dateWheel = (WheelView) findViewById(R.id.wv_date_picker);
        hourWheel = (WheelView) findViewById(R.id.wv_hour_picker);
        minuteWheel = (WheelView) findViewById(R.id.wv_minute_picker);

        // The clear action and the tip text are toggled as a pair: clearable shows the first and
        // hides the second, otherwise the reverse.
        if (builder.clearable) {
            tvClear.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
        } else {
            tvClear.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
        }

        applyWheelStyle(dateWheel);
        applyWheelStyle(hourWheel);
        applyWheelStyle(minuteWheel);

        // showYear is what sets cyclic scrolling on all three wheels; a display date later turns
        // the date wheel's cycling back off.
        dateWheel.setCyclic(builder.showYear);
        hourWheel.setCyclic(builder.showYear);
        minuteWheel.setCyclic(builder.showYear);

        ArrayList<DatePickerBean> dateList;
        // useBaseDate is checked first and wins over useRange; without selectedDate its range runs
        // from today to one year later.
        if (builder.useBaseDate) {
            if (builder.selectedDate != null) {
                dateList = DateUtils.buildDateRange(today, builder.selectedDate);
            } else {
                dateList = DateUtils.buildDateRange(today, today.plusYears(1));
            }
        } else if (builder.useRange) {
            if (builder.rangeStart != null) {
                dateList = DateUtils.buildDateRange(builder.rangeStart, builder.rangeEnd);
            } else {
                dateList = DateUtils.buildDateRange(builder.rangeStart, today.plusYears(1));
            }
        } else {
            // The default list covers today's year, but it is replaced by buildDateRangeBetween
            // when both range ends are set.
            dateList = DateUtils.buildDateRangeOfYear(today);
            if (builder.rangeStart != null && builder.rangeEnd != null) {
                dateList = DateUtils.buildDateRangeBetween(builder.rangeStart, builder.rangeEnd);
            }
        }
        // includeFuture goes to the hour list and includePast to the minute list.
        ArrayList<DatePickerBean> hourList = DateUtils.buildHourList(true, builder.includeFuture);
        ArrayList<DatePickerBean> minuteList = DateUtils.buildMinuteList(true, builder.includePast);

        // A display date empties whichever list was built and leaves only its own bean, so the
        // date wheel cannot move to another day.
        if (builder.displayBean != null) {
            dateList.clear();
            dateList.add(builder.displayBean);
            dateWheel.setCyclic(false);
        }
        if (builder.dateWheelVisible) {
            dateWheel.setVisibility(View.VISIBLE);
        } else {
            dateWheel.setVisibility(View.GONE);
        }

        // The adapters are made after the list is final, so the display-date replacement above is
        // what the wheel shows.
        dateAdapter = new DatePickerBeanListAdapter(dateList);
        hourAdapter = new DatePickerBeanListAdapter(hourList);
        minuteAdapter = new DatePickerBeanListAdapter(minuteList);
        dateWheel.setAdapter(dateAdapter);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        // 计算日期滚轮的初始位置
        int positon = 0;
        // Non-range example: today is day 40 and baseDate is day 45, so the difference is 5. The else
        // branch adds 39, giving 44, which is baseDate's day of year minus one.
        if (builder.baseDate != null) {
            // With useRange, the offset is measured from rangeStart, e.g. a baseDate three days
            // after rangeStart gives 3.
            if (builder.useRange) {
                positon = DateUtils.daysBetweenDateTime(builder.rangeStart, builder.baseDate);
            } else {
                positon = Days.daysBetween(today.toLocalDate(), builder.baseDate.toLocalDate()).getDays();
            }
            // A zero difference means baseDate falls on the same day as today, or as rangeStart.
            // With useBaseDate it stays 0, the first row; otherwise it becomes that day's day of
            // year minus one.
            if (positon == 0) {
                if (!builder.useBaseDate) {
                    if (builder.useRange) {
                        positon = builder.rangeStart.getDayOfYear() - 1;
                    } else {
                        positon = today.getDayOfYear() - 1;
                    }
                }
            } else {
                // With useBaseDate or useRange on, the difference is used unchanged as the row
                // index.
                if (!builder.useBaseDate && !builder.useRange) {
                    positon = positon + (today.getDayOfYear() - 1);
                }
            }
        }
        // With both range ends set and useRange off, this overrides everything computed above with
        // baseDate's days from 1 January of rangeStart's year, where that list starts.
        if (builder.rangeStart != null && builder.rangeEnd != null) {
            if (builder.baseDate != null) {
                if (!builder.useRange) {
                    positon = Days.daysBetween(builder.rangeStart.withDayOfYear(1).toLocalDate(), builder.baseDate.toLocalDate()).getDays();
                }
            } else {
                if (!builder.useRange) {
                    positon = DateTime.now().getDayOfYear() - 1;
                }
            }
        }
        LogUtils.log("date", "curpos : " + positon);
        // A display date's only row is index 0. Otherwise the computed position is applied only
        // when baseDate is set, and the date wheel starts on today's row, where pickedBean starts.
        dateWheel.setCurrentItem(builder.displayBean != null ? 0 : builder.baseDate != null ? positon : today.getDayOfYear() - 1);
        // Hour and minute rows equal the hour and minute values, e.g. 14:05 selects rows 14 and 5.
        hourWheel.setCurrentItem(builder.baseDate == null ? today.getHourOfDay() : builder.baseDate.getHourOfDay());
        minuteWheel.setCurrentItem(builder.baseDate == null ? today.getMinuteOfHour() : builder.baseDate.getMinuteOfHour());

        pickedBean = new DatePickerBean();
        // pickedBean takes the same source as the starting rows, baseDate or today, so confirming
        // without scrolling returns those values.
        pickedBean.setYear(builder.baseDate == null ? today.getYear() : builder.baseDate.getYear());
        pickedBean.setMonth(builder.baseDate == null ? today.getMonthOfYear() : builder.baseDate.getMonthOfYear());
        pickedBean.setDay(builder.baseDate == null ? today.getDayOfMonth() : builder.baseDate.getDayOfMonth());
        pickedBean.setHour(builder.baseDate == null ? today.getHourOfDay() : builder.baseDate.getHourOfDay());
        pickedBean.setMinute(builder.baseDate == null ? today.getMinuteOfHour() : builder.baseDate.getMinuteOfHour());
        if (builder.displayBean != null) {
            // A display date is the only row shown, so it is the day handed on.
            pickedBean.setYear(builder.displayBean.getYear());
            pickedBean.setMonth(builder.displayBean.getMonth());
            pickedBean.setDay(builder.displayBean.getDay());
        }
    }

    private void bindListeners() {

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnrelatedDatePickerDialog2.this.isShowing()) {
                    UnrelatedDatePickerDialog2.this.dismiss();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always dismisses, then calls the listener with pickedBean.
                if (UnrelatedDatePickerDialog2.this.isShowing()) {
                    UnrelatedDatePickerDialog2.this.dismiss();
                }
                builder.listener.onDatePicked(pickedBean);
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnrelatedDatePickerDialog2.this.isShowing()) {
                    UnrelatedDatePickerDialog2.this.dismiss();
                }
                // The listener receives null here instead of a bean.
                builder.listener.onDatePicked(null);
            }
        });

        dateWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                int year = dateAdapter.getBean(index).getYear();
                int month = dateAdapter.getBean(index).getMonth();
                int day = dateAdapter.getBean(index).getDay();
                // Only positive parts are copied, so a row whose year, month or day is 0 or less
                // keeps the earlier value in pickedBean; e.g. a row with year 0 leaves the
                // previously picked year.
                if (year > 0) {
                    pickedBean.setYear(year);
                }
                if (month > 0) {
                    pickedBean.setMonth(month);
                }
                if (day > 0) {
                    pickedBean.setDay(day);
                }
            }
        });

        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // Hour and minute values are copied straight from their row beans, with no
                // filtering.
                pickedBean.setHour(hourAdapter.getBean(index).getHour());
            }
        });

        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                pickedBean.setMinute(minuteAdapter.getBean(index).getMinute());
            }
        });
    }

    public void refreshDateList(DatePickerBean dateBean) {

        // Before onCreate there is no adapter, so the call returns without doing anything.
        if (dateAdapter == null || dateAdapter.getBeans() == null) {
            return;
        }
        List<DatePickerBean> dateList = dateAdapter.getBeans();
        // The adapter's own list is cleared and refilled, then the adapter is set on the wheel
        // again so the wheel shows the new contents.
        dateList.clear();
        if (dateBean == null) {
            // null restores the whole of today's year, scrolls to today's row and makes the wheel
            // cyclic again; pickedBean changes only when the wheel later reports a selection.
            dateList.addAll(DateUtils.buildDateRangeOfYear(today));
            dateWheel.setAdapter(dateAdapter);
            dateWheel.setCurrentItem(today.getDayOfYear() - 1);
            dateWheel.setCyclic(true);
        } else {
            // A bean gives a single non-cyclic row, the same way a display date does in initViews.
            dateList.add(dateBean);
            dateWheel.setAdapter(dateAdapter);
            dateWheel.setCyclic(false);
        }
    }

    /**
     * dateWheel is assigned in initViews, so this needs onCreate to have run.
     */
    public void setDateWheelVisible(boolean visible){
        if(visible){
            dateWheel.setVisibility(View.VISIBLE);
        }else{
            dateWheel.setVisibility(View.GONE);
        }
    }

    public void setDateTime(DateTime calendarDay) {
        // Only the wheel rows move; the date row is the day of year minus one, e.g. the 34th day
        // gives row 33, and pickedBean is left to the wheel listeners.
        dateWheel.setCurrentItem(calendarDay == null ? today.getDayOfYear() - 1 : calendarDay.getDayOfYear() - 1);
        hourWheel.setCurrentItem(calendarDay == null ? today.getHourOfDay() : calendarDay.getHourOfDay());
        minuteWheel.setCurrentItem(calendarDay == null ? today.getMinuteOfHour() : calendarDay.getMinuteOfHour());
    }

    private void setBuilder(UnrelatedDatePickerBuilder builder) {
        this.builder = builder;
    }

    public static class UnrelatedDatePickerBuilder {

        private Context context;
        private boolean clearable = false;
        /**
         * Read only as the cyclic flag for all three wheels.
         */
        private boolean showYear;
        private boolean dateWheelVisible = true;
        /**
         * When set, the date list is built from today and this flag takes precedence over
         * useRange.
         */
        private boolean useBaseDate = false;
        private boolean useRange = false;
        private boolean includeFuture;
        private boolean includePast;
        private DateTime baseDate;
        private DateTime selectedDate;
        /**
         * Built by setDisplayDate; when non-null, it is the only date row.
         */
        private DatePickerBean displayBean;
        private DateTime rangeStart;
        private DateTime rangeEnd;
        private UnrelatedDatePickedListener listener;

        /**
         * Passed to Window.setGravity in initViews.
         */
        private int offset;

        public UnrelatedDatePickerBuilder(Context context) {
            this.context = context;
        }

        public UnrelatedDatePickerBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }


        public UnrelatedDatePickerBuilder setShowYear(boolean showYear) {
            this.showYear = showYear;
            return this;
        }


        public UnrelatedDatePickerBuilder setClearable(boolean clearable) {
            this.clearable = clearable;
            return this;
        }

        public UnrelatedDatePickerBuilder setDateWheelVisible(boolean visible) {
            this.dateWheelVisible = visible;
            return this;
        }

        public UnrelatedDatePickerBuilder setIncludeFuture(boolean includeFuture) {
            this.includeFuture = includeFuture;
            return this;
        }

        public UnrelatedDatePickerBuilder setIncludePast(boolean includePast) {
            this.includePast = includePast;
            return this;
        }

        public UnrelatedDatePickerBuilder setUseBaseDate(boolean useBaseDate) {
            this.useBaseDate = useBaseDate;
            return this;
        }

        public UnrelatedDatePickerBuilder setUseRange(boolean useRange) {
            this.useRange = useRange;
            return this;
        }

        /**
         * Builds one fixed label bean with the day's year, month and day. The suffix is matched by day, both
         * sides taken at the start of their day.
         */
        public UnrelatedDatePickerBuilder setDisplayDate(DateTime day) {
            if (day == null) {
                this.displayBean = null;
            } else {
                DatePickerBean datePickerBean = new DatePickerBean();
                // The label joins DateUtils.padZero of the month and the day with the 月 and 日
                // characters.
                datePickerBean.setStrValue(DateUtils.padZero(day.getMonthOfYear()) + "月" + DateUtils.padZero(day.getDayOfMonth()) + "日");
                datePickerBean.setYear(day.getYear());
                datePickerBean.setMonth(day.getMonthOfYear());
                datePickerBean.setDay(day.getDayOfMonth());
                // Both sides are moved to the start of their day, so equal millis mean the same
                // calendar day whatever the time of day.
                DateTime nowDay = DateTime.now().withTimeAtStartOfDay();
                day = day.withTimeAtStartOfDay();
                if (day.getMillis() == nowDay.plusDays(-1).getMillis()) {
                    datePickerBean.setSuffix(" 昨天");
                } else if (day.getMillis() == nowDay.plusDays(-2).getMillis()) {
                    datePickerBean.setSuffix(" 前天");
                } else if (day.getMillis() == nowDay.getMillis()) {
                    // Only today's suffix has no leading space, and only this case sets the today
                    // flag.
                    datePickerBean.setSuffix("今天");
                    datePickerBean.setToday(true);
                } else if (day.getMillis() == nowDay.plusDays(1).getMillis()) {
                    datePickerBean.setSuffix(" 明天");
                } else if (day.getMillis() == nowDay.plusDays(2).getMillis()) {
                    datePickerBean.setSuffix(" 后天");
                } else {
                    // Joda's day of week runs from Monday = 1 to Sunday = 7, so subtracting one
                    // indexes weekNamesCn from 0 to 6.
                    datePickerBean.setSuffix(" 周" + DateUtils.weekNamesCn[day.getDayOfWeek() - 1]);
                }
                this.displayBean = datePickerBean;
            }
            return this;
        }

        public UnrelatedDatePickerBuilder setBaseDate(DateTime baseDate) {
            this.baseDate = baseDate;
            return this;
        }

        public UnrelatedDatePickerBuilder setSelectedDate(DateTime day) {
            this.selectedDate = day;
            return this;
        }

        public UnrelatedDatePickerBuilder setRange(DateTime rangeStart, DateTime rangeEnd) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            return this;
        }

        public UnrelatedDatePickerBuilder setListener(UnrelatedDatePickedListener listener) {
            this.listener = listener;
            return this;
        }

        public UnrelatedDatePickerDialog2 build() {
            UnrelatedDatePickerDialog2 dialog = new UnrelatedDatePickerDialog2(context);
            // The builder itself is stored, so later setter calls made before onCreate still
            // apply.
            dialog.setBuilder(UnrelatedDatePickerBuilder.this);
            return dialog;
        }

    }

    /**
     * 此处采用反射处理 textSize 与 itemsVisible 属性，并重新初始化画笔
     *
     * @param mWheelView 要处理的滚轮
     */
    public void applyWheelStyle(WheelView mWheelView) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a subclass of WheelView
            // would throw NoSuchFieldException and keep its default style.
            Field field = mWheelView.getClass().getDeclaredField("textSize");
            field.setAccessible(true);

            // The size is the t_18 dimension converted to whole pixels.
            field.setInt(mWheelView,getContext().getResources().getDimensionPixelSize(R.dimen.t_18));

            field = mWheelView.getClass().getDeclaredField("itemsVisible");
            field.setAccessible(true);
            // Nine rows are made visible.
            field.setInt(mWheelView, 9);

            // initPaints is run again so the paints use the new text size; invalidate then redraws
            // the wheel.
            Method method = mWheelView.getClass().getDeclaredMethod("initPaints");
            method.setAccessible(true);
            method.invoke(mWheelView);

            mWheelView.invalidate();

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

}

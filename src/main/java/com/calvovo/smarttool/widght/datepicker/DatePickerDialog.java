/*
 * Shows a year, month and day wheel picker in a dialog set up entirely by the nested builder,
 * whose build() hands the builder to the private constructor before the dialog is shown. onCreate
 * inflates the layout, fills the three wheels from DateUtils lists starting on today's month and
 * day, and attaches the listeners. Each wheel listener writes its value into the shared
 * pickedBean, and year or month changes rebuild the day list so its length follows the chosen
 * month. Confirm passes pickedBean to the builder's listener; setDate needs onCreate to have run,
 * since it works on the wheels.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DatePickerDialog extends Dialog {
    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvTips;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * One bean for the whole dialog: the wheel listeners update it in place, and the same instance
     * is handed to the listener on every confirm.
     */
    private DatePickerBean pickedBean;
    /**
     * The adapters are fields rather than locals because the listeners read them at selection
     * time; refreshDayAdapter and setDate replace them, and the listeners then index the new
     * lists.
     */
    private DatePickerBeanListAdapter yearAdapter;
    private DatePickerBeanListAdapter monthAdapter;
    private DatePickerBeanListAdapter dayAdapter;
    /**
     * Set by build() right after construction; initViews and the listeners read it, so it must be
     * non-null before onCreate runs.
     */
    private DatePickerBuilder builder;

    /**
     * Captured once when the dialog object is made and never refreshed, so the starting rows
     * follow that moment even if the dialog is shown later.
     */
    private DateTime today = DateTime.now();

    public interface DatePickedListener {

        void onDatePicked(DatePickerBean bean);

    }

    /**
     * Private, so instances come only from DatePickerBuilder.build(), which also supplies the
     * builder that onCreate relies on.
     */
    private DatePickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker_layout);
        // The views must be looked up before bindListeners attaches handlers to them, hence this
        // order.
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window dialogWindow = this.getWindow();
        // builder.gravity is 0 unless setGravity was called.
        dialogWindow.setGravity(builder.gravity);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);
        dayWheel = (WheelView) findViewById(R.id.wv_choose_day);
        yearWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        monthWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        dayWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        yearWheel.setCyclic(builder.cyclic);
        monthWheel.setCyclic(builder.cyclic);
        dayWheel.setCyclic(builder.cyclic);

        tvTips.setText(builder.title);
        // The builder's futureOnly and range go straight into the year list; range is -1 unless
        // setRange was called.
        ArrayList<DatePickerBean> yearList = DateUtils.buildYearListSimple(today, builder.futureOnly, false, builder.range);
        ArrayList<DatePickerBean> monthList = DateUtils.buildMonthListFormat(true, true);
        // The first day list is for today's month, so today's row in it is the day of month minus
        // one.
        ArrayList<DatePickerBean> dayList = DateUtils.buildDayListForMonth(today.getYear(), today.getMonthOfYear(), true, true);
        yearAdapter = new DatePickerBeanListAdapter(yearList);
        monthAdapter = new DatePickerBeanListAdapter(monthList);
        dayAdapter = new DatePickerBeanListAdapter(dayList);
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        pickedBean = new DatePickerBean();
        // The starting year row is the last one when futureOnly is set, otherwise the middle one;
        // with 21 rows, 21 / 2 gives index 10.
        if (builder.futureOnly) {
            pickedBean.setYear(yearList.get(yearList.size() - 1).getYear());
        } else {
            pickedBean.setYear(yearList.get(yearList.size() / 2).getYear());
        }
        // Month and day rows are taken at value minus one, e.g. a month value of 3 and a day value
        // of 5 give indexes 2 and 4, the same positions the wheels are set to below.
        pickedBean.setMonth(monthList.get(today.getMonthOfYear() - 1).getMonth());
        pickedBean.setDay(dayList.get(today.getDayOfMonth() - 1).getDay());

        // Uses the same indexes as pickedBean, so the bean and the wheels agree before any
        // scrolling.
        if (builder.futureOnly) {
            yearWheel.setCurrentItem(yearList.size() - 1);
        } else {
            yearWheel.setCurrentItem(yearList.size() / 2);
        }
        monthWheel.setCurrentItem(today.getMonthOfYear() - 1);
        dayWheel.setCurrentItem(today.getDayOfMonth() - 1);
    }

    private void bindListeners() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatePickerDialog.this.isShowing()) {
                    DatePickerDialog.this.dismiss();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when dismissOnConfirm is set, which is false by default;
                // the listener is called either way, so with the dialog left open, repeated
                // confirms deliver the same bean.
                if (DatePickerDialog.this.isShowing() && builder.dismissOnConfirm) {
                    DatePickerDialog.this.dismiss();
                }
                builder.listener.onDatePicked(pickedBean);
            }
        });

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                pickedBean.setYear(yearAdapter.getBean(index).getYear());
                // A year change can change how many days the selected month has, so the day list
                // is rebuilt after the year is stored.
                refreshDayAdapter();
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                pickedBean.setMonth(monthAdapter.getBean(index).getMonth());
                // A new month can have a different number of days, so the day list and the picked
                // day are refreshed.
                refreshDayAdapter();
            }
        });

        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                pickedBean.setDay(dayAdapter.getBean(index).getDay());
            }
        });
    }

    /**
     * Reads the wheels' current items, not pickedBean. The dayAdapter field is replaced so the day
     * listener indexes the new list. The day index is kept when it still fits the new list, else the
     * last day is selected, and the picked day is re-read.
     */
    private void refreshDayAdapter() {
        ArrayList<DatePickerBean> dayList = DateUtils.buildDayListForMonth(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear(),
                monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth(), true, true);
        dayAdapter = new DatePickerBeanListAdapter(dayList);
        dayWheel.setAdapter(dayAdapter);
        // Example: the 31st is selected (index 30) and the new month's list has 30 rows, so
        // min(30, 29) moves the wheel to index 29.
        int dayIndex = Math.min(dayWheel.getCurrentItem(), dayList.size() - 1);
        dayWheel.setCurrentItem(dayIndex);
        pickedBean.setDay(dayList.get(dayIndex).getDay());
    }

    /**
     * Swaps the year list, turns the wheels to day and picks it, and replaces the year and month
     * listeners set in bindListeners. Only valid after onCreate.
     */
    public void setDate(DateTime day) {
        ArrayList<DatePickerBean> yearList = DateUtils.buildCurrentYearList();
        yearAdapter = new DatePickerBeanListAdapter(yearList);
        yearWheel.setAdapter(yearAdapter);
        // The year row is the offset from the list's first year, e.g. a first year Y and a day in
        // year Y + 3 give index 3.
        yearWheel.setCurrentItem(day.getYear() - yearList.get(0).getYear());
        monthWheel.setCurrentItem(day.getMonthOfYear() - 1);
        dayWheel.setCurrentItem(day.getDayOfMonth() - 1);
        // Year and month are read back through the adapters from the wheel positions just set,
        // then refreshDayAdapter rebuilds the days for that month and re-reads the day.
        pickedBean.setYear(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear());
        pickedBean.setMonth(monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth());
        refreshDayAdapter();
        // This listener replaces the one from bindListeners: picking the first year row swaps the
        // month wheel to DateUtils.buildCurrentMonthList() without rebuilding the days, and any
        // other row rebuilds the day list.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                pickedBean.setYear(yearAdapter.getBean(index).getYear());
                if (index == 0) {
                    ArrayList<DatePickerBean> monthList = DateUtils.buildCurrentMonthList();
                    monthAdapter = new DatePickerBeanListAdapter(monthList);
                    monthWheel.setAdapter(monthAdapter);
                } else {
                    refreshDayAdapter();
                }
            }
        });

        // This month listener also replaces the earlier one: for the current year and month, the
        // day wheel gets DateUtils.buildCurrentDayList() and pickedBean's day is left as it was;
        // otherwise refreshDayAdapter rebuilds the days and re-reads the day.
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                pickedBean.setMonth(monthAdapter.getBean(index).getMonth());
                // Compares against DateTime.now() at selection time, not against the today field.
                if (yearAdapter.getBean(yearWheel.getCurrentItem()).getYear() == DateTime.now().getYear()
                        && monthAdapter.getBean(index).getMonth() == DateTime.now().getMonthOfYear()) {
                    ArrayList<DatePickerBean> dayList = DateUtils.buildCurrentDayList();
                    dayAdapter = new DatePickerBeanListAdapter(dayList);
                    dayWheel.setAdapter(dayAdapter);
                } else {
                    refreshDayAdapter();
                }
            }
        });
    }

    private void setBuilder(DatePickerBuilder builder) {
        this.builder = builder;
    }

    public static class DatePickerBuilder {

        private Context context;
        private boolean futureOnly = false;
        /**
         * -1 is what DateUtils.buildYearListSimple receives when setRange is never called.
         */
        private int range = -1;
        private boolean cyclic;
        private String title;
        private int gravity;
        private DatePickedListener listener;

        /**
         * False by default, so confirm leaves the dialog open unless this is set.
         */
        private boolean dismissOnConfirm;

        public DatePickerBuilder(Context context) {
            this.context = context;
        }

        public DatePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DatePickerBuilder setFutureOnly(boolean futureOnly) {
            this.futureOnly = futureOnly;
            return this;
        }

        public DatePickerBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DatePickerBuilder setRange(int range) {
            this.range = range;
            return this;
        }

        public DatePickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public DatePickerBuilder setDismissOnConfirm(boolean dismissOnConfirm) {
            this.dismissOnConfirm = dismissOnConfirm;
            return this;
        }

        public DatePickerBuilder setListener(DatePickedListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog(context);
            // The builder itself is stored, not a copy, so setters called on it after build() but
            // before onCreate still take effect.
            dialog.setBuilder(DatePickerBuilder.this);
            return dialog;
        }
    }

}

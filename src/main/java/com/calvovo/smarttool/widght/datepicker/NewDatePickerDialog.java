/*
 * Shows a bottom-anchored dialog with three wheels for year, month and day whose entries are
 * strings carrying 年, 月 and 日 suffixes, limited to the range between a start and an end date.
 * NewDatePickerBuilder collects the settings, validates and clamps them in build, and attaches
 * itself to the dialog it creates; initViews reads it when the dialog is created. Moving the year
 * wheel rebuilds the month and day lists, moving the month wheel rebuilds the day list, and each
 * writes the new position back into builder.selectDate. Confirm parses the three current strings
 * into a DatePickerBean for the OnDateConfirmListener.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class NewDatePickerDialog extends Dialog {
    /**
     * Shared with the builder that created this dialog, not copied; the wheel listeners write
     * selectDate back into it.
     */
    private NewDatePickerBuilder builder;

    private Button cancelButton;
    private TextView tipsView;
    private Button confirmButton;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;
    private ArrayWheelAdapter<String> dayAdapter;
    List<String> yearItems;
    List<String> monthItems;
    List<String> dayItems;

    private NewDatePickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_date_picker);
        initViews();
        setListeners();
    }

    /**
     * Depends on setBuilder having run; build() does that before returning the dialog, and
     * onCreate runs only once the dialog is shown.
     */
    private void initViews() {
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialog_anim_style);
        cancelButton = findViewById(R.id.btn_cancel);
        tipsView = findViewById(R.id.tv_tips);
        confirmButton = findViewById(R.id.btn_confirm);
        yearWheel = findViewById(R.id.wv_choose_year);
        monthWheel = findViewById(R.id.wv_choose_month);
        dayWheel = findViewById(R.id.wv_choose_day);
        yearWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        monthWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        dayWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        // Wrap-around for each wheel comes from the builder, where all three flags default to
        // false.
        yearWheel.setCyclic(builder.yearCyclic);
        monthWheel.setCyclic(builder.monthCyclic);
        dayWheel.setCyclic(builder.dayCyclic);

        tipsView.setText(builder.title);
        yearItems = DateUtils.buildYearStrings(builder.startDate, builder.endDate);
        // The month and day ranges depend on where selectDate's year falls. Example: start
        // 2024-03-15 and end in a later year, with select 2024-03-20, gives months 3..12 and days
        // 15..maxDay. With select 2024-05-01 it gives months 3..12 and days 1..maxDay.
        if (builder.startDate.getYear() == builder.selectDate.getYear()) {
            // In startDate's year the months begin at startDate's month and end at lastMonth().
            monthItems = DateUtils.buildMonthStrings(builder.startDate.getMonthOfYear(), lastMonth());
            if (builder.startDate.getMonthOfYear() == builder.selectDate.getMonthOfYear()) {
                // Last day of startDate's month: for 2024-02-10, plus one month is 2024-03-10, day
                // 1 gives 2024-03-01, minus one day gives 2024-02-29, so 29.
                int maxDay = builder.startDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                // Starts at startDate's day so no earlier day of that month is offered; lastDay
                // caps the end at endDate's day when the range also ends in this month.
                dayItems = DateUtils.buildDayStrings(builder.startDate.getDayOfMonth(), lastDay(maxDay));
            } else {
                int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                dayItems = DateUtils.buildDayStrings(1, lastDay(maxDay));
            }
        } else if ((builder.startDate.getYear() < builder.selectDate.getYear()) &&
                (builder.endDate.getYear() >= builder.selectDate.getYear())) {
            // A year after startDate's and no later than endDate's offers months from January,
            // capped by lastMonth in endDate's year.
            monthItems = DateUtils.buildMonthStrings(1, lastMonth());
            int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
            dayItems = DateUtils.buildDayStrings(1, lastDay(maxDay));
        } else if (builder.startDate.getYear() > builder.selectDate.getYear()) {
            monthItems = DateUtils.buildMonthStrings(builder.endDate.getMonthOfYear(),
                    12);
            int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
            dayItems = DateUtils.buildDayStrings(1, maxDay);
        }
        yearAdapter = new ArrayWheelAdapter<>(yearItems);
        monthAdapter = new ArrayWheelAdapter<>(monthItems);
        dayAdapter = new ArrayWheelAdapter<>(dayItems);
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        // The lookups build the same suffixed strings the lists hold, e.g. 2024 becomes "2024年",
        // so each wheel opens on selectDate.
        yearWheel.setCurrentItem(yearItems.indexOf(builder.selectDate.getYear() + "年"));
        monthWheel.setCurrentItem(monthItems.indexOf(builder.selectDate.getMonthOfYear() + "月"));
        dayWheel.setCurrentItem(dayItems.indexOf(builder.selectDate.getDayOfMonth() + "日"));
        setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
    }

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after confirm unless setDismissOnConfirm(true) was called;
                // the listener runs either way.
                if (isShowing() && builder.dismissOnConfirm) {
                    dismiss();
                }
                DatePickerBean new_selected_date = new DatePickerBean();
                // Reads the positions from the wheels rather than from selectDate and strips the
                // suffix, so "2024年" becomes "2024" before TextHelper.parseIntOrZero turns it into
                // a number.
                String year = yearAdapter.getItems().get(yearWheel.getCurrentItem()).replace("年", "");
                String month = monthAdapter.getItems().get(monthWheel.getCurrentItem()).replace("月", "");
                String day = dayAdapter.getItems().get(dayWheel.getCurrentItem()).replace("日", "");
                new_selected_date.setYear(TextHelper.parseIntOrZero(year));
                new_selected_date.setMonth(TextHelper.parseIntOrZero(month));
                new_selected_date.setDay(TextHelper.parseIntOrZero(day));
                // Called without a null check, so a builder whose dialog can be confirmed needs
                // setOnConfirmListener.
                builder.confirmListener.onConfirm(new_selected_date);
            }
        });

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // selectDate is rebuilt from the year wheel before the branches below, because
                // they compare it with startDate and endDate. It is set to the first month and day
                // that the new lists offer.
                long timestamp = DateUtils.parsePattern(
                        yearAdapter.getItems().get(yearWheel.getCurrentItem()) + "1月1日"
                        , "yyyy年MM月dd日").getTime();
                // The year text plus "1月1日", e.g. "2025年1月1日", parses to January 1 of the chosen
                // year; withMillis moves selectDate to that instant and keeps its chronology and
                // time zone.
                builder.selectDate = builder.selectDate.withMillis(timestamp);
                if (builder.startDate.getYear() == builder.selectDate.getYear()) {
                    // In startDate's year the earliest valid date is startDate itself, so
                    // selectDate jumps there and both lists begin at startDate's month and day.
                    builder.selectDate = builder.startDate;
                    monthItems = DateUtils.buildMonthStrings(builder.startDate.getMonthOfYear(), lastMonth());
                    if (builder.startDate.getMonthOfYear() == builder.selectDate.getMonthOfYear()) {
                        int maxDay = builder.startDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                        dayItems = DateUtils.buildDayStrings(builder.startDate.getDayOfMonth(), lastDay(maxDay));
                    } else {
                        int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                        dayItems = DateUtils.buildDayStrings(1, lastDay(maxDay));
                    }
                } else if ((builder.startDate.getYear() < builder.selectDate.getYear()) &&
                        (builder.endDate.getYear() >= builder.selectDate.getYear())) {
                    monthItems = DateUtils.buildMonthStrings(1, lastMonth());
                    // selectDate is January 1 here, so maxDay is 31, and lastDay narrows it only
                    // if the range ends in January of this year.
                    int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                    dayItems = DateUtils.buildDayStrings(1, lastDay(maxDay));
                } else if (builder.startDate.getYear() > builder.selectDate.getYear()) {
                    monthItems = DateUtils.buildMonthStrings(builder.endDate.getMonthOfYear(),
                            12);
                    int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                    dayItems = DateUtils.buildDayStrings(1, maxDay);
                }
                // New adapters replace the old fields because confirm reads monthAdapter and
                // dayAdapter; both wheels go back to item 0, the first month and day of the
                // rebuilt lists.
                monthAdapter = new ArrayWheelAdapter<>(monthItems);
                dayAdapter = new ArrayWheelAdapter<>(dayItems);
                monthWheel.setAdapter(monthAdapter);
                dayWheel.setAdapter(dayAdapter);
                monthWheel.setCurrentItem(0);
                dayWheel.setCurrentItem(0);
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // Builds the first day of the chosen month, e.g. "2025年" + "3月" + "1日", so the day
                // range below is computed for that month.
                long timestamp = DateUtils.parsePattern(
                        yearAdapter.getItems().get(yearWheel.getCurrentItem()) +
                                monthAdapter.getItems().get(monthWheel.getCurrentItem()) + "1日"
                        , "yyyy年MM月dd日").getTime();
                builder.selectDate = builder.selectDate.withMillis(timestamp);
                // Only startDate's own month starts after day 1; every other month starts at 1,
                // and lastDay trims the end in endDate's month.
                if (builder.startDate.getYear() == builder.selectDate.getYear()) {
                    if (builder.startDate.getMonthOfYear() == builder.selectDate.getMonthOfYear()) {
                        int maxDay = builder.startDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                        dayItems = DateUtils.buildDayStrings(builder.startDate.getDayOfMonth(), lastDay(maxDay));
                    } else {
                        int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                        dayItems = DateUtils.buildDayStrings(1, lastDay(maxDay));
                    }
                } else {
                    int maxDay = builder.selectDate.plusMonths(1).withDayOfMonth(1).plusDays(-1).getDayOfMonth();
                    dayItems = DateUtils.buildDayStrings(1, lastDay(maxDay));
                }
                dayAdapter = new ArrayWheelAdapter<>(dayItems);
                dayWheel.setAdapter(dayAdapter);
                dayWheel.setCurrentItem(0);
            }
        });

        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {

            }
        });
    }

    private void setBuilder(NewDatePickerBuilder builder) {
        this.builder = builder;
    }

    /**
     * Last month offered in selectDate's year: endDate's month when the years agree, else 12.
     * Example: end 2025-08-20 with select in 2025 gives 8; select in 2024 gives 12.
     */
    private int lastMonth() {
        return builder.endDate.getYear() == builder.selectDate.getYear()
                ? builder.endDate.getMonthOfYear() : 12;
    }

    /**
     * Last day offered: endDate's day when selectDate shares endDate's year and month, otherwise
     * the given month length. Example: end 2025-08-20 with select in August 2025 gives 20; in July
     * 2025 it gives the passed maxDay, 31.
     */
    private int lastDay(int maxDay) {
        return builder.endDate.getYear() == builder.selectDate.getYear()
                && builder.endDate.getMonthOfYear() == builder.selectDate.getMonthOfYear()
                ? builder.endDate.getDayOfMonth() : maxDay;
    }

    /**
     * Each setter returns the builder for chaining, and build() checks and clamps the dates before
     * creating the dialog. cancelableOnTouchOutside defaults to true, the other flags to false.
     */
    public static class NewDatePickerBuilder {
        private Context context;
        private String title;
        private DateTime startDate;
        private DateTime endDate;
        private DateTime selectDate;
        private boolean yearCyclic;
        private boolean monthCyclic;
        private boolean dayCyclic;
        private boolean dismissOnConfirm;
        private boolean cancelableOnTouchOutside = true;
        private OnDateConfirmListener confirmListener;

        public NewDatePickerBuilder(Context context) {
            this.context = context;
        }

        public NewDatePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NewDatePickerBuilder setStartDate(DateTime startDate) {
            this.startDate = startDate;
            return this;
        }

        public NewDatePickerBuilder setEndDate(DateTime endDate) {
            this.endDate = endDate;
            return this;
        }

        public NewDatePickerBuilder setSelectDate(DateTime selectDate) {
            this.selectDate = selectDate;
            return this;
        }

        public NewDatePickerBuilder setYearCyclic(boolean yearCyclic) {
            this.yearCyclic = yearCyclic;
            return this;
        }

        public NewDatePickerBuilder setMonthCyclic(boolean monthCyclic) {
            this.monthCyclic = monthCyclic;
            return this;
        }

        public NewDatePickerBuilder setDayCyclic(boolean dayCyclic) {
            this.dayCyclic = dayCyclic;
            return this;
        }

        public NewDatePickerBuilder setDismissOnConfirm(boolean dismissOnConfirm) {
            this.dismissOnConfirm = dismissOnConfirm;
            return this;
        }

        public NewDatePickerBuilder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public NewDatePickerBuilder setOnConfirmListener(OnDateConfirmListener l) {
            this.confirmListener = l;
            return this;
        }

        /**
         * Throws RuntimeException for a missing start, end or select date, or a start after the
         * end. A select date outside the range is moved to the nearer bound: start 2024-03-15, end
         * 2025-08-20, select 2023-01-01 becomes 2024-03-15. The dialog receives this builder
         * itself, so later wheel moves change its selectDate.
         */
        public NewDatePickerDialog build() {
            if (startDate == null) {
                throw new RuntimeException("startdate cannot be null");
            } else if (endDate == null) {
                throw new RuntimeException("enddate cannot be null");
            } else if (selectDate == null) {
                throw new RuntimeException("selectdate cannot be null");
            } else if (startDate.getMillis() > endDate.getMillis()) {
                throw new RuntimeException("startdate cannot greater than enddate");
            } else {
                // Comparison is by millis, so a select time earlier on the same day as startDate
                // is also moved to startDate.
                if (selectDate.getMillis() < startDate.getMillis() || selectDate.getMillis() > endDate.getMillis()) {
                    if (selectDate.getMillis() < startDate.getMillis()) {
                        selectDate = startDate;
                    } else if (selectDate.getMillis() > endDate.getMillis()) {
                        selectDate = endDate;
                    } else {
                        throw new RuntimeException("selectdate must be in interval range");
                    }
                }
                NewDatePickerDialog dialog = new NewDatePickerDialog(context);
                dialog.setBuilder(this);
                return dialog;
            }
        }
    }

    public interface OnDateConfirmListener {

        void onConfirm(DatePickerBean datePickerBean);

    }

}

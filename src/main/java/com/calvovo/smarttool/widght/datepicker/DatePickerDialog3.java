/*
 * Shows a date dialog configured by a Builder, with year, month and day wheels backed by lists of
 * DatePickerBean and, in end-time mode, preset buttons for 21 days, one, three or six months, long
 * term and custom. Builder.build creates the dialog and attaches itself as params before the
 * dialog is shown, and initViews then reads params without null checks. The wheel listeners
 * rebuild the month and day lists when the year or month changes, keeping the stored indices in
 * step with the lists. Preset buttons compute an end date from params.relativeDate and display it.
 * Confirm reports long term, the preset end date or the wheel date to the listener as a
 * DatePickerBean.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class DatePickerDialog3 extends Dialog {
    private Button btnCancel;
    private TextView tvTips;
    private Button btnConfirm;

    //时长选项
    private LinearLayout firstRangeLayout;
    private TextView range21DaysView;
    private TextView rangeOneMonthView;
    private TextView rangeThreeMonthView;
    private TextView rangeSixMonthView;

    //长期与自定义日期选项
    private LinearLayout secondRangeLayout;
    private TextView rangeForeverView;
    private TextView rangeCustomView;

    //指示器
    private FrameLayout iconLayout;
    private ImageView indicatorView;

    //结束时间
    private LinearLayout endTimeLayout;
    private TextView endTimeView;

    //滚轮
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private LinearLayout dateLayout;

    private LinearLayout noticeLayout;


    /**
     * Backing lists for the wheels. The month and day lists are replaced when the year or month
     * changes, so a stored index is only meaningful against the current list.
     */
    private ArrayList<DatePickerBean> yearList;
    private ArrayList<DatePickerBean> monthList;
    private ArrayList<DatePickerBean> dayList;
    /**
     * Each adapter wraps the list of the same name and is recreated together with it, so the old
     * adapter must be read before it is replaced.
     */
    private DatePickerBeanListAdapter yearAdapter;
    private DatePickerBeanListAdapter monthAdapter;
    private DatePickerBeanListAdapter dayAdapter;

    /**
     * Set by applyParams from Builder.build. Both initViews and the click handlers read it
     * directly, so the dialog only works when it is created through the Builder.
     */
    private Builder params;

    /**
     * Captured when the dialog is constructed and used by setDate to recognise the current year.
     * The listeners and the range check in setDate call DateTime.now() again instead.
     */
    private DateTime today = DateTime.now();

    /**
     * Indices into yearList, monthList and dayList for the current wheel positions. Confirm reads
     * these, not the wheels, when it reports a wheel date.
     */
    private int selectedYearIndex = 0;
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;

    /**
     * 是否选择了长期
     */
    private boolean longTermSelected = false;


    /**
     * End date computed by the most recent preset button from params.relativeDate. It stays null
     * while relativeDate is null or no preset has run, and Confirm then falls back to the wheels.
     */
    private DateTime selectedDate;

    /**
     * Private, so every instance comes from Builder.build, which also attaches params.
     */
    private DatePickerDialog3(Context context) {
        super(context, R.style.loadDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initViews, because findViewById searches this content.
        setContentView(R.layout.dialog_date_picker_layout);


        // initViews creates the lists and adapters that the wheel callbacks read, so it has to run
        // before setListeners.
        initViews();
        setListeners();
    }


    private void initViews() {
        Window window = getWindow();
        // params.gravity is 0 if the Builder never set it.
        window.setGravity(params.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);//添加动画


        btnCancel = findViewById(R.id.btn_cancel);
        tvTips = findViewById(R.id.tv_tips);
        btnConfirm = findViewById(R.id.btn_confirm);

        //时长选项
        firstRangeLayout = findViewById(R.id.ll_time1);
        range21DaysView = findViewById(R.id.tv_21day);
        rangeOneMonthView = findViewById(R.id.tv_oneMonth);
        rangeThreeMonthView = findViewById(R.id.tv_threeMonth);
        rangeSixMonthView = findViewById(R.id.tv_sixMonth);

        //长期与自定义日期选项
        secondRangeLayout = findViewById(R.id.ll_time2);
        rangeForeverView = findViewById(R.id.tv_forever);
        rangeCustomView = findViewById(R.id.tv_date);

        //指示器
        iconLayout = findViewById(R.id.ll_icon);
        indicatorView = findViewById(R.id.iv_item_indicator);

        //结束时间
        endTimeLayout = findViewById(R.id.ll_endTime);
        endTimeView = findViewById(R.id.tv_endTime);

        //滚轮
        yearWheel = findViewById(R.id.wv_choose_year);
        monthWheel = findViewById(R.id.wv_choose_month);
        dayWheel = findViewById(R.id.wv_choose_day);

        dateLayout = findViewById(R.id.ll_date);

        noticeLayout = findViewById(R.id.ll_notice);



        yearWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        monthWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        dayWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));

        // Sets seven visible rows by reflection. On failure this only prints a stack trace and the
        // wheel keeps its own default.
        limitVisibleItems(yearWheel);
        limitVisibleItems(monthWheel);
        limitVisibleItems(dayWheel);


        yearWheel.setCyclic(params.cyclic);
        monthWheel.setCyclic(params.cyclic);
        dayWheel.setCyclic(params.cyclic);

        tvTips.setText(params.title);

        // The year listener and setDate both treat index 0 of yearList as the current year.
        yearList = DateUtils.buildCurrentYearList();
        monthList = DateUtils.buildCurrentMonthList();
        dayList = DateUtils.buildCurrentDayList();

        yearAdapter = new DatePickerBeanListAdapter(yearList);
        monthAdapter = new DatePickerBeanListAdapter(monthList);
        dayAdapter = new DatePickerBeanListAdapter(dayList);


        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        // Every wheel starts at its first item, which matches the initial value 0 of the selected
        // indices.
        yearWheel.setCurrentItem(0);
        monthWheel.setCurrentItem(0);
        dayWheel.setCurrentItem(0);


        // setDate can override these positions, but it ignores dates before today or after 31
        // December of next year.
        if (params.date != null) {
            setDate(params.date);
        }

        // In end-time mode the preset rows replace the wheels and 21 days is preselected, with the
        // same view states the 21-day button sets.
        if (params.showEndTime) {
            setOptionVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.VISIBLE);

            range21DaysView.setSelected(true);
            rangeOneMonthView.setSelected(false);
            rangeThreeMonthView.setSelected(false);
            rangeSixMonthView.setSelected(false);
            rangeForeverView.setSelected(false);
            rangeCustomView.setSelected(false);

            longTermSelected = false;

            // For example, a relative date on day 15 of a 31-day month plus 21 days gives day 5 of
            // the next month. Without a relative date no end date is shown and selectedDate stays
            // null.
            if (params.relativeDate != null) {
                selectedDate = params.relativeDate.plusDays(21);
                endTimeView.setText(selectedDate.getYear() + "年" + selectedDate.getMonthOfYear() + "月" + selectedDate.getDayOfMonth() + "日");
            }
        }

    }

    /**
     * Shows or hides the three option rows together and always gives the wheel row the opposite
     * state. The custom handler re-shows the wheels after calling this.
     */
    private void setOptionVisibility(int visibility) {
        firstRangeLayout.setVisibility(visibility);
        secondRangeLayout.setVisibility(visibility);
        iconLayout.setVisibility(visibility);
        dateLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Wires the buttons and wheels. The handlers use views, lists and adapters created in
     * initViews.
     */
    private void setListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is notified, and only when
                // params.dismissOnConfirm is set. Otherwise it stays open after reporting.
                if (isShowing() && params.dismissOnConfirm) {
                    dismiss();
                }

                // Without a listener, Confirm does nothing beyond the optional dismiss.
                if (params.listener != null) {
                    DatePickerBean selectedDate = new DatePickerBean();

                    // Order matters: long term is checked first, then any other preset. The wheel
                    // values are used for the custom option, whenever the option rows are not
                    // visible, or when no end date has been computed for the preset.
                    if (rangeForeverView.isSelected() && firstRangeLayout.getVisibility() == View.VISIBLE) {
                        selectedDate.setForEver(true);
                        params.listener.onDateSelected(selectedDate);
                    } else if (!rangeCustomView.isSelected() && firstRangeLayout.getVisibility() == View.VISIBLE
                            && DatePickerDialog3.this.selectedDate != null) {
                        // Preset branch: splits the Joda end date into year, month (1 to 12) and
                        // day of month.
                        selectedDate.setYear(DatePickerDialog3.this.selectedDate.getYear());
                        selectedDate.setMonth(DatePickerDialog3.this.selectedDate.getMonthOfYear());
                        selectedDate.setDay(DatePickerDialog3.this.selectedDate.getDayOfMonth());
                        params.listener.onDateSelected(selectedDate);
                    } else {
                        // Wheel branch: reads through the stored indices, so they must lie inside
                        // the current lists or get() throws IndexOutOfBoundsException.
                        selectedDate.setYear(yearList.get(selectedYearIndex).getYear());
                        selectedDate.setMonth(monthList.get(selectedMonthIndex).getMonth());
                        selectedDate.setDay(dayList.get(selectedDayIndex).getDay());
                        params.listener.onDateSelected(selectedDate);
                    }
                }
            }
        });


        // A year change rebuilds the month list for that year and keeps the previously chosen
        // month when the new list has it, falling back to index 0 otherwise. It then rebuilds the
        // day list.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                selectedYearIndex = index;

                if (index == 0) {   //如果是今年
                    // The month is read before the adapter is replaced, because afterwards the
                    // wheel position refers to the new list.
                    int selectedMonth = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
                    monthList = DateUtils.buildCurrentMonthList();

                    monthAdapter = new DatePickerBeanListAdapter(monthList);
                    monthWheel.setAdapter(monthAdapter);

                    int selectIndex = 0;

                    // Linear search for the old month. Without a match the first entry is
                    // selected.
                    for (int i = 0; i < monthList.size(); i++){
                        if (monthList.get(i).getMonth() == selectedMonth) {
                            selectIndex = i;
                        }
                    }
                    selectedMonthIndex = selectIndex;
                    monthWheel.setCurrentItem(selectIndex);

                } else {    //如果不是今年
                    // Same steps as the branch above, but the month list comes from
                    // buildMonthListFormat(true, true).
                    int selectedMonth = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
                    // 明年的月份
                    monthList = DateUtils.buildMonthListFormat(true, true);

                    monthAdapter = new DatePickerBeanListAdapter(monthList);
                    monthWheel.setAdapter(monthAdapter);

                    int selectIndex = 0;

                    for (int i = 0; i < monthList.size(); i++){
                        if (monthList.get(i).getMonth() == selectedMonth) {
                            selectIndex = i;
                        }
                    }

                    selectedMonthIndex = selectIndex;
                    monthWheel.setCurrentItem(selectIndex);
                }


                //如果选中了今年和本月
                if (yearAdapter.getBean(index).getYear() == DateTime.now().getYear() &&
                        monthAdapter.getBean(selectedMonthIndex).getMonth() == DateTime.now().getMonthOfYear()) {
                    // For the current year and month the days come from buildCurrentDayList, and
                    // the previous day is kept when it is present. Any other year and month goes
                    // through updateDayWheel.
                    int selectedDay = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
                    dayList = DateUtils.buildCurrentDayList();

                    dayAdapter = new DatePickerBeanListAdapter(dayList);
                    dayWheel.setAdapter(dayAdapter);

                    int selectIndex = 0;

                    for (int i = 0; i < dayList.size(); i++){
                        if (dayList.get(i).getDay() ==  selectedDay) {
                            selectIndex = i;
                        }
                    }

                    selectedDayIndex = selectIndex;
                    dayWheel.setCurrentItem(selectIndex);
                } else {
                    // Any other year and month pair gets a day list built for that pair.
                    updateDayWheel();
                }
            }
        });

        // A month change only rebuilds the day list. The year list never changes after initViews.
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                selectedMonthIndex = index;

                if (yearAdapter.getBean(selectedYearIndex).getYear() == DateTime.now().getYear() &&
                        monthAdapter.getBean(index).getMonth() == DateTime.now().getMonthOfYear()) {
                    int selectedDay = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
                    dayList = DateUtils.buildCurrentDayList();

                    dayAdapter = new DatePickerBeanListAdapter(dayList);
                    dayWheel.setAdapter(dayAdapter);

                    int selectIndex = 0;

                    for (int i = 0; i < dayList.size(); i++){
                        if (dayList.get(i).getDay() ==  selectedDay) {
                            selectIndex = i;
                        }
                    }

                    selectedDayIndex = selectIndex;
                    dayWheel.setCurrentItem(selectIndex);
                } else {
                    updateDayWheel();
                }
            }
        });

        // Only the index is recorded, because no other list depends on the chosen day.
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                selectedDayIndex = index;
            }
        });


        // Each preset handler selects only its own view and clears longTermSelected. It shows the
        // option rows, which hides the wheels, and the end-time row, and when a relative date
        // exists it stores and displays the end date.
        range21DaysView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range21DaysView.setSelected(true);
                rangeOneMonthView.setSelected(false);
                rangeThreeMonthView.setSelected(false);
                rangeSixMonthView.setSelected(false);
                rangeForeverView.setSelected(false);
                rangeCustomView.setSelected(false);

                longTermSelected = false;

                setOptionVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);

                endTimeLayout.setVisibility(View.VISIBLE);

                if (DatePickerDialog3.this.params.relativeDate != null) {
                    selectedDate = DatePickerDialog3.this.params.relativeDate.plusDays(21);

                    endTimeView.setText(selectedDate.getYear() + "年" + selectedDate.getMonthOfYear() + "月" + selectedDate.getDayOfMonth() + "日");
                }
            }
        });

        rangeOneMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range21DaysView.setSelected(false);
                rangeOneMonthView.setSelected(true);
                rangeThreeMonthView.setSelected(false);
                rangeSixMonthView.setSelected(false);
                rangeForeverView.setSelected(false);
                rangeCustomView.setSelected(false);

                longTermSelected = false;

                if (DatePickerDialog3.this.params.relativeDate != null) {
                    // Joda-Time's plusMonths clamps to the last valid day. For example, day 31
                    // plus one month into a 30-day month gives day 30.
                    selectedDate = DatePickerDialog3.this.params.relativeDate.plusMonths(1);
                    endTimeView.setText(selectedDate.getYear() + "年" + selectedDate.getMonthOfYear() + "月" + selectedDate.getDayOfMonth() + "日");
                }


                setOptionVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                endTimeLayout.setVisibility(View.VISIBLE);

            }
        });

        rangeThreeMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range21DaysView.setSelected(false);
                rangeOneMonthView.setSelected(false);
                rangeThreeMonthView.setSelected(true);
                rangeSixMonthView.setSelected(false);
                rangeForeverView.setSelected(false);
                rangeCustomView.setSelected(false);

                longTermSelected = false;

                if (DatePickerDialog3.this.params.relativeDate != null) {
                    selectedDate = DatePickerDialog3.this.params.relativeDate.plusMonths(3);
                    endTimeView.setText(selectedDate.getYear() + "年" + selectedDate.getMonthOfYear() + "月" + selectedDate.getDayOfMonth() + "日");
                }

                setOptionVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                endTimeLayout.setVisibility(View.VISIBLE);

            }
        });

        rangeSixMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range21DaysView.setSelected(false);
                rangeOneMonthView.setSelected(false);
                rangeThreeMonthView.setSelected(false);
                rangeSixMonthView.setSelected(true);
                rangeForeverView.setSelected(false);
                rangeCustomView.setSelected(false);


                longTermSelected = false;

                if (DatePickerDialog3.this.params.relativeDate != null) {
                    selectedDate = DatePickerDialog3.this.params.relativeDate.plusMonths(6);
                    endTimeView.setText(selectedDate.getYear() + "年" + selectedDate.getMonthOfYear() + "月" + selectedDate.getDayOfMonth() + "日");
                }

                setOptionVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                endTimeLayout.setVisibility(View.VISIBLE);

            }
        });

        // Long term hides the end-time row and shows the notice. selectedDate keeps any earlier
        // preset value, but Confirm checks this view's selected state first.
        rangeForeverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range21DaysView.setSelected(false);
                rangeOneMonthView.setSelected(false);
                rangeThreeMonthView.setSelected(false);
                rangeSixMonthView.setSelected(false);
                rangeForeverView.setSelected(true);
                rangeCustomView.setSelected(false);

                longTermSelected = true;
                endTimeView.setText("长期");

                setOptionVisibility(View.VISIBLE);

                endTimeLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);

            }
        });

        // Custom keeps the option rows visible and shows the wheel row again after
        // setOptionVisibility has hidden it. Confirm then reads the wheel indices.
        rangeCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range21DaysView.setSelected(false);
                rangeOneMonthView.setSelected(false);
                rangeThreeMonthView.setSelected(false);
                rangeSixMonthView.setSelected(false);
                rangeForeverView.setSelected(false);
                rangeCustomView.setSelected(true);

                longTermSelected = false;

                setOptionVisibility(View.VISIBLE);

                endTimeLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);

                // This has to follow setOptionVisibility, which has just set the wheel row to
                // GONE.
                dateLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Moves the wheels to date when it falls between today and 31 December of next year, inclusive
     * and compared by day. Outside that range it returns silently. It needs initViews to have run,
     * because it uses the wheels, lists and adapters.
     */
    public void setDate(DateTime date) {
        if (date.withTimeAtStartOfDay().isBefore(DateTime.now().withTimeAtStartOfDay())) {
            return;
        }

        // Latest allowed day: 31 December of next year at the start of that day.
        DateTime lastest = DateTime.now().plusYears(1).withMonthOfYear(12).withDayOfMonth(31).withTimeAtStartOfDay();
        if (date.withTimeAtStartOfDay().isAfter(lastest)) {
            return;
        }

        int selectedYear = date.getYear();
        int selectedMonth = date.getMonthOfYear();
        int selectedDay = date.getDayOfMonth();

        // The current year maps to index 0 and any other accepted year to index 1.
        if (selectedYear == today.getYear()) {
            yearWheel.setCurrentItem(0);
            selectedYearIndex = 0;

            int selectIndex = 0;

            for (int i = 0; i < monthList.size(); i++){
                if (monthList.get(i).getMonth() == selectedMonth) {
                    selectIndex = i;
                }
            }

            selectedMonthIndex = selectIndex;
            monthWheel.setCurrentItem(selectIndex);

            // Month index 0 reuses the day list already held, which initViews built for the
            // current month. Any other index gets a list built for that year and month.
            if (selectIndex == 0) {
                selectIndex = 0;

                for (int i = 0; i < dayList.size(); i++){
                    if (dayList.get(i).getDay() ==  selectedDay) {
                        selectIndex = i;
                    }
                }

                selectedDayIndex = selectIndex;
                dayWheel.setCurrentItem(selectIndex);

            } else {
                dayList = DateUtils.buildDayListForMonth(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear(), monthAdapter.getBean(selectIndex).getMonth(), true, true);
                dayAdapter = new DatePickerBeanListAdapter(dayList);
                dayWheel.setAdapter(dayAdapter);

                selectIndex = 0;

                for (int i = 0; i < dayList.size(); i++){
                    if (dayList.get(i).getDay() ==  selectedDay) {
                        selectIndex = i;
                    }
                }

                selectedDayIndex = selectIndex;
                dayWheel.setCurrentItem(selectIndex);
            }
        } else {
            // For next year the month list is rebuilt, and month and day map straight to indices
            // month - 1 and day - 1. For example, month 3 and day 10 become indices 2 and 9.
            selectedYearIndex = 1;

            yearWheel.setCurrentItem(1);

            // 明年的月份
            monthList = DateUtils.buildMonthListFormat(true, true);


            monthAdapter = new DatePickerBeanListAdapter(monthList);
            monthWheel.setAdapter(monthAdapter);
            monthWheel.setCurrentItem(selectedMonth - 1);
            selectedMonthIndex = selectedMonth - 1;

            dayList = DateUtils.buildDayListForMonth(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear(), monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth(), true, true);
            dayAdapter = new DatePickerBeanListAdapter(dayList);
            dayWheel.setAdapter(dayAdapter);
            dayWheel.setCurrentItem(selectedDay - 1);
            selectedDayIndex = selectedDay - 1;
        }
    }

    /**
     * Rebuilds the day list for the wheel's year and monthList[selectedMonthIndex] and keeps the
     * previous day if the new list contains it. Otherwise it uses index 0; for example, day 31
     * falls back to index 0 when the new list ends at 30.
     */
    private void updateDayWheel() {
        //没有选中今年本月

        int selectDay = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
        // This uses selectedMonthIndex rather than the month wheel, so callers set that index
        // first, as both wheel listeners do.
        dayList = DateUtils.buildDayListForMonth(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear(), monthList.get(selectedMonthIndex).getMonth(), true, true);
        dayAdapter = new DatePickerBeanListAdapter(dayList);
        dayWheel.setAdapter(dayAdapter);

        int selectIndex = 0;

        for (int i = 0; i < dayList.size(); i++){
            if (dayList.get(i).getDay() ==  selectDay) {
                selectIndex = i;
            }
        }

        selectedDayIndex = selectIndex;
        dayWheel.setCurrentItem(selectIndex);
    }


    /**
     * Called only by Builder.build, before the dialog is shown.
     */
    private void applyParams(Builder builder) {
        this.params = builder;
    }

    /**
     * Receives either a bean with forEver set, or one holding year, month (1 to 12) and day.
     */
    public interface DateSelectListener {
        public void onDateSelected(DatePickerBean selectedDate);
    }

    /**
     * The dialog keeps a reference to this Builder, not a copy. Setters called after build()
     * therefore still affect values read later, such as listener, dismissOnConfirm and
     * relativeDate at click time.
     */
    public static class Builder {
        private Context context;
        private DateSelectListener listener;

        private DateTime date;
        private int gravity;
        private boolean showEndTime;
        private boolean cyclic;
        private boolean dismissOnConfirm;
        private boolean allowEmpty = false;
        private int limit = -1;
        private String title;

        /**
         * Base date for the preset end dates. If it is null, the presets show no end date and
         * Confirm uses the wheels.
         */
        private DateTime relativeDate;

        public Builder(Context relativeContext) {
            this.context = relativeContext;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setAllowEmpty(boolean empty) {
            this.allowEmpty = empty;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setShowEndTime(boolean showEndTime) {
            this.showEndTime = showEndTime;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setRelativeDate(DateTime calendarDay) {
            this.relativeDate = calendarDay;
            return this;
        }


        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setDismissOnConfirm(boolean dismiss) {
            this.dismissOnConfirm = dismiss;
            return this;
        }

        public Builder setDate(DateTime date) {
            this.date = date;
            return this;
        }

        public Builder setListener(DateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The dialog's views are only created in onCreate, when the dialog is first shown.
         */
        public DatePickerDialog3 build() {
            DatePickerDialog3 datePickerDialog = new DatePickerDialog3(context);
            datePickerDialog.applyParams(this);
            return datePickerDialog;
        }

    }

    // 通过反射把滚轮的可见条目数设为 7
    public void limitVisibleItems(WheelView view) {
        // Looks up itemsVisible as a field declared on the runtime class of the wheel. If no such
        // field exists, getDeclaredField throws and the exception is only printed.
        try {
            Field itemsVisibleField = view.getClass().getDeclaredField("itemsVisible");
            itemsVisibleField.setAccessible(true);
            itemsVisibleField.setInt(view, 7);

            // Redraws the wheel so the new row count takes effect.
            view.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

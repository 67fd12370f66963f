/*
 * Bottom-anchored picker with two tabs: a week wheel covering every week of every month from last
 * year through next year, and year and month wheels. onCreate builds the views, fills both
 * pickers, then opens the tab chosen by tabIndex. Selecting a week row updates selectedWeekIndex,
 * which the week adapter reads to colour its rows. On confirm the dialog closes and, if a listener
 * is set, reports year, 1-based month and week from whichever tab is visible, with week 0 for a
 * month choice.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.WeekWithDayPicker;
import com.calvovo.smarttool.utils.PickerDataProvider;
import com.calvovo.smarttool.utils.WeekUtils;
import com.calvovo.smarttool.widght.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.joda.time.DateTime;

public class WeekMonthPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * 标题布局
     */
    private LinearLayout pageLabelLayout;
    /**
     * 标题文字
     */
    private TextView cancelText,monthText, confirmText, tipsText, weekTab, monthTab;
    /**
     * 日期选择布局
     */
    private LinearLayout dateLayout;
    /**
     * 周选择器
     */
    private WheelView weekWheel;
    /**
     * 月选择器
     */
    private com.bigkoo.pickerview.lib.WheelView monthWheel, yearWheel;

    /**
     * One entry per week row, in year, month and week order; list positions match adapter
     * positions and selectedWeekIndex.
     */
    ArrayList<WeekWithDayPicker> weekDays;
    private PickerDataProvider pickerHelper = new PickerDataProvider();
    private LinearLayout weekContent;
    private LinearLayout monthContent;
    private OnDateSelectedListener listener;
    /**
     * Labels shown by the year and month wheels; confirm turns the chosen label into a number by
     * dropping its last character.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    /**
     * Index into weekDays of the highlighted week, shared with WeekWheelAdapter for its row
     * colours and read by confirm.
     */
    private int selectedWeekIndex = 0;
    /**
     * Read once in initViews: 0 or less opens the month tab, above 0 the week tab.
     */
    private int tabIndex = 0;
    private Context context;
    private Calendar calendar;
    /**
     * 选择日期接口
     */
    public interface OnDateSelectedListener {
        /**
         * month is 1-based in both branches; week is 0 when the month tab was confirmed.
         */
        void onDateSelected(int year, int month, int week);
    }

    public WeekMonthPickerDialog(Context context, Calendar calendar) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.calendar = calendar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, not in the constructor, so tabIndex and the listener can be set at
        // any time before the first show().
        setContentView(R.layout.dialog_month_long_quadrant_choose);
        initViews();
        setClickListeners();
    }


    private void initViews() {
        Window window = this.getWindow();
        // Anchored to the bottom edge at full width, with the height following the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        cancelText = (TextView) findViewById(R.id.tv_cancel);
        weekTab = (TextView) findViewById(R.id.tvSelectWeek);
        monthTab = (TextView) findViewById(R.id.tvSelectMonth);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        confirmText = (TextView) findViewById(R.id.tv_confirm );
        pageLabelLayout = (LinearLayout) findViewById(R.id.llyt_page_label);
        dateLayout = (LinearLayout) findViewById(R.id.date_linear);
        weekContent = (LinearLayout) findViewById(R.id.llWeekContent);
        monthContent = (LinearLayout) findViewById(R.id.llMonthContent);
        weekWheel = (WheelView) findViewById(R.id.wv_choose_week);
        monthText = (TextView ) findViewById(R.id.tvMonth);
        yearWheel = (com.bigkoo.pickerview.lib.WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (com.bigkoo.pickerview.lib.WheelView) findViewById(R.id.wv_choose_month);
        // These starting states are overwritten by the tab switch at the end of this method.
        monthTab.setSelected(false);
        weekTab.setSelected(true);
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMonthTab();
            }
        });
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeekTab();
            }
        });
        // Both tabs' wheels are filled up front; switching tabs only toggles visibility, so each
        // wheel keeps its position while hidden.
        initWeekWheel();
        initPickers();
        if (tabIndex <= 0) {
            selectMonthTab();
        }else{
            selectWeekTab();
        }
    }

    /**
     * Shows the week content and swaps colours so the active tab text uses _fff and the other
     * _598efc; confirm later picks its branch from which content is visible.
     */
    private void selectWeekTab() {
        weekTab.setSelected(true);
        monthTab.setSelected(false);
        weekContent.setVisibility(View.VISIBLE);
        monthContent.setVisibility(View.GONE);
        weekTab.setTextColor(getContext().getResources().getColor(R.color._fff));
        monthTab.setTextColor(getContext().getResources().getColor(R.color._598efc));
    }

    private void selectMonthTab() {
        weekTab.setSelected(false);
        monthTab.setSelected(true);
        weekContent.setVisibility(View.GONE);
        monthContent.setVisibility(View.VISIBLE);
        weekTab.setTextColor(getContext().getResources().getColor(R.color._598efc));
        monthTab.setTextColor(getContext().getResources().getColor(R.color._fff));
    }

    /**
     * Both wheels start at the current year and month indices given by PickerDataProvider, and
     * they stop at the ends instead of wrapping.
     */
    private void initPickers() {
        years = pickerHelper.getYearLabelsFrom2000(false);
        months = pickerHelper.getMonthLabels();
        yearWheel.setAdapter(new ArrayWheelAdapter<>(years));
        monthWheel.setAdapter(new ArrayWheelAdapter<>(months));
        yearWheel.setCurrentItem(pickerHelper.indexOfCurrentYear(years));
        monthWheel.setCurrentItem(pickerHelper.indexOfCurrentMonth(months));
        yearWheel.setCyclic(false);
        monthWheel.setCyclic(false);
    }

    /**
     * Builds weekDays for three calendar years centred on today, marks today's row as selected,
     * and points the wheel at it.
     */
    private void initWeekWheel() {
        Calendar today = WeekUtils.getChinaCalendar();
        weekDays = new ArrayList<>();
        Calendar chinaCalendar = WeekUtils.getChinaCalendar();
        chinaCalendar.set(Calendar.DAY_OF_MONTH, 1); // a shorter month must not roll into the next
        // Example: a month whose getActualMaximum(WEEK_OF_MONTH) is 5 adds rows for weeks 1 to 5,
        // so the list holds 36 months of 4 to 6 rows each.
        for (int year = today.get(Calendar.YEAR) - 1; year <= today.get(Calendar.YEAR) + 1; year++) {
            chinaCalendar.set(Calendar.YEAR, year);
            for (int month = 0; month < 12; month++) {
                chinaCalendar.set(Calendar.MONTH, month);
                for (int week = 1; week <= chinaCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH); week++) {
                    weekDays.add(new WeekWithDayPicker(year, month, week));
                    // Today's week is counted from Monday, as the rows are.
                    if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)) {
                        // If no row matches today, selectedWeekIndex keeps its earlier value, 0 on
                        // the first build.
                        if (week == today.get(Calendar.WEEK_OF_MONTH)) {
                            selectedWeekIndex = weekDays.size() - 1;
                        }
                    }
                }
            }
        }
        // The header shows the selected week's year and its month plus one, e.g. stored month
        // index 2 is displayed as 3.
        WeekWithDayPicker selectedWeek = weekDays.get(selectedWeekIndex);
        monthText.setText(selectedWeek.getYear() + "年" + (selectedWeek.getMonth() + 1) + "月");
        final WeekWheelAdapter weekAdapter = new WeekWheelAdapter(weekDays);
        weekWheel.setAdapter(weekAdapter);
        // Scrolling updates the header, the shared selectedWeekIndex read by confirm and
        // bindWeekViewHolder, and the adapter's own selected position.
        weekWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                WeekWithDayPicker selectedWeek = weekDays.get(position);
                monthText.setText(selectedWeek.getYear() + "年" + (selectedWeek.getMonth() + 1) + "月");
                selectedWeekIndex = position;
                weekAdapter.setSelectedPosition(selectedWeekIndex);
            }
        });
        // Brings today's row into view when the dialog opens.
        weekWheel.getRecyclerView().smoothScrollToPosition(selectedWeekIndex);
    }

    private void setClickListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports; nothing is reported when no listener is set or when
                // neither content is visible.
                dismiss();
                if (listener != null) {
                    if (monthContent.getVisibility() == View.VISIBLE) {
                        String year = years.get(yearWheel.getCurrentItem());
                        // Strips the single trailing suffix character, so a label such as "12月"
                        // yields 12; if what remains is not an integer, parseInt throws
                        // NumberFormatException.
                        String yearStr = year.substring(0, year.length() - 1);
                        String month = months.get(monthWheel.getCurrentItem());
                        String monthStr = month.substring(0, month.length() - 1);
                        // Week 0 marks a whole-month choice.
                        listener.onDateSelected(Integer.parseInt(yearStr), Integer.parseInt(monthStr), 0);
                    } else if (weekContent.getVisibility() == View.VISIBLE) {
                        WeekWithDayPicker selectedWeek = weekDays.get(selectedWeekIndex);
                        // Stored months are 0-based Calendar values, so 1 is added to match the
                        // month branch.
                        listener.onDateSelected(selectedWeek.getYear(), selectedWeek.getMonth() + 1, selectedWeek.getWeek());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 设置日期选择监听
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds weekDays to the custom WheelView; each row shows its week number and the day of month
     * of each of its days, highlighted when its position equals selectedWeekIndex.
     */
    class WeekWheelAdapter extends WheelView.WheelAdapter {

        private final List<WeekWithDayPicker> weekList;

        public WeekWheelAdapter(List<WeekWithDayPicker> weekList) {
            this.weekList = weekList;
        }

        @Override
        public int getItemCount() {
            return weekList.size();
        }

        @Override
        public WeekViewHolder createViewHolder(LayoutInflater inflater, int viewType) {
           // Inflated without a parent, so the layout params of the row's root in XML are not
           // applied.
           return new WeekViewHolder(inflater.inflate(R.layout.layout_wheel_week_with_day,null,false));
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWeekViewHolder((WeekViewHolder) holder, position);
        }

        public void bindWeekViewHolder(WeekViewHolder holder, int position) {
            WeekWithDayPicker current = weekList.get(position);
            holder.weekText.setText("第" + current.getWeek() + "周 ");
            // Rebuilds the row's dates: set year, month and week of month, then step back to the
            // week's first day.
            Calendar calendar = WeekUtils.getChinaCalendar();
            calendar.set(Calendar.YEAR,current.getYear());
            calendar.set(Calendar.MONTH,current.getMonth());
            calendar.set(Calendar.WEEK_OF_MONTH,current.getWeek());
            // If calendarDayToWeek returns n for the current weekday, the date moves back n − 1
            // days; e.g. n = 4 on the 10th lands on the 7th.
            calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) - WeekUtils.calendarDayToWeek(calendar.get(Calendar.DAY_OF_WEEK)) + 1);
            DateTime firstDayInWeek = new DateTime(calendar.getTimeInMillis());
            // Every child of dayLayout must be a TextView; child i shows the day of month i days
            // after the first day, so a week crossing a month end reads like 30, 31, 1.
            for (int i = 0; i < holder.dayLayout.getChildCount(); i++) {
                TextView dayText = ((TextView) holder.dayLayout.getChildAt(i));
                dayText.setText(firstDayInWeek.plusDays(i).getDayOfMonth() + "");
                // The selected row uses _333333 and all others _777c88, for both the day numbers
                // and the week label.
                if (selectedWeekIndex == position) {
                    dayText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._333333));
                } else {
                    dayText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._777c88));
                }

            }
            if (selectedWeekIndex == position){
                holder.weekText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._333333));
            }else{
                holder.weekText.setTextColor(SmartToolApplication.getInstance().getResources().getColor( R.color._777c88));
            }
        }

    }

    /**
     * Holds the week label and the row of day TextViews from layout_wheel_week_with_day.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder {
        public TextView weekText;
        public LinearLayout dayLayout;

        public WeekViewHolder(View view) {
            super(view);
            weekText = (TextView) view.findViewById(R.id.tvWeek);
            dayLayout = (LinearLayout) view.findViewById(R.id.llDay);
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Read only during onCreate, so call this before the dialog is first shown for it to choose
     * the opening tab.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}

/*
 * Shows a bottom-sheet week picker over every week of every month, from a fixed start year through
 * next year. Each row shows its week number and day numbers, and a label shows the row's year and
 * month. initViews builds the full week list, marks today's week in selectedIndex and scrolls the
 * wheel to it. Wheel selection then updates selectedIndex, the label and the adapter's highlight,
 * and confirm sends the selected row's year, 0-based month and week to OnWeekSelectedListener.
 * selectedIndex is the shared state read by the adapter's bind, the selection callback and
 * confirm.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class WeekChooseDialog extends Dialog implements View.OnClickListener{


    private Context context;
    private TextView cancelText,tipsText,monthText,confirmText;
    private LinearLayout labelLayout,dateLayout;
    private WheelView weekWheel;

    private OnWeekSelectedListener listener;

    private PickerDataProvider dataProvider = new PickerDataProvider();//提供日期数据
    private Calendar calendar;
    /**
     * Holds one entry per (year, month, week) row in time order; wheel positions index straight
     * into it.
     */
    ArrayList<WeekWithDayPicker> weekList;
    /**
     * Index into weekList of the chosen row; it starts at today's week.
     */
    private int selectedIndex = 0;

    public WeekChooseDialog(Context context, Calendar calendar){
        super(context, R.style.loadDialog);
        this.context = context;
        this.calendar = calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_month_long_choose);
        initViews();
        initListeners();
    }

    private void initViews(){
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        cancelText = findViewById(R.id.tv_cancel);
        tipsText = findViewById(R.id.tv_tips);
        confirmText = findViewById(R.id.tv_confirm);
        labelLayout = findViewById(R.id.llyt_page_label);
        dateLayout = findViewById(R.id.date_linear);
        weekWheel = findViewById(R.id.wv_choose_week);
        monthText = findViewById(R.id.tvMonth);

        // Uses two calendars: nowCalendar stays at today for the match test, while chinaCalendar
        // is moved through every year and month to count weeks.
        Calendar nowCalendar = WeekUtils.getChinaCalendar();

        weekList = new ArrayList<>();
        Calendar chinaCalendar = WeekUtils.getChinaCalendar();
        chinaCalendar.set(Calendar.DAY_OF_MONTH, 1); // a shorter month must not roll into the next
        // The upper bound includes next year so weeks after today can be picked; if the current
        // year is Y, the list covers (Y - 2000 + 2) × 12 months.
        for (int year = 2000; year <= nowCalendar.get(Calendar.YEAR) + 1; year++) {
            chinaCalendar.set(Calendar.YEAR, year);
            for (int month = 0; month < 12; month++) {
                chinaCalendar.set(Calendar.MONTH, month);
                // getActualMaximum gives the number of week rows this month touches, so a month
                // spanning more week rows gets more entries.
                for (int week = 1; week <= chinaCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH); week++) {
                    weekList.add(new WeekWithDayPicker(year, month, week));
                    // Today's week is counted from Monday, as the rows are.
                    if(year == nowCalendar.get(Calendar.YEAR)&&month==nowCalendar.get(Calendar.MONTH)&&week==nowCalendar.get(Calendar.WEEK_OF_MONTH)){
                        // Records the position just added; since the list is only appended in
                        // order, size() - 1 is its index.
                        selectedIndex = weekList.size() - 1;
                    }
                }
            }
        }

        if(weekList.size()!=0){//默认选中当前周
            WeekWithDayPicker weekWithDay = weekList.get(selectedIndex);
            // getMonth is 0-based like Calendar.MONTH, hence the +1 for display.
            monthText.setText(weekWithDay.getYear() + "年" + (weekWithDay.getMonth() + 1) + "月");
            WeekAdapter weekAdapter = new WeekAdapter(weekList);
            weekWheel.setAdapter(weekAdapter);
            // On each selection the chosen row, its month label and the adapter highlight move
            // together, so selectedIndex always holds the value confirm will read.
            weekWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    WeekWithDayPicker weekWithDay = weekList.get(index);
                    monthText.setText(weekWithDay.getYear() + "年" + (weekWithDay.getMonth() + 1) + "月");
                    selectedIndex = index;
                    weekAdapter.setSelectedPosition(selectedIndex);
                }
            });
            // Opens the wheel on today's row.
            weekWheel.getRecyclerView().smoothScrollToPosition(selectedIndex);
        }

    }

    private void initListeners(){
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The month sent is 0-based and the week 1-based, matching the values stored in
                // weekList.
                WeekWithDayPicker weekSelected = weekList.get(selectedIndex);
                if(listener !=null){
                    listener.onWeekSelected(weekSelected.getYear(),weekSelected.getMonth(),weekSelected.getWeek());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void setListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnWeekSelectedListener{
        void onWeekSelected(int year,int month,int week);
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        public TextView weekText;
        public LinearLayout dayLayout;
        public WeekViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.tvWeek);
            dayLayout = itemView.findViewById(R.id.llDay);
        }
    }

    /**
     * Binds WeekWithDayPicker rows for the custom wheel; highlighting reads the outer
     * selectedIndex, so rows show the new colors whenever they are rebound.
     */
    class WeekAdapter extends WheelView.WheelAdapter {

        private final List<WeekWithDayPicker> weeks;

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindHolder((WeekViewHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, int type) {
            return inflateHolder(inflater, type);
        }

        public WeekAdapter(List<WeekWithDayPicker> weeks) {
            this.weeks = weeks;
        }

        @Override
        public int getItemCount() {
            return weeks.size();
        }

        public WeekViewHolder inflateHolder(LayoutInflater inflater, int type) {
            return new WeekViewHolder(inflater.inflate(R.layout.layout_wheel_week_with_day, null, false));
        }

        public void bindHolder(WeekViewHolder holder, int pos) {
            WeekWithDayPicker week = weeks.get(pos);
            holder.weekText.setText("第" + week.getWeek() + "周 ");
            Calendar calendar = WeekUtils.getChinaCalendar();
            calendar.set(Calendar.YEAR, week.getYear());
            calendar.set(Calendar.MONTH, week.getMonth());
            // Sets year, month and week-of-month on a fresh calendar, which lands on some day
            // inside that week row.
            calendar.set(Calendar.WEEK_OF_MONTH, week.getWeek());
            // move back to the first day of that week
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - WeekUtils.calendarDayToWeek(calendar.get(Calendar.DAY_OF_WEEK)) + 1);
            // The line above steps back by calendarDayToWeek(weekday) - 1 days; for example, day
            // 10 with a weekday mapped to 3 becomes day 8. When the week starts in the previous
            // month the day value drops below 1, which a lenient Calendar rolls back into that
            // month.
            DateTime calendarDay = new DateTime(calendar.getTimeInMillis());
            // Each day cell gets the start date plus i days, and Joda rolls across month ends,
            // giving for example 30, 31, 1.
            for (int i = 0; i < holder.dayLayout.getChildCount(); i++) {
                TextView view = (TextView) holder.dayLayout.getChildAt(i);
                view.setText(calendarDay.plusDays(i).getDayOfMonth()+"");
                // The selected row is drawn in _333333 and all others in _777c88; the week label
                // below follows the same rule.
                if(selectedIndex == pos){
                    view.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._333333));
                }else{
                    view.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._777c88));
                }
            }
            if(selectedIndex == pos){
                holder.weekText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._333333));
            }else{
                holder.weekText.setTextColor(SmartToolApplication.getInstance().getResources().getColor(R.color._777c88));
            }
        }
    }
}

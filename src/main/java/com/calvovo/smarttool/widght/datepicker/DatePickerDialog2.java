/*
 * Shows a dialog, placed at the bottom of the screen by default, with three linked wheels for
 * year, month and day, limited to the range between a start time and an end time in milliseconds
 * given through the nested Builder. When the view is created, the year list is built from that
 * range, and the month and day lists are built from the current selection, so each list needs
 * selectedBean to already hold the values above it. Scrolling a wheel writes into selectedBean and
 * resets the wheels below it to their first entry. Confirm hands selectedBean to the builder's
 * listener.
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

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DatePickerDialog2 extends Dialog{
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;

    private Button btnCancel;
    private TextView tvTips;
    private Button btnConfirm;

    /**
     * Holds all options. The constructor is private, so a dialog only comes from Builder.build(),
     * which sets this before the dialog can be shown and onCreate can read it.
     */
    private Builder builder;
    private DatePickerBeanListAdapter yearAdapter;
    private DatePickerBeanListAdapter monthAdapter;
    private DatePickerBeanListAdapter dayAdapter;
    /**
     * The current month and day lists, replaced rather than edited each time the year or month
     * changes.
     */
    private ArrayList<DatePickerBean> months;
    private ArrayList<DatePickerBean> days;
    /**
     * Bounds of the selectable range, made from builder.startTime and builder.endTime in
     * initViews; both buildMonths and buildDays compare the selection against them.
     */
    private DateTime startDate;
    private DateTime endDate;

    /**
     * One mutable bean shared by all three wheel listeners and passed by reference on confirm, so
     * scrolling again after a confirm changes that same object.
     */
    private DatePickerBean selectedBean;

    private DatePickerDialog2(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker_layout);
        initViews();
        bindListeners();
    }

    /**
     * Must run after setContentView, because it looks up the views, and before bindListeners,
     * which uses the adapters and selectedBean created here.
     */
    private void initViews() {
        Window window = getWindow();
        window.setGravity(builder.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        btnCancel = findViewById(R.id.btn_cancel);
        tvTips = findViewById(R.id.tv_tips);
        btnConfirm = findViewById(R.id.btn_confirm);
        wvYear = findViewById(R.id.wv_choose_year);
        wvMonth = findViewById(R.id.wv_choose_month);
        wvDay = findViewById(R.id.wv_choose_day);

        wvYear.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        wvMonth.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        wvDay.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));

        wvYear.setCyclic(builder.dimBackground);
        wvMonth.setCyclic(builder.cancelable);
        wvDay.setCyclic(builder.cancelable);

        tvTips.setText(builder.tips);

        // -1 is the Builder's marker for an unset time. Both times must be set, or no wheel gets
        // an adapter.
        if (builder.startTime != -1 && builder.endTime != -1){
            startDate = new DateTime(builder.startTime);
            endDate = new DateTime(builder.endTime);
            ArrayList<DatePickerBean> years = buildYears(startDate,endDate);
            yearAdapter = new DatePickerBeanListAdapter(years);
            wvYear.setAdapter(yearAdapter);
            // selectedBean is filled in the order year, month, day, because buildMonths reads the
            // year and buildDays reads both the year and the month.
            selectedBean = new DatePickerBean();
            wvYear.setCurrentItem(0);
            selectedBean.setYear(years.get(0).getYear());

            months = buildMonths(true,true);
            monthAdapter = new DatePickerBeanListAdapter(months);
            wvMonth.setAdapter(monthAdapter);
            // preselect the current month if the range contains it, otherwise the first month
            int currentMonthIndex = 0;
            int currentMonth = DateTime.now().getMonthOfYear();
            for (int index = 0;index < months.size();index++){
                if (months.get(index).getMonth() == currentMonth){
                    currentMonthIndex = index;
                }
            }
            wvMonth.setCurrentItem(currentMonthIndex);
            selectedBean.setMonth(months.get(currentMonthIndex).getMonth());

            days = buildDays(true,true);
            dayAdapter = new DatePickerBeanListAdapter(days);
            wvDay.setAdapter(dayAdapter);
            wvDay.setCurrentItem(0);
            selectedBean.setDay(days.get(0).getDay());
        }else{
            ToastUtils.showShortToastIfContextSet("开始时间和结束时间必填");
            DatePickerDialog2.this.dismiss();
        }

    }

    /**
     * Returns one bean per calendar year from start to end inclusive. For example, 2022 to 2024
     * gives three beans, and an end year before the start year gives an empty list.
     */
    public static ArrayList<DatePickerBean> buildYears(DateTime startDate,DateTime endDate){
        int start = startDate.getYear();
        int end = endDate.getYear();
        ArrayList<DatePickerBean> years = new ArrayList<>();
        for (int i = start;i < end + 1;i++){
            DatePickerBean bean = new DatePickerBean();
            bean.setYear(i);
            bean.setIntValue(i);
            bean.setStrValue(String.valueOf(i));
            bean.setSuffix("年");
            years.add(bean);
        }
        return years;
    }

    private void bindListeners(){
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatePickerDialog2.this.isShowing()){
                    DatePickerDialog2.this.dismiss();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the listener is called afterwards. When
                // dismissOnConfirm is false, the dialog stays open after the callback.
                if (DatePickerDialog2.this.isShowing() && builder.dismissOnConfirm){
                    DatePickerDialog2.this.dismiss();
                }
                builder.listener.onDateSelected(selectedBean);
            }
        });

       // Months are rebuilt before days, because updateDays reads the month that updateMonths has
       // just stored in selectedBean.
       wvYear.setOnItemSelectedListener(new OnItemSelectedListener() {
           @Override
           public void onItemSelected(int index) {
               int newYear = yearAdapter.getBean(index).getYear();
               selectedBean.setYear(newYear);

               updateMonths();
               updateDays();
           }
       });
       wvMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
           @Override
           public void onItemSelected(int index) {
               selectedBean.setMonth(monthAdapter.getBean(index).getMonth());
               updateDays();
           }
       });
       wvDay.setOnItemSelectedListener(new OnItemSelectedListener() {
           @Override
           public void onItemSelected(int index) {
               selectedBean.setDay(dayAdapter.getBean(index).getDay());
           }
       });
    }

    /**
     * Resets to the first month in range for the new year instead of keeping the previous month.
     */
    private void updateMonths(){
        months = buildMonths(true,true);
        monthAdapter = new DatePickerBeanListAdapter(months);
        wvMonth.setAdapter(monthAdapter);
        wvMonth.setCurrentItem(0);
        selectedBean.setMonth(months.get(0).getMonth());
    }

    private void updateDays(){
        days = buildDays(true,true);
        dayAdapter = new DatePickerBeanListAdapter(days);
        wvDay.setAdapter(dayAdapter);
        wvDay.setCurrentItem(0);
        selectedBean.setDay(days.get(0).getDay());
    }

    /**
     * Months run from 1 to 12, narrowed to the start month in the start year and to the end month
     * in the end year. For example, with a range of 2023-10-05 to 2024-03-20, selecting 2023 gives
     * months 10 to 12 and selecting 2024 gives 1 to 3.
     */
    public ArrayList<DatePickerBean> buildMonths(boolean padded,boolean withSuffix){
        ArrayList<DatePickerBean> months = new ArrayList<>();
        int year = selectedBean.getYear();
        int start;
        int startYear = startDate.getYear();
        int startMonth = startDate.getMonthOfYear();
        if (startYear != year){
            start = 1;
        }else{
            start = startMonth;
        }

        int end;
        int endYear = endDate.getYear();
        int endMonth = endDate.getMonthOfYear();
        if (endYear != year){
            end = 12;
        }else{
            end = endMonth;
        }

        for (int i = start;i < end + 1;i++){
            DatePickerBean bean = new DatePickerBean();
            bean.setMonth(i);
            bean.setIntValue(i);
            bean.setStrValue(padded ? DateUtils.padZero(i) : String.valueOf(i));
            bean.setSuffix(withSuffix ? "月" :"");
            months.add(bean);
        }
        return months;
    }

    /**
     * Days run from 1 to the length of the month. They start at the start day only when both the
     * year and the month match the start date, and end at the end day only when both match the end
     * date. For example, with an end of 2024-03-20, selecting 2024/3 gives days up to 20 and
     * selecting 2024/2 gives 1 to 29.
     */
    public ArrayList<DatePickerBean> buildDays(boolean padded,boolean withSuffix){
        ArrayList<DatePickerBean> days = new ArrayList<>();
        int year = selectedBean.getYear();
        int month = selectedBean.getMonth();
        // Only the year and month come from the selection, and the day is set to 1 so the month
        // length is measured from the first. Rounding the millisecond difference in the next
        // statement absorbs days that are an hour shorter or longer around a clock change.
        DateTime tempDate = new DateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(1);
        // number of days in the selected month: first of next month minus first of this month
        long monthOfDays = Math.round((tempDate.plusMonths(1).withDayOfMonth(1).getMillis() - tempDate.getMillis()) / (1000.0 * 60 * 60 * 24));

        int start;
        int startYear = startDate.getYear();
        int startMonth = startDate.getMonthOfYear();
        int startDay = startDate.getDayOfMonth();
        if (startYear != year || month != startMonth){
            start = 1;
        }else{
            start = startDay;
        }

        int end;
        int endYear = endDate.getYear();
        int endMonth = endDate.getMonthOfYear();
        int endDay = endDate.getDayOfMonth();
        if (endYear != year || month != endMonth){
            end = (int)monthOfDays;
        }else{
            end = endDay;
        }

        for (int i = start;i <= end;i++){
            DatePickerBean bean = new DatePickerBean();
            bean.setDay(i);
            bean.setIntValue(i);
            bean.setStrValue(padded ? DateUtils.padZero(i) : String.valueOf(i));
            bean.setSuffix(withSuffix ?  "日" : "");
            days.add(bean);
        }
        return days;
    }

    /**
     * Called only from Builder.build(), right after construction.
     */
    private void setBuilder(Builder builder){
        this.builder = builder;
    }

    public interface OnDateSelectedListener{
        void onDateSelected(DatePickerBean bean);
    }

    /**
     * Collects options through chained setters. The start and end times default to -1, meaning
     * unset, and initViews fills the wheels only when both have been changed.
     */
    public static class Builder{
        private Context context;
        private int gravity = Gravity.BOTTOM;
        private String tips;
        /**
         * Defaults to false, so the dialog stays open after confirm unless this is set.
         */
        private boolean dismissOnConfirm;
        private long startTime = -1;
        private OnDateSelectedListener listener;
        /**
         * Read only to decide whether the year wheel wraps around.
         */
        private boolean dimBackground = false;
        private long endTime = -1;
        /**
         * Read only to decide whether the month and day wheels wrap around.
         */
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public String getTips() {
            return tips;
        }

        public int getGravity() {
            return gravity;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public long getEndTime() {
            return endTime;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public boolean isDismissOnConfirm() {
            return dismissOnConfirm;
        }

        public OnDateSelectedListener getListener() {
            return listener;
        }

        /**
         * Same effect as withListener, but it returns nothing, so it cannot be chained.
         */
        public void setListener(OnDateSelectedListener listener) {
            this.listener = listener;
        }

        public Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnConfirm(boolean dismissOnConfirm) {
            this.dismissOnConfirm = dismissOnConfirm;
            return this;
        }

        public Builder withListener(OnDateSelectedListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * Returns the dialog without showing it. The layout and wheels are built only when the
         * dialog is first shown and onCreate runs.
         */
        public DatePickerDialog2 build(){
            DatePickerDialog2 dialog = new DatePickerDialog2(context);
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setDimBackground(boolean dimBackground) {
            this.dimBackground = dimBackground;
            return this;
        }
    }
}

/*
 * Shows a dialog with three linked wheels: date, hour and minute. Changing the date wheel rebuilds
 * the hour and minute lists from DateUtils, and changing the hour wheel rebuilds the minute list.
 * RelatedDatePickerBuilder supplies every option and attaches itself through build(), because
 * onCreate reads the builder directly. Each wheel listener writes its part into one shared
 * selectedDate bean, and confirm passes that bean to the builder's listener. All lists and the
 * "today" check are worked out against the single DateTime captured when the dialog object is
 * created.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class RelatedDatePickerDialog extends Dialog {
    /**
     * Captured when the dialog is constructed, not when it is shown. A dialog built well before
     * show() builds its lists and compares "today" against that earlier moment.
     */
    private DateTime now = DateTime.now();

    private TextView tvTips;
    private TextView tvCancel;
    private TextView tvConfirm;
    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private DatePickerBeanListAdapter dateAdapter;
    private DatePickerBeanListAdapter hourAdapter;
    private DatePickerBeanListAdapter minuteAdapter;

    /**
     * Holds month, day, hour and minute. Its year is never set in this class. Confirm hands this
     * same instance to the listener rather than a new bean.
     */
    private DatePickerBean selectedDate;

    private RelatedDatePickerBuilder builder;

    /**
     * Only build() creates instances, and it sets builder right away. Without that, initViews
     * would throw a NullPointerException on builder.gravity when the dialog is first shown.
     */
    private RelatedDatePickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_related_date_picker);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        // Uses the builder's gravity as given. The builder leaves it at 0 unless setGravity is
        // called.
        window.setGravity(builder.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        tvCancel = findViewById(R.id.tv_cancel);
        tvTips = findViewById(R.id.tv_tips);
        tvConfirm = findViewById(R.id.tv_confirm);
        dateWheel = findViewById(R.id.wv_date_picker);
        hourWheel = findViewById(R.id.wv_hour_picker);
        minuteWheel = findViewById(R.id.wv_minute_picker);

        dateWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        hourWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        minuteWheel.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));

        // The builder's cyclic flag applies only until the first date change, because the date
        // listener then forces hour and minute cyclic on or off.
        dateWheel.setCyclic(builder.cyclic);
        hourWheel.setCyclic(builder.cyclic);
        minuteWheel.setCyclic(builder.cyclic);

        tvTips.setText(builder.title);

        // 默认展示的数据
        ArrayList<DatePickerBean> dateList = DateUtils.buildDateList(now);

        // With restriction on and a non-null time, the date wheel holds just that one day. With
        // restriction on but a null time, the full list from buildDateList stays.
        if (builder.restrictToSelected && builder.selectedTime != null) {
            dateList.clear();
            dateList.add(new DatePickerBean(builder.selectedTime.getYear(), builder.selectedTime.getMonthOfYear(), builder.selectedTime.getDayOfMonth()));
        }

        // The hour and minute lists come from the first entry of the date list, after any
        // restriction has been applied above.
        ArrayList<DatePickerBean> hourList = DateUtils.buildHourListFrom(now, dateList.get(0).getMonth(), dateList.get(0).getDay());
        ArrayList<DatePickerBean> minuteList = DateUtils.buildMinuteListFrom(now, dateList.get(0).getMonth(), dateList.get(0).getDay(), hourList.get(0).getHour());

        dateAdapter = new DatePickerBeanListAdapter(dateList);
        hourAdapter = new DatePickerBeanListAdapter(hourList);
        minuteAdapter = new DatePickerBeanListAdapter(minuteList);

        // The initial selection reads position 0 of each list, which matches the setCurrentItem(0)
        // calls below. Confirming without scrolling therefore returns exactly what is shown.
        selectedDate = new DatePickerBean();
        selectedDate.setMonth(dateList.get(0).getMonth());
        selectedDate.setDay(dateList.get(0).getDay());
        selectedDate.setHour(hourList.get(0).getHour());
        selectedDate.setMinute(minuteList.get(0).getMinute());

        dateWheel.setAdapter(dateAdapter);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);

        dateWheel.setCurrentItem(0);
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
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
                // The callback runs after dismiss(). The builder gives listener no default, so
                // setListener must be called before the user can confirm.
                builder.listener.onDateSelected(selectedDate);
            }
        });

        dateWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only month and day are copied. The year on the chosen bean is not carried into
                // selectedDate.
                selectedDate.setMonth(dateAdapter.getBean(index).getMonth());
                selectedDate.setDay(dateAdapter.getBean(index).getDay());

                // 选择的日期为今天时，「时」与「分」不循环
                if (selectedDate.getMonth() == now.getMonthOfYear() && selectedDate.getDay() == now.getDayOfMonth()) {
                    // "Today" matches month and day only, not the year. The hour and minute set
                    // here are overwritten further down by the first entries of the rebuilt lists.
                    selectedDate.setHour(now.getHourOfDay());
                    selectedDate.setMinute(now.getMinuteOfHour());
                    hourWheel.setCyclic(false);
                    minuteWheel.setCyclic(false);
                } else {
                    // Any day other than today makes both wheels cyclic, whatever the builder's
                    // cyclic flag was.
                    hourWheel.setCyclic(true);
                    minuteWheel.setCyclic(true);
                }

                // 第二列小时 - 根据当前选择的日期更新
                ArrayList<DatePickerBean> hourList = DateUtils.buildHourListFrom(now, selectedDate.getMonth(), selectedDate.getDay());
                // Replacing the field matters, because the hour listener reads
                // hourAdapter.getBean(index). If it kept the old adapter it would read positions
                // from the previous day's list.
                hourAdapter = new DatePickerBeanListAdapter(hourList);
                hourWheel.setAdapter(hourAdapter);
                hourWheel.setCurrentItem(0);
                // The hour is fixed from position 0 before the minutes are built, because
                // buildMinuteListFrom needs the hour.
                selectedDate.setHour(hourAdapter.getBean(0).getHour());

                // 第三列分钟 - 根据当前选择的日期与小时更新
                ArrayList<DatePickerBean> minuteList = DateUtils.buildMinuteListFrom(now, selectedDate.getMonth(), selectedDate.getDay(), selectedDate.getHour());
                minuteAdapter = new DatePickerBeanListAdapter(minuteList);
                minuteWheel.setAdapter(minuteAdapter);
                minuteWheel.setCurrentItem(0);
                // After a date change, all three parts point at the first entries, matching the
                // reset wheel positions.
                selectedDate.setMinute(minuteAdapter.getBean(0).getMinute());
            }
        });

        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The date stays as it is; only the minute column depends on the hour.
                selectedDate.setHour(hourAdapter.getBean(index).getHour());
                // 第三列分钟 - 根据当前选择的日期与小时更新
                ArrayList<DatePickerBean> minuteList = DateUtils.buildMinuteListFrom(now, selectedDate.getMonth(), selectedDate.getDay(), selectedDate.getHour());
                minuteAdapter = new DatePickerBeanListAdapter(minuteList);
                // The minute list is rebuilt for the new hour; selectedDate takes its first minute.
                minuteWheel.setAdapter(minuteAdapter);
                minuteWheel.setCurrentItem(0);
                selectedDate.setMinute(minuteAdapter.getBean(0).getMinute());
            }
        });

        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A minute change affects nothing else, so no list is rebuilt.
                selectedDate.setMinute(minuteAdapter.getBean(index).getMinute());
            }
        });
    }

    private void setBuilder(RelatedDatePickerBuilder builder) {
        this.builder = builder;
    }

    /**
     * Collects options that initViews and the confirm handler read straight from its fields.
     * build() creates the dialog but does not show it.
     */
    public static class RelatedDatePickerBuilder {
        private Context context;
        private String title;
        private int gravity;
        private boolean cyclic;
        private boolean restrictToSelected;
        private DateTime selectedTime;
        private RelatedDateSelectListener listener;

        /**
         * Defaults are no restriction and a selectedTime from DateTime.now(). gravity is 0, cyclic is
         * false and the title is null.
         */
        public RelatedDatePickerBuilder(Context context) {
            this.restrictToSelected = false;
            this.selectedTime = DateTime.now();
            this.context = context;
        }

        public RelatedDatePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RelatedDatePickerBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public RelatedDatePickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /**
         * The restriction takes effect only when restrictToSelected is true and selectedTime is
         * non-null. Only that time's year, month and day are used.
         */
        public RelatedDatePickerBuilder setLimitTime(boolean restrictToSelected, DateTime selectedTime) {
            this.restrictToSelected = restrictToSelected;
            this.selectedTime = selectedTime;
            return this;
        }

        public RelatedDatePickerBuilder setListener(RelatedDateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The dialog keeps a reference to this builder and reads it in onCreate on the first
         * show(). Setters called after build() but before that show still take effect.
         */
        public RelatedDatePickerDialog build() {
            RelatedDatePickerDialog dialog = new RelatedDatePickerDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }

    /**
     * Receives the dialog's own selectedDate, with month, day, hour and minute filled in.
     */
    public interface RelatedDateSelectListener {

        void onDateSelected(DatePickerBean selectedDate);
    }
}

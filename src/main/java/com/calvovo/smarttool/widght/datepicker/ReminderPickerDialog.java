/*
 * Bottom dialog with two modes chosen at construction: a date-and-time picker (TYPE_DATE) or a
 * wheel of reminder options (TYPE_REMIND). In date mode it starts from the picker's current
 * values, and onFieldSelected then updates one field per callback. In remind mode,
 * setRemindOptions fills the wheel and tracks the chosen option. Confirm dismisses the dialog and
 * passes the result to the listener for the active mode, so that listener must be set before the
 * user confirms.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择时间
 */
public class ReminderPickerDialog extends Dialog implements View.OnClickListener, DatePickerView.OnDatePickerListener {
    public static final int TYPE_DATE = 0x01; //时间选择器
    public static final int TYPE_REMIND = 0x02; //提醒类型选择器

    private static final int TYPE_NONE = 0x00;
    private static final int TYPE_UNSET = 0x01;

    private Context context;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;

    private DatePickerView datePicker;

    private LinearLayout remindLayout;
    private WheelView remindWheel;

    /**
     * Seeded by loadCurrentDate in date mode and then overwritten field by field as the picker
     * reports changes.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Either TYPE_DATE or TYPE_REMIND. Any other value shows the layout without loading a date,
     * and Confirm then calls no listener.
     */
    private int pickerType;

    /**
     * Follows the remind wheel and starts as the first option passed to setRemindOptions.
     */
    private OptionMenuBean selectedOption;
    private PickerDataProvider helper = new PickerDataProvider();
    private OptionSelectListener optionListener;
    private DateConfirmListener dateListener;

    public ReminderPickerDialog(Context context, int type) {
        super(context, R.style.loadDialog);
        this.context = context;
        pickerType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);

        // The views must exist before either mode's setup runs, because both use them.
        initViews();

        switch (pickerType) {
            case TYPE_REMIND:
                showRemindPicker();
                break;
            case TYPE_DATE:
                loadCurrentDate();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);//添加动画

        tvTitle = (TextView) this.findViewById(R.id.tv_tips);
        tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) this.findViewById(R.id.tv_confirm);

        datePicker = (DatePickerView) this.findViewById(R.id.dpv_picker);
        datePicker.setOnDatePickerListener(this);

        remindLayout = (LinearLayout) this.findViewById(R.id.llyt_page_remind);
        remindWheel = (WheelView) this.findViewById(R.id.wv_choose_remind);
        remindWheel.setCyclic(false);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * Needs tvTitle, which initViews assigns in onCreate. Before the dialog is first shown the
     * field is still null.
     */
    public void setTitleText(String titleText) {
        tvTitle.setText(titleText);
    }

    /**
     * Repeats the window setup with centred gravity. If it is called before the first show,
     * initViews later resets the gravity to bottom.
     */
    public void setCenterWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
    }

    private void loadCurrentDate() {
        // Takes year, month, day, hour and minute from indices 0 to 4 of the picker's array.
        int[] currentDateTime = datePicker.getCurAllDate();
        year = currentDateTime[0];
        month = currentDateTime[1];
        day = currentDateTime[2];
        hour = currentDateTime[3];
        minute = currentDateTime[4];
    }


    private void showRemindPicker() {
        tvTitle.setText("请选择提醒时间");
        datePicker.setVisibility(View.GONE);
        remindLayout.setVisibility(View.VISIBLE);
    }

    /**
     * options must not be empty, because its first element becomes the default selection. The
     * method needs remindWheel, so call it after onCreate.
     */
    public void setRemindOptions(final List<OptionMenuBean> options) {
        List<String> remindValues = new ArrayList<>();
        for(OptionMenuBean option : options) {
            remindValues.add(option.getValue());
        }
        remindWheel.setAdapter(new ArrayWheelAdapter<>(remindValues));
        selectedOption = options.get(0);
        remindWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // Wheel index i matches list position i, because the labels were added in list
                // order.
                selectedOption = options.get(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            this.dismiss();
            return;
        }

        if (v == tvConfirm) {
            // The dialog is dismissed first and the result reported afterwards.
            this.dismiss();

            if (pickerType == TYPE_DATE) {
                dateListener.onDateConfirmed(year, month, day, hour, minute);
            } else if (pickerType == TYPE_REMIND) {
                optionListener.onOptionSelected(selectedOption);
            }
        }
    }

    @Override
    public void onFieldSelected(int flag, String value) {
        // The picker's field types map to year, month, day, hour and minute; other flags are
        // ignored. value must be numeric, or parseInt throws NumberFormatException.
        switch (flag) {
            case DatePickerView.TYPE_YEAR:
                year = Integer.parseInt(value);
                break;
            case DatePickerView.TYPE_MONTH:
                month = Integer.parseInt(value);
                break;
            case DatePickerView.TYPE_DAY:
                day = Integer.parseInt(value);
                break;
            case DatePickerView.TYPE_HOUR:
                hour = Integer.parseInt(value);
                break;
            case DatePickerView.TYPE_MINUTE:
                minute = Integer.parseInt(value);
                break;
            default:
                break;
        }

    }

    public void setOptionListener(OptionSelectListener listener) {
        this.optionListener = listener;
    }

    public void setDateListener(DateConfirmListener listener) {
        this.dateListener = listener;
    }


    public interface OptionSelectListener {
        void onOptionSelected(OptionMenuBean value);
    }

    /**
     * date is the day of the month.
     */
    public interface DateConfirmListener {
        void onDateConfirmed(int year, int month, int date, int hour, int min);
    }
}

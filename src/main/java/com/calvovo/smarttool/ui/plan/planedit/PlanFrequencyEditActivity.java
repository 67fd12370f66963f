/*
 * Screen for a repeating reminder: a CusRepeatPicker supplies a count and a unit, and a time
 * dialog supplies the time of day, starting at 09:00. Changing either one enables save. On save,
 * one PlanDateBlock holding the unit code, the count and the joined time is built. It is posted on
 * EventBus under "event_key_change_to_pingci_frequency" as a single object rather than a list, and
 * the screen finishes.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.widght.CusRepeatPicker;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;

import org.greenrobot.eventbus.EventBus;

public class PlanFrequencyEditActivity extends BaseTitleActivity {


    private LinearLayout noticeLayout;
    private CusRepeatPicker repeatPicker;
    private TextView timeText, saveText;
    private TimeChooseDialog datePicker;
    private String hour = "09";
    private String minute = "00";

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_frequency2;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置提醒时间");
    }

    @Override
    protected void setListenner() {
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker == null) {
                    datePicker = new TimeChooseDialog(context);
                }
                // The dialog is created once and reused. The stored strings are parsed back to
                // ints so it reopens on the last confirmed time, e.g. "09" becomes 9.
                datePicker.show();
                datePicker.selectHour(Integer.parseInt(hour));
                datePicker.selectMinute(Integer.parseInt(minute));
                datePicker.setOnTimeChosenListener(new TimeChooseDialog.TimeChosenListener() {
                    @Override
                    public void onConfirm(String hourStr, String minuStr) {
                        datePicker.dismiss();
                        hour = hourStr;
                        minute = minuStr;
                        timeText.setText(hourStr + ":" + minuStr);
                        timeText.setSelected(false);
                        saveText.setEnabled(true);
                    }

                    @Override
                    public void onClear() {

                    }

                    @Override
                    public boolean isValid(String hour, String minute) {
                        // Every time is accepted, so onConfirm runs for any choice.
                        return true;
                    }
                });
            }
        });
        repeatPicker.setPickerChangedListener(new CusRepeatPicker.PickerChangedListener() {
            @Override
            public void onPickerChanged(String nuberValue, String unitValue) {
                saveText.setEnabled(true);
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerBean numberBean = repeatPicker.getNumberWheelSelect();
                DatePickerBean unitBean = repeatPicker.getNuniteWheelSelect();
                PlanDateBlock planDateBlock = new PlanDateBlock();
                // Only the unit codes "fd", "fw" and "fm" set the block type and value. Any other
                // unit leaves both at the block's defaults, while the time is still set and the
                // event still posted.
                switch (unitBean.getUnit()) {
                    case "fd":
                        planDateBlock.setBlocktype("fd");
                        planDateBlock.setBlockvalue(numberBean.getIntValue());
                        break;
                    case "fw":
                        planDateBlock.setBlocktype("fw");
                        planDateBlock.setBlockvalue(numberBean.getIntValue());
                        break;
                    case "fm":
                        planDateBlock.setBlocktype("fm");
                        planDateBlock.setBlockvalue(numberBean.getIntValue());
                        break;
                }
                // Hour and minute are joined with no separator, e.g. "09" and "30" give "0930".
                planDateBlock.setTodotime(hour + minute);

                EventActionBean planEditChangeEvent = new EventActionBean("event_key_change_to_pingci_frequency");
                planEditChangeEvent.setAction_data("calendar_date", planDateBlock);
                EventBus.getDefault().post(planEditChangeEvent);
                context.finish();
            }
        });
    }

    @Override
    protected void setUpViews() {
        noticeLayout = (LinearLayout) findViewById(R.id.notice_linear);
        repeatPicker = (CusRepeatPicker) findViewById(R.id.cp_setting_freq);
        timeText = (TextView) findViewById(R.id.tv_time);
        saveText = (TextView) findViewById(R.id.tv_save);
    }
}

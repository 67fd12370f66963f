/*
 * Screen for weekly reminders: a WeeklyFrequencyView picks the week days and a reusable time
 * dialog picks the time, starting at 09:00. Any day change or time change enables save. On save,
 * PlanEditPresenter.buildWeekBlock puts the chosen days and time into one PlanDateBlock. That
 * block is wrapped in a one-element list, posted on EventBus under
 * "event_key_change_to_week_frequency", and the screen finishes.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;
import com.calvovo.smarttool.widght.plan.WeeklyFrequencyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanWeekEditActivity extends BaseTitleActivity {


    private WeeklyFrequencyView weeklyView;
    private TextView timeText, saveText;
    private TimeChooseDialog datePicker;
    /**
     * The default time is shown until the user confirms another one; the strings are parsed to
     * ints only to preselect the picker.
     */
    private String hour = "09";
    private String minute = "00";

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_week_edit;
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
                datePicker.show();
                // Parsing "09" yields 9, so the picker reopens on the last confirmed hour and
                // minute.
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
                        return true;
                    }
                });
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DatePickerBean> responseDatas = weeklyView.getResponseDatas();
                // The change callback enables save even when the selection becomes empty, so this
                // check is what stops a save with no days.
                if (responseDatas == null || responseDatas.size() == 0) {
                    ToastUtils.showShortToast("请选择一个提醒日");
                    return;
                }
                // All selected days go into a single block, so the posted list always holds
                // exactly one entry.
                PlanDateBlock dateBlock = PlanEditPresenter.buildWeekBlock(hour, minute, responseDatas, null);
                List<PlanDateBlock> dateBlocks = new ArrayList<>();
                dateBlocks.add(dateBlock);

                EventActionBean planEditChangeEvent = new EventActionBean("event_key_change_to_week_frequency");
                planEditChangeEvent.setAction_data("calendar_date", dateBlocks);
                EventBus.getDefault().post(planEditChangeEvent);
                context.finish();
            }
        });
        weeklyView.setWeeklyFrequencyCallback(new WeeklyFrequencyView.WeeklyFrequencyCallback() {
            @Override
            public void onFrequencyChanged(List<DatePickerBean> weekDay) {
                saveText.setEnabled(true);
            }
        });
    }

    @Override
    protected void setUpViews() {
        weeklyView = (WeeklyFrequencyView) findViewById(R.id.wf_setting_weekly);
        timeText = (TextView) findViewById(R.id.tv_time);
        saveText = (TextView) findViewById(R.id.tv_save);
    }
}

/*
 * Screen for monthly reminders on a MonthlyFrequencyView. It creates a new schedule, or edits one
 * passed in through the "month_clock_data" extra. Existing blocks are turned into a 32-cell day
 * grid and bound to the view, and the view's notice text at that moment is kept for comparison.
 * Save posts the current selection on EventBus, under a different key for new and for edited
 * schedules. The toolbar back and the system back both go through confirmExit, which asks before
 * discarding changes.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.ModifyConfirmDialog;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;
import com.calvovo.smarttool.widght.plan.MonthlyFrequencyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanMonthEditActivity extends BaseTitleActivity {


    private MonthlyFrequencyView monthlyView;
    private TextView saveText;
    private TimeChooseDialog datePicker;
    /**
     * Null when the screen opened without the extra; confirmExit uses this to tell a new schedule
     * from an edit.
     */
    private List<PlanDateBlock> originalBlocks;
    private ModifyConfirmDialog confirmDialog;
    private String originalNotice;

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_month_edit;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置提醒时间");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A list that is present but empty skips binding.
            originalBlocks = bundle.getParcelableArrayList("month_clock_data");
            if (originalBlocks != null && originalBlocks.size() > 0) {
                bindBlocks(originalBlocks);
            }
        }
    }

    @Override
    protected void setListenner() {
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DatePickerBean> responseDatas = monthlyView.getResponseDatas();
                if (responseDatas == null || responseDatas.size() == 0) {
                    ToastUtils.showShortToast("请设置一个提醒时间");
                    return;
                }
                // With no original blocks, including an empty list, the selection is posted as a
                // new monthly frequency; otherwise it goes out under the change key.
                if (originalBlocks == null || originalBlocks.size() <= 0) {
                    EventActionBean planEditChangeEvent = new EventActionBean("event_key_change_to_month_frequency");
                    planEditChangeEvent.setAction_data("calendar_date", responseDatas);
                    EventBus.getDefault().post(planEditChangeEvent);
                    context.finish();
                } else {
                    EventActionBean planEditChangeEvent = new EventActionBean("event_key_month_frequency_change");
                    planEditChangeEvent.setAction_data("calendar_date", responseDatas);
                    EventBus.getDefault().post(planEditChangeEvent);
                    context.finish();
                }
            }
        });
        monthlyView.setMonthlyFrequencyCallback(new MonthlyFrequencyView.MonthlyFrequencyCallback() {
            @Override
            public void onFrequencyChanged(List<DatePickerBean> calendarData) {
                // Save is disabled again when the selection becomes empty, so it is enabled only
                // while days are chosen.
                if(calendarData != null && calendarData.size() > 0){
                    saveText.setEnabled(true);
                }else{
                    saveText.setEnabled(false);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    /**
     * For a new schedule, leaving with any selection shows the confirm dialog. For an edit,
     * leaving closes at once when the selection is empty or the notice text matches the one
     * recorded in bindBlocks; any other change asks first. In the dialog, confirm only dismisses
     * it so editing continues, while cancel finishes without posting.
     */
    private void confirmExit() {
        if (originalBlocks == null) {
            if (monthlyView.getResponseDatas().size() > 0) {
                // The dialog is built once and then reused by both branches, which set the same
                // listener.
                if (confirmDialog == null) {
                    confirmDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(context).setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            context.finish();
                        }
                    }).build();
                }
                confirmDialog.show();
            } else {
                context.finish();
            }
        } else {
            List<DatePickerBean> originalDatas = monthlyView.getResponseDatas();
            if (originalDatas != null && originalDatas.size() == 0) {
                context.finish();
            } else {
                String notice = monthlyView.getNoticeTextString();
                if (originalNotice.equals(notice)) {
                    context.finish();
                } else {
                    if (confirmDialog == null) {
                        confirmDialog = new ModifyConfirmDialog.ModifyConfirmBuilder(context).setListener(new ModifyConfirmDialog.ModifyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                context.finish();
                            }
                        }).build();
                    }
                    confirmDialog.show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void setUpViews() {
        monthlyView = (MonthlyFrequencyView) findViewById(R.id.mf_setting_monthly);
        saveText = (TextView) findViewById(R.id.tv_save);
    }

    private void bindBlocks(List<PlanDateBlock> dateBlocks) {
        ArrayList<DatePickerBean> gridDatas = new ArrayList<>();
        // Cells 1 to 31 stand for days of the month, and cell 32 is labelled as the last day. An
        // hour and minute of -1 mark a cell with no time.
        for (int i = 1; i <= 32; i++) {
            DatePickerBean gridBean = new DatePickerBean();
            gridBean.setDay(i);
            gridBean.setIntValue(i);
            gridBean.setChecked(false);
            gridBean.setSelected(false);
            gridBean.setHour(-1);
            gridBean.setMinute(-1);
            for (PlanDateBlock dateBlock : dateBlocks) {
                if (("" + i).equals(dateBlock.getTododate())) {
                    gridBean.setSelected(true);
                    int[] hourMinute = TextHelper.splitHourMinute(dateBlock.getTodotime());
                    gridBean.setHour(hourMinute[0]);
                    gridBean.setMinute(hourMinute[1]);
                }
            }
            gridBean.setStrValue(i == 32 ? "最后一天" : (i + "日"));
            gridDatas.add(gridBean);
        }
        monthlyView.setMonthViewBasicData(gridDatas);
        // Read after binding so it reflects the loaded schedule; confirmExit compares against it
        // to detect changes.
        originalNotice = monthlyView.getNoticeTextString();
    }
}

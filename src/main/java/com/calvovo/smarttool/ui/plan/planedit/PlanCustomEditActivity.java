/*
 * Screen for choosing individual reminder dates on a CustomFrequencyView plus one time of day. The
 * time starts at 09:00 and is changed through a reusable time dialog; any time or calendar change
 * enables save. On save, PlanEditPresenter turns the selected dates and time into PlanDateBlock
 * entries. They are posted on EventBus under "event_key_change_to_custom_frequency" with the
 * "calendar_date" action data, and the screen closes. setUpDatas and setListenner use the views
 * found in setUpViews, so they must run after it.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;
import com.calvovo.smarttool.widght.plan.CustomFrequencyView;

import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class PlanCustomEditActivity extends BaseTitleActivity {


    private LinearLayout noticeLayout;
    private CustomFrequencyView frequencyView;
    private TextView timeText, saveText;
    private TimeChooseDialog datePicker;
    /**
     * Kept as strings because they feed both the time label and the date-block builder.
     */
    private String hour = "09";
    private String minute = "00";

    @Override
    protected int generateLayout() {
        return R.layout.activity_plan_custom_edit;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置提醒时间");
        DateTime startDay = DateTime.now();
        DateTime endDay = DateTime.now();
        setDateRange(startDay, endDay);
    }

    @Override
    protected void setListenner() {
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker == null) {
                    datePicker = new TimeChooseDialog(context);
                }
                // The dialog is built once and reused. Its listener is replaced on each tap, and
                // the stored strings are parsed back so it reopens on the last confirmed time; for
                // example, "09" becomes 9.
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
                        // Every hour and minute is accepted, so onConfirm runs for any choice.
                        return true;
                    }
                });
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty selection stops here with a toast and leaves the screen open.
                List rtnData = frequencyView.getSelectList();
                if (rtnData == null || rtnData.size() == 0) {
                    ToastUtils.showShortToast("请选择一个提醒时间");
                    return;
                }

                List<PlanDateBlock> list = PlanEditPresenter.buildDateBlocks(rtnData, hour, minute);
                // If the builder returns no blocks, nothing is posted and the screen stays open
                // without a message.
                if (list.size() > 0) {
                    EventActionBean planEditChangeEvent = new EventActionBean("event_key_change_to_custom_frequency");
                    planEditChangeEvent.setAction_data("calendar_date", list);
                    EventBus.getDefault().post(planEditChangeEvent);
                    context.finish();
                }
            }
        });
        frequencyView.setCustomFrequencyCalenderClick(new CustomFrequencyView.CalendarClickListener() {
            @Override
            public void onCalendarClick(boolean isOutMinDate) {
                saveText.setEnabled(true);
            }
        });

    }

    /**
     * 设置有效日期范围
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    public void setDateRange(DateTime startDate, DateTime endDate) {
        // The selectable minimum is derived separately from startDate and is passed as the middle
        // argument. setUpDatas builds both bounds from separate DateTime.now() calls.
        DateTime selectMinDate = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(6).plusMillis(-1);
        frequencyView.setDates(startDate, selectMinDate, endDate);
    }

    @Override
    protected void setUpViews() {
        noticeLayout = (LinearLayout) findViewById(R.id.notice_linear);
        frequencyView = (CustomFrequencyView) findViewById(R.id.cf_setting_view);
        timeText = (TextView) findViewById(R.id.tv_time);
        saveText = (TextView) findViewById(R.id.tv_save);
    }
}

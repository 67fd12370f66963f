package com.calvovo.smarttool.ui.plan.frequency;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.plan.frequency.widget.FrequencyPreviewDialog;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.TimeWheeView;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog3;

import org.joda.time.DateTime;

/**
 * 创建计划界面
 */
public class PlanConfirmActivity extends BaseMvpActivity implements PlanFrequencyContract.PlanFrequencyContractView {

    private FrameLayout startLayout, endLayout;
    private TextView startDateText, endDateText, endTipsText, startTipsText;
    private LinearLayout periodLayout;
    private LinearLayout remindLayout;
    private TimeWheeView remindWheel;
    private Button previewButton, confirmButton;
    private DatePickerDialog3 endDatePicker;

    /**
     * Every cast to FrequencySavePresenter in this class relies on this returning newPresenter().
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int generateLayout() {
        return R.layout.activity_plan_confirm;
    }

    public FrequencySavePresenter newPresenter() {
        return new FrequencySavePresenter(this);
    }

    @Override
    protected void setUpViews() {
        mTitle.setText("添加计划");
        startLayout = (FrameLayout) findViewById(R.id.fl_plan_startdate);
        endLayout = (FrameLayout) findViewById(R.id.fl_plan_enddate);
        //计划开始日期
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        //计划结束日期
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        startTipsText = (TextView) findViewById(R.id.tv_start_date_tips);
        //持续周期
        endTipsText = (TextView) findViewById(R.id.tv_end_date_tips);
        periodLayout = (LinearLayout) findViewById(R.id.ll_plan_period);
        //提醒时间
        remindLayout = (LinearLayout) findViewById(R.id.ll_remindtime);
        remindWheel = (TimeWheeView) findViewById(R.id.tw_remindtime);
        previewButton = (Button) findViewById(R.id.btn_preview);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

    }

    @Override
    protected void setUpDatas() {
        ((FrequencySavePresenter) presenter).initData(getIntent().getExtras());
        ((FrequencySavePresenter) presenter).setFrequencyDates(null);
        ((FrequencySavePresenter) presenter).planData.setTodotime(((FrequencySavePresenter) presenter).defaultTime.getMillis());
        ((FrequencySavePresenter) presenter).planData.setStartdate(((FrequencySavePresenter) presenter).defaultTime.getMillis());
        //设置-表示长期-标志位
        ((FrequencySavePresenter) presenter).planData.setIsforever(1);
        // The wheel starts at the hour and minute held in defaultTime.
        remindWheel.setTime(((FrequencySavePresenter) presenter).defaultTime.getHourOfDay(), ((FrequencySavePresenter) presenter).defaultTime.getMinuteOfHour());
        finishWithResult();
        showFrequency(null);
    }


    @Override
    protected void setListenner() {
        // Only the hour and minute of defaultTime are replaced here; the date stays. planData is
        // not touched until confirm.
        remindWheel.setOnPickerListener(new TimeWheeView.PickerListener() {
            @Override
            public void onTimeChanged(DatePickerBean datePickerBean) {
                ((FrequencySavePresenter) presenter).defaultTime = ((FrequencySavePresenter) presenter).defaultTime.withHourOfDay(datePickerBean.getHour()).withMinuteOfHour(datePickerBean.getMinute());
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDatePicker();
            }
        });
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showEndDatePicker();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomFrequency();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((FrequencySavePresenter) presenter).planData ==  null) {
                    ToastUtils.showShortToastIfContextSet("数据异常, 请返回重试~");
                    finish();
                }
                ((FrequencySavePresenter) presenter).planData.setTodotime(((FrequencySavePresenter) presenter).defaultTime.getMillis());
                ((FrequencySavePresenter) presenter).planData.setStartdate(((FrequencySavePresenter) presenter).defaultTime.withTimeAtStartOfDay().getMillis());
                ((FrequencySavePresenter) presenter).savePlan();
            }
        });
    }


    /**
     * 完成初始化数据-首次通知更新界面
     */
    @Override
    public void finishWithResult() {
        //计划开始时间
        if (((FrequencySavePresenter) presenter).defaultTime != null) {
            // The day counts below use integer division, so partial days are dropped. For example,
            // a start tomorrow at 09:00, checked any time today, is 33 hours after today's
            // midnight, which gives 1 and "明天". A start today at 09:00 gives 0 and "今天".
            startDateText.setText(((FrequencySavePresenter) presenter).defaultTime.toString("yyyy年MM月dd日"));
            startTipsText.setVisibility(View.VISIBLE);
            if (((FrequencySavePresenter) presenter).defaultTime.isAfter(DateTime.now().withTimeAtStartOfDay().getMillis())) {
                //判断是否为今天以后时间
                long currentTime = DateTime.now().withTimeAtStartOfDay().getMillis();
                long startTime = ((FrequencySavePresenter) presenter).defaultTime.getMillis();
                //计算日期差
                int days = (int) ((startTime - currentTime) / 24 / 3600 / 1000);
                if (days == 0) {
                    startTipsText.setText("今天");
                } else if (days == 1) {
                    startTipsText.setText("明天");
                } else {
                    startTipsText.setText(days + "天后");
                }
            } else if (((FrequencySavePresenter) presenter).defaultTime.isBefore(DateTime.now().withTimeAtStartOfDay().getMillis())) {
               long startTime = ((FrequencySavePresenter) presenter).defaultTime.withTimeAtStartOfDay().getMillis();
                long currentTime = DateTime.now().withTimeAtStartOfDay().getMillis();
                //计算日期差
                int days = (int) ((currentTime - startTime) / 24 / 3600 / 1000);
                startTipsText.setText(days + "天前");
            }
        } else {
            startDateText.setText("未设置");
            startTipsText.setText("未设置");
        }
    }

    /**
     * 显示计划信息
     */
    @Override
    public void showFrequency(DateTime calendarDay) {
         // A null argument means long-term. Otherwise the argument is used only for the date text,
         // while the duration is computed from planData's enddate, so enddate must be stored
         // first.
         if (calendarDay != null) {
            endDateText.setText(calendarDay.toString("yyyy年MM月dd日"));
            endTipsText.setVisibility(View.VISIBLE);
             long startTime = ((FrequencySavePresenter) presenter).defaultTime.withTimeAtStartOfDay().getMillis();
             long endTime = new DateTime(((FrequencySavePresenter) presenter).planData.getEnddate()).withTimeAtStartOfDay().getMillis();
             //计算日期差
             int days = (int) ((endTime - startTime) / 24 / 3600 / 1000);
            // The start day is counted, so a start on the 1st and an end on the 3rd gives 2 + 1,
            // shown as "持续3天". A negative difference is shown unchanged.
            if (days >= 0) days += 1;//包括开始当天
            endTipsText.setText("持续" + days + "天");
        } else {
            endDateText.setText("长期");
            endTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * 最终跳转
     */
    @Override
    public void setNextButtonEnabled(boolean finished) {
        // When finished is true, the main container is opened with jump_main_page set to 1. In
        // both cases the screen returns RESULT_OK and closes.
        if (finished) {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("jump_main_page", 1);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setPlanName(String name) {
        // The name is used only as toast text, and an empty or null name shows nothing.
        if (!TextUtils.isEmpty(name)) {
            ToastUtils.showShortToastIfContextSet(name);
        }
    }

    @Override
    public void setSelectedItem(int type) {
        // The int is passed straight through as a View visibility constant, such as View.VISIBLE
        // or View.GONE. The same holds for the next two methods.
        remindLayout.setVisibility(type);
    }

    @Override
    public void showSettingPanel(int type) {
        periodLayout.setVisibility(type);
    }

    @Override
    public void updateNextButton(int type) {
       previewButton.setVisibility(type);
    }

    @Override
    public void setPlanIcon(String icon) {
        // The icon string is shown as the body of a dialog with an empty title and its buttons
        // hidden.
        CommonIosDialog dialog = new CommonIosDialog(this);
        dialog.setTitle("").setContent(icon).setButtonsVisibility(View.GONE).show();
    }

    /**
     * 开始时间选择器
     */
    private void showStartDatePicker() {
        // The picker is seeded with defaultTime. On selection, only the year, month and day are
        // replaced, so the reminder time of day is kept.
        DatePickerDialog3 datePickerDialog3 = new DatePickerDialog3
                .Builder(getActivityContext())
                .setCyclic(false)
                .setGravity(Gravity.BOTTOM)
                .setDate(((FrequencySavePresenter) presenter).defaultTime)
                .setTitleText("选择开始时间")
                .setDismissOnConfirm(true)
                .setListener(new DatePickerDialog3.DateSelectListener() {
                    @Override
                    public void onDateSelected(DatePickerBean datePickerBean) {
                        //选择日期后刷新界面
                        ((FrequencySavePresenter) presenter).defaultTime = ((FrequencySavePresenter) presenter).defaultTime.withDate(datePickerBean.getYear(), datePickerBean.getMonth(), datePickerBean.getDay());
                        finishWithResult();
                        //在选择开始日期后修改-由于时间发生变化需要更新持续时间
                        if (((FrequencySavePresenter) presenter).planData.getIsforever() == 0) {
                            long startTime = ((FrequencySavePresenter) presenter).defaultTime.withTimeAtStartOfDay().getMillis();
                            long endTime = new DateTime(((FrequencySavePresenter) presenter).planData.getEnddate()).withTimeAtStartOfDay().getMillis();
                            //计算日期差
                            int days = (int) ((endTime - startTime) / 24 / 3600 / 1000);
                           if (days>=0) days+=1;//包括开始当天
                            endTipsText.setText("持续" + days + "天");
                        }

                    }
                }).build();
        datePickerDialog3.show();
    }

    /**
     * 结束时间选择器
     */
    private void showEndDatePicker() {
        DatePickerDialog3.Builder builder = new DatePickerDialog3.Builder(context);
        builder.setCyclic(false);
        builder.setGravity(Gravity.BOTTOM);
        builder.setTitleText("选择结束时间");
        builder.setShowEndTime(true);
        builder.setRelativeDate(((FrequencySavePresenter) presenter).defaultTime);
        // The dialog is kept in endDatePicker so this callback can dismiss it if it is still
        // showing.
        builder.setListener(new DatePickerDialog3.DateSelectListener() {

            @Override
            public void onDateSelected(DatePickerBean datePickerBean) {
                if (endDatePicker != null && endDatePicker.isShowing()) {
                    endDatePicker.dismiss();
                }
                // Long-term is stored as isforever 1 with enddate 0, and the end label returns to
                // "长期".
                if (datePickerBean.isForEver()) {
                    //设置-表示长期-标志位
                    ((FrequencySavePresenter) presenter).planData.setIsforever(1);
                    ((FrequencySavePresenter) presenter).planData.setEnddate(0L);
                    showFrequency(null);
                } else {
                    //设置-表示长期-标志位
                    ((FrequencySavePresenter) presenter).planData.setIsforever(0);
                    // The picked year, month and day replace today's date. The time is then set to
                    // 23:59:59.000, so the stored end covers the whole of that day.
                    DateTime calendarDay = DateTime.now()
                            .withDate(datePickerBean.getYear(),
                                    datePickerBean.getMonth(),
                                    datePickerBean.getDay())
                            .withTimeAtStartOfDay();
                    calendarDay = calendarDay.withTime(23, 59, 59, 0);
                    ((FrequencySavePresenter) presenter).planData.setEnddate(calendarDay.getMillis());
                    showFrequency(calendarDay);
                }
            }
        });
        // The dialog is assigned to the field before it is shown, so the selection callback can
        // find and dismiss it.
        endDatePicker = builder.build();
        endDatePicker.show();
    }

    /**
     * 预览选中的自定义频率
     */
    private void showCustomFrequency() {
        // The preview opens only when at least one custom date is selected; otherwise a toast asks
        // the user to go back and choose.
        if (((FrequencySavePresenter) presenter).getSelectedDates() != null && ((FrequencySavePresenter) presenter).getSelectedDates().size() > 0) {
            FrequencyPreviewDialog mPreviewDialog = new FrequencyPreviewDialog.PreviewDialogBuilder(this)
                    .setCancelable(true)
                    .setDates(((FrequencySavePresenter) presenter).getSelectedDates())
                    .build();
            mPreviewDialog.show();
        } else {
            ToastUtils.showShortToast("无选中自定义频率, 请返回选择");
        }
    }
}

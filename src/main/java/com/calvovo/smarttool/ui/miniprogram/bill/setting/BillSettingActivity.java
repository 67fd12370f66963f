package com.calvovo.smarttool.ui.miniprogram.bill.setting;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.BillConfig;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.widght.datepicker.UnrelatedDatePickerDialog2;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.greenrobot.eventbus.EventBus;

public class BillSettingActivity extends BaseTitleActivity {
    private RelativeLayout remindLayout;
    private TextView remindTimeView;
    private ImageView switchView;
    private UnrelatedDatePickerDialog2 datePicker;
    /**
     * Last config received from the server; null until a load succeeds, then mutated in place by
     * the switch and the picker before each save.
     */
    private BillConfig config;

    @Override
    protected void setUpViews() {
        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
        remindTimeView = (TextView) findViewById(R.id.tv_remind_time);
        switchView = (ImageView) findViewById(R.id.imv_switch);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("提醒设置");
        // Starts the only initial fetch; config stays null until it succeeds, which is why the
        // switch handler checks for null.
        loadConfig();
    }

    @Override
    protected void setListenner() {
        remindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch's selected state mirrors onoff: selected means "1" with the time row
                // visible, unselected means "0" with the row hidden.
                if (config != null) {
                    if (switchView.isSelected()) {
                        remindLayout.setVisibility(View.GONE);
                        switchView.setSelected(false);
                        config.setOnoff("0");
                    } else {
                        remindLayout.setVisibility(View.VISIBLE);
                        switchView.setSelected(true);
                        config.setOnoff("1");
                    }
                    saveConfig();
                }else {
                    ToastUtils.showShortToast("网络异常，请稍后重试！");
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_bill_setting;
    }

    private void loadConfig() {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.BillConfig.getNo())
                .buildParams();
        // onNext casts the response to BaseNewResult<BillConfig>; on error only the loading dialog
        // is hidden, and config and the views stay unchanged.
        SmartToolApplication.getLoginNetClient().fetchBillConfigDetail(params)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleConfigResult((BaseNewResult<BillConfig>) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                    }
                });
    }

    public void handleConfigResult(BaseNewResult<BillConfig> result) {
        hideLoadingDialog();
        // A failed result leaves config and the views untouched. An empty onoff is treated as off
        // and leaves the time label as it was; otherwise "1" means on and any other value means
        // off.
        if (result.isSuccessful()) {
            config = result.getData().getResult();
            if (TextUtils.isEmpty(config.getOnoff())) {
                switchView.setSelected(false);
                remindLayout.setVisibility(View.GONE);
            } else {
                switchView.setSelected("1".equals(config.getOnoff()));
                remindLayout.setVisibility("1".equals(config.getOnoff()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(config.getTodotime())) {
                    remindTimeView.setText("未设置");
                }else {
                    remindTimeView.setText(TextHelper.insertColon(config.getTodotime()));
                }
            }
        }
    }

    /**
     * 保存配置
     */
    private void saveConfig() {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.UpdateBillConfig.getNo())
                .putParam("onoff", config.getOnoff())
                .putParam("todotime", config.getTodotime())
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleSaveResult((BaseNewResult<BasePullData>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    public void handleSaveResult(BaseNewResult<BasePullData> result) {
        // No hideLoadingDialog here; on success the next hide comes from handleConfigResult or the
        // onError of the reload started by loadConfig.
        if (result != null && result.isSuccessful()) {
            loadConfig();
            // Reading config right after loadConfig still sees the locally edited value, because
            // the reload replaces config only when its response arrives.
            if ("1".equals(config.getOnoff())) {
                PopupHelper.showPopupIfAllowed(context, true, PopupHelper.TYPE_WEIXIN);
            }
            BasePullData pullData = result.getData().getResult();
            // The pull data returned by the save is handed to the local plan store, and
            // "refresh_schedule" is posted on EventBus only when that succeeds, so subscribers can
            // reload; errors are ignored.
            TodoPlanRepository.getInstance().submitChangesWithStates(pullData.getSchedulelist(), pullData.getPlanlist(), pullData.getAppfinisheds(), 0L, null, "7", new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    EventBus.getDefault().post("refresh_schedule");
                }

                @Override
                public void onError(NetErrors.ApiException e) {

                }
            });
        }
    }


    private void showTimePicker() {
        // The dialog is built once and reused, so its listener and builder options apply to every
        // later opening.
        if (datePicker == null)
            datePicker = new UnrelatedDatePickerDialog2.UnrelatedDatePickerBuilder(this)
                    .setOffset(Gravity.BOTTOM)
                    .setShowYear(true)
                    .setIncludeFuture(false)
                    .setIncludePast(false)
                    .setDateWheelVisible(false)
                    .setListener(new UnrelatedDatePickerDialog2.UnrelatedDatePickedListener() {
                        @Override
                        public void onDatePicked(DatePickerBean bean) {
                            // Only the hour and minute end up stored: the picked values are set on
                            // the current DateTime with seconds and millis zeroed, then formatted;
                            // e.g. hour 8, minute 5 shows "08:05" and stores "0805".
                            DateTime calendarDay = new DateTime()
                                    .withMonthOfYear(bean.getMonth())
                                    .withDayOfMonth(bean.getDay())
                                    .withHourOfDay(bean.getHour())
                                    .withMinuteOfHour(bean.getMinute())
                                    .withSecondOfMinute(0)
                                    .withMillisOfSecond(0);
                            calendarDay.withZone(DateTimeZone.getDefault());
                            remindTimeView.setText(calendarDay.toString("HH:mm"));
                            config.setTodotime(calendarDay.toString("HHmm"));
                            // The label is updated before the request, so it shows the picked time
                            // even if the save fails.
                            saveConfig();
                        }
                    })
                    .build();
        datePicker.show();
    }
}

/*
 * Edits display preferences: the switches sent as holidayview and guessyouwant, a
 * push-notification switch, how many days the clock view covers, and a default ahead type. On
 * start, loadSettings fetches the saved values and applies each key that is present. Taps open a
 * day picker, toggle switches, or open DefaultAheadTimeActivity, whose answer arrives in
 * onActivityResult. The save button runs saveSettings, which posts the holiday switch and day
 * count and, on success, updates UserPrefs, schedules plan reminders, broadcasts a refresh event
 * and closes. selectedDays and selectedCode carry state between the picker, the load and the save.
 */
package com.calvovo.smarttool.ui.mine.individuation.program;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.AheadTypeData;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.ProgramScheduleResult;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;
import com.calvovo.smarttool.ui.mine.noticesetting.defaultremind.DefaultAheadTimeActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.RelationPickerDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramSettingActivity extends BaseTitleActivity {
    private TextView switchText, guessSwitchText, pushSwitchText, lengthText;
    private LinearLayout clockLinear;
    private RelationPickerDialog relationDialog;
    private NoticeDialog tipDialog;
    /**
     * Zero-based picker index equal to the day count minus one, so the default 6 means 7 days,
     * matching the option buildRelationOptions flags as default.
     */
    private int selectedDays = 6; //日期范围 0~29 对应 1~30天
    private LinearLayout defaultRemindLinear;
    private TextView defaultRemindText;
    /**
     * Holds the ahead-type code last loaded from the server or returned by
     * DefaultAheadTimeActivity.
     */
    private String selectedCode;
    /**
     * Request code for DefaultAheadTimeActivity; onActivityResult compares against the literal
     * 101, so both must change together.
     */
    private final int requestCode = 101;

    @Override
    protected int generateLayout() {
        return R.layout.activity_program_setting;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("展示定制");
        // The holiday switch starts on, so it stays on if the load fails or the response lacks
        // holidayview.
        switchText.setSelected(true);
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
        loadSettings();
    }

    @Override
    protected void setListenner() {
        clockLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog with fresh options is built on every tap. Its listener stores the
                // picked index, so choosing "15天" sets selectedDays to 14 and the label to that
                // option's text.
                relationDialog = new RelationPickerDialog(context, buildRelationOptions()).setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                    @Override
                    public void onRelationSelected(RelationResult mResult) {
                        selectedDays = mResult.getId();
                        lengthText.setText(mResult.getValue());
                    }
                });
                relationDialog.show();
                // Tips and the current item are set after show(); setCurrentItem receives the
                // zero-based index, which lines up with option ids 0 to 29.
                relationDialog.setTips("选择日期范围");
                relationDialog.setCurrentItem(selectedDays);
            }
        });
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchText.setSelected(!switchText.isSelected());
            }
        });
        guessSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guessSwitchText.setSelected(!guessSwitchText.isSelected());
            }
        });
        pushSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch on requires notification permission. Without it, the dialog
                // appears and the switch stays off, so after granting it in system settings the
                // user must tap again. Turning the switch off needs no check.
                if (!pushSwitchText.isSelected()) {
                    //没有通知权限,跳转系统页面申请权限
                    if (!DeviceUtils.isNotificationEnabled(context)) {
                        // The dialog is created once and reused, and its texts and confirm
                        // listener are reapplied on each show.
                        if (tipDialog == null) {
                            tipDialog = new NoticeDialog(context);
                        }
                        tipDialog.show();
                        tipDialog.setTitleImage(R.drawable.img_naozhong_popup);
                        tipDialog.setTitle("开启消息通知");
                        tipDialog.setDetail("需要开启通知权限\n小序才能提醒你哦~");
                        tipDialog.setConfirmText("马上开启");

                        tipDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                // Dismisses the dialog first, then opens system notification
                                // settings; nothing here flips the switch.
                                DeviceUtils.openNotificationSettings(SmartToolApplication.getInstance().getApplicationContext());
                            }
                        });

                    } else {
                        pushSwitchText.setSelected(true);
                    }
                } else {
                    pushSwitchText.setSelected(false);
                }
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        defaultRemindLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramSettingActivity.this, DefaultAheadTimeActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void setUpViews() {
        switchText = findViewById(R.id.imv_switch);
        guessSwitchText = findViewById(R.id.imv_switch_guess);
        pushSwitchText = findViewById(R.id.imv_switch_push);
        clockLinear = findViewById(R.id.ll_clock);
        lengthText = findViewById(R.id.tv_length);
        defaultRemindLinear = findViewById(R.id.ll_default_remind);
        defaultRemindText = findViewById(R.id.tv_default_remind);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds 30 options for 1 to 30 days with ids 0 to 29, so an id equals the day count minus
     * one. The first option reads as same-day only, and day 7 (id 6) is flagged default.
     */
    private List<RelationResult> buildRelationOptions() {
        List<RelationResult> option = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            RelationResult mResult = new RelationResult();
            if (i == 1) {
                mResult.setValue("仅当天显示");
            } else {
                mResult.setValue(i + "天");
            }
            mResult.setDefault(i == 7);
            mResult.setId(i - 1);
            option.add(mResult);
        }
        return option;
    }

    /**
     * Requests the stored settings as a string map and copies each known key into the UI only when
     * present, so absent keys keep the defaults from setUpDatas and the layout; errors are
     * ignored.
     */
    private void loadSettings() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.ProgramSettingShow.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                handleResult((BaseNewResult) result);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                if (result.isSuccessful()) {
                    ResultData<Map<String, String>> resultData = result.getData();
                    if (resultData != null && resultData.getResult() != null) {
                        Map<String, String> map = resultData.getResult();
                        if (map.containsKey("holidayview")) {
                            // Any value other than "1", including null, turns the switch off.
                            if ("1".equals(map.get("holidayview"))) {
                                switchText.setSelected(true);
                            } else {
                                switchText.setSelected(false);
                            }
                        }
                        if (map.containsKey("guessyouwant")) {
                            if ("1".equals(map.get("guessyouwant"))) {
                                guessSwitchText.setSelected(true);
                            } else {
                                guessSwitchText.setSelected(false);
                            }
                        }
                        if (map.containsKey("clockviewday")) {
                            String day = map.get("clockviewday");
                            // The server stores the day count while the picker uses the index:
                            // "15" becomes selectedDays 14 and the label "15天". A non-numeric
                            // value makes parseInt throw.
                            selectedDays = Integer.parseInt(day) - 1;
                            lengthText.setText(day + "天");
                        }
                        if (map.containsKey("alltodoaheadtype")) {
                            String aheadType = map.get("alltodoaheadtype");
                            UserPrefs.getDefaultInstance().setAheadType(aheadType);
                            selectedCode = aheadType;
                            AheadTypeData data = new AheadTypeData(aheadType, 0L);
                            defaultRemindText.setText(TodoIconHelper.formatAheadText(data));
                        }
                    }
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }
        });
    }

    /**
     * Sends holidayview and clockviewday as a JSON body. clockviewday converts the index back, so
     * selectedDays 6 is sent as "7". The loading dialog is hidden on both the result path and the
     * error path.
     */
    private void saveSettings() {
        showLoadingDialog();
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("holidayview", switchText.isSelected() ? "1" : "0");
        dataParams.put("clockviewday", (selectedDays + 1) + "");
        String body = JsonUtils.getInstance().getParser().toJson(dataParams);
        Map<String, String> params = RequestParams.buildParams(ApiCode.ProgramSettingModifyNew.getNo(), body, null, null);
        SmartToolApplication.getLoginNetClient().fetchProgramSchedule(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                handleResult((BaseNewResult) result);
            }

            public void handleResult(BaseNewResult<ProgramScheduleResult> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    // Only after a successful save does this update the local festival flag, hand
                    // the returned plan list to AlarmScheduler, and post "refresh_schedule" for
                    // other screens before closing. A failed result shows the server message and
                    // keeps the screen open for another try.
                    UserPrefs.getDefaultInstance().setShowFestival(switchText.isSelected());
                    ResultData<ProgramScheduleResult> resultData = result.getData();
                    if (resultData != null) {
                        ProgramScheduleResult resultInfo = resultData.getResult();
                        if (resultInfo != null) {
                            AlarmScheduler.schedulePlanReminders(resultInfo.getPlanlist());
                        }
                    }
                    EventBus.getDefault().post("refresh_schedule");
                    context.finish();
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // Network errors only hide the loading dialog; the screen stays open with the
                // edited values.
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the literal 101 must match. The instanceof check guards the
        // cast, and a missing or different extra leaves selectedCode and the label unchanged.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null && data.getParcelableExtra("item") instanceof OptionMenuBean) {
                OptionMenuBean item = data.getParcelableExtra("item");
                selectedCode = item.getCode();
                defaultRemindText.setText(item.getValue());
            }
        }
    }
}

/*
 * Shows reminder-time options fetched from the server, marks the option passed in by the caller,
 * and on save broadcasts the chosen option over EventBus instead of returning an activity result.
 * setUpDatas reads the preselected option and starts the request. The response builds menuOptions
 * from the server list, with a "不提醒" entry first and a custom "-1" entry last. refreshOptionList
 * then copies it into the adapter with the matching code selected. Tapping a row moves the single
 * selection mark; tapping the custom row also opens a date picker that stamps a concrete time onto
 * that last entry.
 */
package com.calvovo.smarttool.ui.schedule.add;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.ui.schedule.adapter.AheadTimeMultiAdapter;
import com.calvovo.smarttool.widght.PickRemindTypeView;
import com.calvovo.smarttool.widght.datepicker.RelatedDatePickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * Des:日程提醒时间
 */
public class ScheduleAheadTimeActivity extends BaseTitleActivity {

    /**
     * Options in display order: the server's list between the prepended no-reminder entry and the
     * appended custom entry; null until a fetch succeeds.
     */
    private List<OptionMenuBean> menuOptions;
    private AheadTimeMultiAdapter adapter;
    private RecyclerView recyclerView;
    private Button saveButton;
    private ArrayList<OptionMenuBean> optionList = new ArrayList<>();
    private TextView tipsText1, tipsText2;
    private PickRemindTypeView remindTypeView;
    /**
     * Option that is marked in the list and posted on save; stays null when the caller passed no
     * extra.
     */
    private OptionMenuBean selectedOption;

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_ahead_time;
    }

    @Override
    protected void setUpViews() {
        tipsText1 = findViewById(R.id.tv_tips_1);
        tipsText2 = findViewById(R.id.tv_tips_2);
        recyclerView = findViewById(R.id.rv_aheadtime);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        saveButton = findViewById(R.id.btn_save);

    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("提醒");
        loadRemindOptions();
        Bundle bundle = getIntent().getExtras();
        // A key that holds null falls back to code "0" (on-time reminder); when the key is absent,
        // selectedOption stays null.
        if (bundle != null && bundle.containsKey("select_aheadtime_data")) {
            selectedOption = bundle.getParcelable("select_aheadtime_data");
            if (selectedOption == null) {
                selectedOption = new OptionMenuBean();
                selectedOption.setCode("0");
                selectedOption.setValue("准时提醒");
                selectedOption.setRemark("准时提醒");
            }
        }
        adapter = new AheadTimeMultiAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The bounds check ignores taps that arrive before menuOptions is loaded or beyond
                // its end.
                if (menuOptions != null && i < menuOptions.size()) {
                    selectedOption = menuOptions.get(i);
                    // The picker only opens here. Its result arrives later in onDateSelected,
                    // after updateSelection has already marked this row.
                    if ("-1".equals(menuOptions.get(i).getCode())) {
                        showCustomTimePicker();
                    }
                    updateSelection(adapter, i);

                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              EventActionBean event = new EventActionBean();
                                              // The option is broadcast under action key
                                              // "event_key_selected_ahead_remind_data" with data
                                              // key "selected_aheadtype_data", then the screen
                                              // closes.
                                              event.setAction_key("event_key_selected_ahead_remind_data");
                                              event.setAction_data("selected_aheadtype_data", selectedOption);
                                              EventBus.getDefault().post(event);
                                              finish();
                                          }
                                      }
        );
    }

    private void updateSelection(BaseQuickAdapter adapter, int i) {
        // Clears every flag and marks only row i, so at most one option is selected at a time.
        for (OptionMenuBean menuBean : menuOptions) {
            menuBean.setSelected(false);
        }
        menuOptions.get(i).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    private void toggleOption(int i) {
        OptionMenuBean optionMenuBean = adapter.getData().get(i);
        // count of selected reminders after this toggle
        int count = optionMenuBean.isSelected() ? -1 : 1;
        for (OptionMenuBean menuBean : menuOptions) {
            if (menuBean.isSelected()) {
                count++;
            }
        }
        if (count >= 3) {
            ToastUtils.showShortToast("最多只能设置3个提醒时间");
            return;
        }
        optionMenuBean.setSelected(!optionMenuBean.isSelected());
        adapter.notifyDataSetChanged();
    }

    private void showCustomTimePicker() {
        RelatedDatePickerDialog relatedDatePickerDialog = new RelatedDatePickerDialog.RelatedDatePickerBuilder(this)
                .setGravity(Gravity.BOTTOM)
                .setCyclic(false)
                .setListener(new RelatedDatePickerDialog.RelatedDateSelectListener() {
                    @Override
                    public void onDateSelected(DatePickerBean data) {
                        DateTime mDate = new DateTime();
                        // Keeps the current year and takes month, day, hour and minute from the
                        // picker, with seconds and millis zero; e.g. month 5, day 3, 14:30 gives
                        // May 3 of this year at 14:30:00.000.
                        DateTime aheadTime = mDate.withDate(mDate.getYear(), data.getMonth(), data.getDay()).withTime(data.getHour(), data.getMinute(), 0, 0);
                        if (selectedOption == null) selectedOption = new OptionMenuBean();
                        selectedOption.setCode("-1");
                        selectedOption.setValue("自定义");
                        selectedOption.setLongValue(aheadTime.getMillis());
                        selectedOption.setSelected(true);
                        // Writes into the last position, which loadRemindOptions reserves for the
                        // custom entry; when the custom row was tapped, selectedOption already is
                        // that entry.
                        adapter.getData().set(menuOptions.size() - 1, selectedOption);
                        adapter.notifyDataSetChanged();
                    }
                }).build();
        relatedDatePickerDialog.show();
    }

    private void loadRemindOptions() {
        showLoadingDialog();
        Map<String, String> optionMenuMap = new HashMap<>();
        // Options come from dictionary code "remindtime2", serialised to JSON and wrapped by
        // RequestParams with the OptionMenu API number.
        optionMenuMap.put("dictcode", "remindtime2");
        Map<String, String> optionMap = RequestParams.buildParams(ApiCode.OptionMenu.getNo(), JsonUtils.getInstance().getGson().toJson(optionMenuMap), null, null);
        SmartToolApplication.getLoginNetClient().fetchOptionMenus(optionMap).subscribe(new ApiSubscriber<BaseNewResult<List<OptionMenuBean>>>() {
            @Override
            public void onError(NetErrors.ApiException e) {
            }

            @Override
            public void onNext(BaseNewResult<List<OptionMenuBean>> baseNewResult) {
                // On failure only the server message is shown; refreshOptionList still runs and
                // the loading dialog is hidden in both cases.
                if (baseNewResult.isSuccessful() && baseNewResult.getData().getResult() != null) {
                    menuOptions = new ArrayList<>();
                    menuOptions.addAll(baseNewResult.getData().getResult());
                    OptionMenuBean option = new OptionMenuBean();
                    option.setCode("n");
                    option.setValue("不提醒");
                    option.setRemark("不提醒");
                    option.setSelected(false);
                    // Index 0 is the no-reminder entry with code "n"; the custom entry goes last
                    // so showCustomTimePicker can address it by size - 1.
                    menuOptions.add(0, option);
                    OptionMenuBean customOption = new OptionMenuBean();
                    customOption.setCode("-1");
                    customOption.setValue("自定义");
                    customOption.setRemark("自定义");
                    customOption.setSelected(false);
                    menuOptions.add(customOption);
                } else {
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
                refreshOptionList();
                hideLoadingDialog();
            }
        });
    }

    private void refreshOptionList() {
        // Selection is matched by code, so a passed-in option is recognised even as a different
        // object. The adapter is filled only when both a preselected option and the loaded list
        // exist.
        if (selectedOption != null && menuOptions != null) {
            String code = selectedOption.getCode();
            for (OptionMenuBean menuBean : menuOptions) {
                menuBean.setSelected(menuBean.getCode().equals(code));
            }
            adapter.getData().clear();
            adapter.getData().addAll(menuOptions);
            adapter.notifyDataSetChanged();
        }
        // The save button becomes visible after every response, whether or not the list was
        // filled.
        saveButton.setVisibility(View.VISIBLE);
    }
}

package com.calvovo.smarttool.ui.miniprogram.menses;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.MensesConfigBean;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.RelationPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MensesNoticeActivity extends BaseTitleActivity implements View.OnClickListener {
    private LinearLayout lengthLayout, cycleLayout,modifyTypeLayout;
    private ImageView monthViewSwitch, push1Switch, push2Switch;
    private TextView cycleText, lengthText,startText,endText;
    private RelationPickerDialog pickerDialog;
    /**
     * Set when a reminder switch is turned on, and cleared after the next successful save, so the
     * popup in handleSaveResult shows once for each time a reminder is enabled rather than on
     * every save.
     */
    private boolean needsReminderSync = false;

    @Override
    protected int generateLayout() {
        return R.layout.activity_menses_notice;
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("提醒设置");
        // Fills the switches and day texts from the server; until that reply arrives, the texts
        // keep their layout defaults.
        loadConfig();
    }

    @Override
    protected void setListenner() {
        lengthLayout.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        monthViewSwitch.setOnClickListener(this);
        push1Switch.setOnClickListener(this);
        push2Switch.setOnClickListener(this);
        // The help row opens a web page whose URL comes from AppConfig.systemConfig, passed to
        // LoadUrlActivity with a title extra.
        modifyTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,LoadUrlActivity.class);
                intent.putExtra("url", AppConfig.systemConfig.getPeriod_help());
                intent.putExtra("title","修改方法");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setUpViews() {
        // These lookups must finish before setListenner and loadConfig run, because both use the
        // fields without null checks.
        monthViewSwitch = findViewById(R.id.imv_switch);
        startText = findViewById(R.id.tv_menses_start);
        push1Switch = findViewById(R.id.ivSwitch2);
        endText = findViewById(R.id.tv_menses_end);
        push2Switch = findViewById(R.id.ivSwitch3);
        lengthLayout = findViewById(R.id.ll_menseslong);
        cycleLayout = findViewById(R.id.ll_bettwnlong);
        modifyTypeLayout = findViewById(R.id.ll_modifytype);
        endText = findViewById(R.id.tv_menses_end);
        lengthText = findViewById(R.id.tv_length);
        cycleText = findViewById(R.id.tv_cycle);
    }

    /**
     * Builds 14 choices, "1天" to "14天"; a value of i days sits at index i - 1, so index 6 is "7天".
     */
    private List<RelationResult> getPeriodLengthOptions() {
        List<RelationResult> list = new ArrayList<>();
        for(int i = 1; i <= 14; i++) {
            RelationResult result = new RelationResult();
            result.setValue(i + "天");
            list.add(result);
        }
        return list;
    }

    /**
     * Builds 76 choices, "15天" to "90天"; a value of i days sits at index i - 15, so index 13 is
     * "28天".
     */
    private List<RelationResult> getCycleOptions() {
        List<RelationResult> list = new ArrayList<>();
        for(int i = 15; i <= 90; i++) {
            RelationResult result = new RelationResult();
            result.setValue(i + "天");
            list.add(result);
        }
        return list;
    }

    private void loadConfig() {
        // The dialog is hidden either by handleConfigResult on a reply or by onError on failure.
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create()
                .setAction(ApiCode.MensesConfig.getNo()).buildParams();
        showLoadingDialog();
        SmartToolApplication.getLoginNetClient().fetchMensesConfig(params).subscribe(new ApiSubscriber<BaseNewResult<MensesConfigBean>>() {
            @Override
            public void onNext(BaseNewResult<MensesConfigBean> result) {
                handleConfigResult(result);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Each switch is selected only when the server sends the string "1"; any other value,
     * including null, leaves it unselected.
     */
    public void handleConfigResult(BaseNewResult<MensesConfigBean> result) {
        hideLoadingDialog();
        if("1".equals(result.getData().getResult().getMonthview())) {
            monthViewSwitch.setSelected(true);
        } else {
            monthViewSwitch.setSelected(false);
        }
        // For each reminder switch, the second child of the switch's parent row is shown or hidden
        // to match the switch, the same rule onClick applies.
        if("1".equals(result.getData().getResult().getPush1())) {
            push1Switch.setSelected(true);
            ((ViewGroup)push1Switch.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            push1Switch.setSelected(false);
            ((ViewGroup)push1Switch.getParent()).getChildAt(1).setVisibility(View.GONE);
        }
        if("1".equals(result.getData().getResult().getPush2())) {
            push2Switch.setSelected(true);
            ((ViewGroup)push2Switch.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            push2Switch.setSelected(false);
            ((ViewGroup)push2Switch.getParent()).getChildAt(1).setVisibility(View.GONE);
        }
        // Adds the day suffix back to the numbers, so a length of 5 is shown as "5天"; saveConfig
        // strips it again before sending.
        lengthText.setText(result.getData().getResult().getLength() + "天");
        cycleText.setText(result.getData().getResult().getCycle() + "天");
    }

    private void saveConfig() {
        // Removes the day suffix so only the number is sent, for example "7天" becomes "7".
        String length = lengthText.getText().toString().replaceAll("天", "");
        String cycle = cycleText.getText().toString().replaceAll("天", "");
        // An empty text, or a value of "0", stops the save and shows a toast, so nothing is sent
        // until both values are set.
        if(TextUtils.isEmpty(length) || "0".equals(length)) {
            ToastUtils.showShortToast("请选择经期长度");
            return;
        }
        if(TextUtils.isEmpty(cycle) || "0".equals(cycle)) {
            ToastUtils.showShortToast("请选择周期长度");
            return;
        }
        showLoadingDialog();
        // Each switch's selected state is sent as "1" or "0", the same encoding handleConfigResult
        // reads.
        Map<String, String> params = ReportRequestBuilder
                .create().setAction(ApiCode.MensesSetConfig.getNo())
                .putParam("length", length)
                .putParam("cycle", cycle)
                .putParam("monthview", monthViewSwitch.isSelected() ? "1" : "0")
                .putParam("push1", push1Switch.isSelected() ? "1" : "0")
                .putParam("push2", push2Switch.isSelected() ? "1" : "0")
                .buildParams();
        SmartToolApplication.getLoginNetClient().pullBaseData(params).subscribe(new ApiSubscriber<BaseNewResult<BasePullData>>() {
            @Override
            public void onNext(BaseNewResult<BasePullData> result) {
                handleSaveResult(result);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // Reloading the config puts the switches and texts back to the server's values,
                // undoing the change that failed to save; loadConfig shows the loading dialog
                // again and hides it when it finishes.
                ToastUtils.showShortToast(e.getMessage());
                loadConfig();
            }
        });
    }

    public void handleSaveResult(BaseNewResult<BasePullData> result) {
        hideLoadingDialog();
        if(result.isSuccessful()) {
            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(result.getData().getResult().getTodolist(),
                    result.getData().getResult().getPlanlist(), 0L, null, "8", new ApiSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            EventBus.getDefault().post("refresh_schedule");
                            EventBus.getDefault().post("EVENT_KEY_REFRESH_MENSES");
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {

                        }
                    });
            // AppConfig.loggedIn is set from the month-view switch after each successful save.
            AppConfig.loggedIn = monthViewSwitch.isSelected();
            if(needsReminderSync) {
                needsReminderSync = false;
                PopupHelper.showPopupIfAllowed(context, true, PopupHelper.TYPE_WEIXIN);
            }
        } else {
            // On a failed result, the server message is shown and the config is reloaded, the same
            // rollback as the network error path.
            ToastUtils.showShortToast(result.getMsg());
            loadConfig();
        }
    }

    @Override
    public void onClick(View view) {
        // Every switch tap and every picker choice saves the whole config at once, so the screen
        // has no separate save step.
        switch (view.getId()) {
            case R.id.imv_switch:
            case R.id.ivSwitch2:
            case R.id.ivSwitch3:
                // The switch's own selected state holds its value, and saveConfig reads it from
                // there.
                view.setSelected(!view.isSelected());
                if(view.getId() != R.id.imv_switch) {
                    // the sibling row next to a reminder switch follows its state
                    ((ViewGroup)view.getParent()).getChildAt(1).setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
                    // Only turning a reminder on sets the popup flag; turning one off leaves it as
                    // it was.
                    if(view.isSelected()) {
                        needsReminderSync = true;
                    }
                }
                saveConfig();
                break;
            case R.id.ll_menseslong:
                // The picker is rebuilt on each tap, and choosing a value writes it to the text
                // and saves at once.
                pickerDialog = new RelationPickerDialog(context, getPeriodLengthOptions())
                        .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                            @Override
                            public void onRelationSelected(RelationResult relationResult) {
                                lengthText.setText(relationResult.getValue());
                                saveConfig();
                            }
                        });
                pickerDialog.show();
                pickerDialog.setTips("选择经期长度");
                // The wheel always starts at index 6 ("7天"), whatever value is currently shown.
                pickerDialog.setCurrentItem(6);
                break;
            case R.id.ll_bettwnlong:
                pickerDialog = new RelationPickerDialog(context, getCycleOptions())
                        .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
                            @Override
                            public void onRelationSelected(RelationResult relationResult) {
                                cycleText.setText(relationResult.getValue());
                                saveConfig();
                            }
                        });
                pickerDialog.show();
                pickerDialog.setTips("选择周期长度");
                // The wheel always starts at index 13 ("28天"), whatever value is currently shown.
                pickerDialog.setCurrentItem(13);
            default:
                break;
        }
    }
}

package com.calvovo.smarttool.ui.miniprogram.menses;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.RelationResult;
import com.calvovo.smarttool.widght.RelationPickerDialog;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class MensesPreActivity extends BaseActivity {
    private ImageView backView;
    private LinearLayout ageLayout, lengthLayout, cycleLayout, lastPeriodLayout;
    private Button startButton;
    private DatePickerDialog datePicker;
    private RelationPickerDialog agePicker, lengthPicker, cyclePicker;
    private TextView ageText, lengthText, cycleText, recentText;
    /**
     * Stays null until a date is picked; the start button refuses to send while it is null, and
     * the cycle and length pickers open the date picker in that case.
     */
    private DateTime lastPeriodDate;

    @Override
    protected void setUpDatas() {

    }

    @Override
    protected void setListenner() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pickers already exist here because setUpViews calls initPickers before any
                // click can happen.
                agePicker.show();
                agePicker.setTips("请选择年龄");
            }
        });
        lengthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lengthPicker.show();
                lengthPicker.setTips("请选择经期长度");
            }
        });
        cycleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cyclePicker.show();
                cyclePicker.setTips("请选择周期长度");
            }
        });
        lastPeriodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.show();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order age, length, cycle, date, and stop at the first missing
                // value, so only one toast shows per tap.
                if(TextUtils.isEmpty(ageText.getText().toString())) {
                    ToastUtils.showShortToast("请选择年龄");
                    return;
                }
                if(TextUtils.isEmpty(lengthText.getText().toString())) {
                    ToastUtils.showShortToast("请选择经期长度");
                    return;
                }
                if(TextUtils.isEmpty(cycleText.getText().toString())) {
                    ToastUtils.showShortToast("请选择周期长度");
                    return;
                }
                if(lastPeriodDate == null) {
                    ToastUtils.showShortToast("请选择最近一次的时间");
                    return;
                }
                // The unit suffixes are stripped from the texts, so "25岁" is sent as "25". The
                // last-period date is sent as epoch milliseconds at the start of that day. The
                // month-view and reminder flags start as "0"; the notice screen changes them
                // later.
                Map<String, String> params = ReportRequestBuilder.create()
                        .setAction(ApiCode.MensesSetConfig.getNo())
                        .putParam("age", ageText.getText().toString().replaceAll("岁", ""))
                        .putParam("length", lengthText.getText().toString().replaceAll("天", ""))
                        .putParam("cycle", cycleText.getText().toString().replaceAll("天", ""))
                        .putParam("nearlytime", Long.valueOf(lastPeriodDate.getMillis()))
                        .putParam("monthview", "0")
                        .putParam("push1", "0")
                        .putParam("push2", "0")
                        .buildParams();
                showLoadingDialog();
                // The loading dialog is hidden by handleResult on a reply or by onError on
                // failure.
                SmartToolApplication.getLoginNetClient().pullBaseData(params).subscribe(new ApiSubscriber<BaseNewResult<BasePullData>>() {
                    @Override
                    public void onNext(BaseNewResult<BasePullData> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
            }
        });
    }

    public void handleResult(BaseNewResult<BasePullData> result) {
        hideLoadingDialog();
        if(result.isSuccessful()) {
            TodoPlanRepository.getInstance().submitTodoAndPlanChanges(result.getData().getResult().getTodolist(),
                    result.getData().getResult().getPlanlist(), 0L, null, "8", new ApiSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            EventBus.getDefault().post(new EventActionBean("refresh_schedule"));
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {

                        }
                    });
            // Finishing after opening the main screen removes this setup screen from the back
            // stack.
            startActivitywithnoBundle(MensesMainActivity.class);
            finish();
        } else {
            ToastUtils.showShortToast(result.getMsg());
        }
    }

    @Override
    protected int generateLayout() {
        // The layout file is shared in name with the main screen, but the views bound below are
        // the setup form.
        return R.layout.activity_menses_main;
    }

    @Override
    protected void setUpViews() {
        backView = findViewById(R.id.iv_back);
        ageLayout = findViewById(R.id.ll_age);
        lengthLayout = findViewById(R.id.ll_menseslong);
        cycleLayout = findViewById(R.id.ll_bettwnlong);
        lastPeriodLayout = findViewById(R.id.ll_lastlong);
        startButton = findViewById(R.id.btnStartUse);
        ageText = findViewById(R.id.tv_age);
        lengthText = findViewById(R.id.tv_length);
        cycleText = findViewById(R.id.tv_cycle);
        recentText = findViewById(R.id.tv_menses_recently);
        // Called last, after the text views are bound, because the picker listeners write into
        // them and read them.
        initPickers();
    }

    /**
     * Builds 41 choices, 10 to 50 years old, with 25 marked as the default.
     */
    private List<RelationResult> getAgeOptions() {
        List<RelationResult> list = new ArrayList<>();
        for(int i = 10; i <= 50; i++) {
            RelationResult result = new RelationResult();
            result.setValue(i + "岁");
            result.setDefault(i == 25);
            list.add(result);
        }
        return list;
    }

    /**
     * Builds 90 choices, 1 to 90 days, with 7 marked as the default; the notice screen offers only
     * 1 to 14.
     */
    private List<RelationResult> getLengthOptions() {
        List<RelationResult> list = new ArrayList<>();
        for(int i = 1; i <= 90; i++) {
            RelationResult result = new RelationResult();
            result.setValue(i + "天");
            result.setDefault(i == 7);
            list.add(result);
        }
        return list;
    }

    /**
     * Builds 76 choices, 15 to 90 days, with 28 marked as the default.
     */
    private List<RelationResult> getCycleOptions() {
        List<RelationResult> list = new ArrayList<>();
        for(int i = 15; i <= 90; i++) {
            RelationResult result = new RelationResult();
            result.setValue(i + "天");
            result.setDefault(i == 28);
            list.add(result);
        }
        return list;
    }

    /**
     * The date picker is built only once because of the null check. The three relation pickers are
     * rebuilt on each call.
     */
    private void initPickers() {
        if(datePicker == null) {
            // Because dismiss-on-confirm is off, the dialog stays open after a pick until the
            // listener closes it.
            datePicker = new DatePickerDialog.DatePickerBuilder(context)
                    .setCyclic(true)
                    .setDismissOnConfirm(false)
                    .setGravity(Gravity.BOTTOM)
                    .setTitle("选择最近一次月经时间")
                    .setFutureOnly(true)
                    .setListener(new DatePickerDialog.DatePickedListener() {
                        @Override
                        public void onDatePicked(DatePickerBean bean) {
                            // Applies the picked year, month and day to the current time and then
                            // sets the time to midnight. A pick of today becomes midnight today,
                            // which is not after the present moment, so it is accepted.
                            lastPeriodDate = new DateTime().withDate(bean.getYear(), bean.getMonth(), bean.getDay()).withTimeAtStartOfDay();
                            // a picked date after today is rejected
                            if(lastPeriodDate.isAfter(new DateTime())) {
                                ToastUtils.showShortToast("不能选择大于今天的时间");
                            } else {
                                // Shows the date as year, month and day with Chinese unit
                                // characters and no zero padding, so month 3 is shown as "3", not
                                // "03".
                                recentText.setText(lastPeriodDate.getYear() + "年" + lastPeriodDate.getMonthOfYear() + "月" + lastPeriodDate.getDayOfMonth() + "日");
                                // This is the only place the date dialog closes after a pick, so a
                                // rejected date leaves it open for another try.
                                if(datePicker.isShowing()) {
                                    datePicker.dismiss();
                                }
                            }
                        }
                    })
                    .build();
        }
        cyclePicker = new RelationPickerDialog(context, getCycleOptions())
                .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
            @Override
            public void onRelationSelected(RelationResult relationResult) {
                cycleText.setText(relationResult.getValue());
                // After the cycle is chosen, the date picker opens only if no date has been picked
                // yet, which ends the chain.
                if(lastPeriodDate == null) {
                    datePicker.show();
                }
            }
        });
        lengthPicker = new RelationPickerDialog(context, getLengthOptions())
                .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
            @Override
            public void onRelationSelected(RelationResult relationResult) {
                lengthText.setText(relationResult.getValue());
                // After the length is chosen, the chain moves to the cycle picker if cycle is
                // empty, and otherwise to the date picker if no date is set.
                if(TextUtils.isEmpty(cycleText.getText().toString().trim())) {
                    cyclePicker.show();
                    cyclePicker.setTips("请选择周期长度");
                } else {
                    if(lastPeriodDate == null) {
                        datePicker.show();
                    }
                }
            }
        });
        agePicker = new RelationPickerDialog(context, getAgeOptions())
                .setOnRelationSelectedListener(new RelationPickerDialog.OnRelationSelectedListener() {
            @Override
            public void onRelationSelected(RelationResult relationResult) {
                // This is the start of the chain. A user who fills nothing else is led through
                // length, cycle and date in turn, and any step whose value is already filled is
                // skipped.
                ageText.setText(relationResult.getValue());
                if(TextUtils.isEmpty(lengthText.getText().toString().trim())) {
                    lengthPicker.show();
                    lengthPicker.setTips("请选择经期长度");
                } else {
                    if(TextUtils.isEmpty(cycleText.getText().toString().trim())) {
                        cyclePicker.show();
                        cyclePicker.setTips("请选择周期长度");
                    } else {
                        if(lastPeriodDate == null) {
                            datePicker.show();
                        }
                    }
                }
            }
        });
    }
}

/*
 * A bottom sheet holds one switch for an alternative way of showing repeated plans in the month
 * view. The switch starts from the flag in UserPrefs. Each change sends the new state to the
 * server as config "1" or "0" with ModifySynchronize. Only when the server reports success is the
 * flag stored locally and a "refresh_schedule" event posted. Otherwise the server's message is
 * shown as a toast.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MonthRepeatFilterDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView closeText;
    private TextView repeatFilterText;
    private SwitchButton switchButton;

    public MonthRepeatFilterDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_month_fillter);
        initViews();
        initListeners();
    }

    private void initViews() {

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //动画
        window.setWindowAnimations(R.style.dialog_anim_style);
        closeText = findViewById(R.id.tv_close);
        repeatFilterText = findViewById(R.id.tv_repeat_fillter);
        switchButton = findViewById(R.id.switchButton);
        // The switch is set before initListeners attaches its change listener, so this first
        // setChecked sends nothing to the server.
        switchButton.setChecked(UserPrefs.getDefaultInstance().isMonthRepeatShowAlt());
    }

    private void initListeners() {
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(final SwitchButton button, final boolean isChecked) {
                                                        // The config value comes from the switch's current
                                                        // state at the moment of the change, "1" for on and
                                                        // "0" for off.
                                                        Map<String, String> map = ReportRequestBuilder.create()
                                                                .setAction(ApiCode.ModifySynchronize.getNo())
                                                                .putParam("type", "planmonthview")
                                                                .putParam("config", switchButton.isChecked() ? "1" : "0").buildParams();
                                                        SmartToolApplication.getInstance();
                                                        SmartToolApplication.getLoginNetClient().submitAck(
                                                                map).subscribe(new ApiSubscriber() {
                                                            @Override
                                                            public void onError(NetErrors.ApiException e) {
                                                                ToastUtils.showShortToast(e.getMessage());
                                                                switchButton.setChecked(switchButton.isChecked());
                                                            }

                                                            @Override
                                                            public void onNext(Object result) {
                                                                handleResult((BaseNewResult) result);
                                                            }

                                                            private void handleResult(BaseNewResult result) {
                                                                // The local preference changes only after the server
                                                                // reports success, so a rejected request leaves
                                                                // UserPrefs as it was, even though the switch
                                                                // already shows the new state.
                                                                if (result.isSuccessful()) {
                                                                    UserPrefs.getDefaultInstance().setMonthRepeatShowAlt(isChecked);
                                                                    // Wrapped in EventActionBean, unlike the plain
                                                                    // String event of the filter dialog, so it reaches
                                                                    // subscribers that take that type.
                                                                    EventBus.getDefault().post(new EventActionBean("refresh_schedule"));
                                                                } else {
                                                                    ToastUtils.showShortToast(result.getMsg());
                                                                }

                                                            }
                                                        });
                                                    }
                                                }
        );
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Lets the user toggle seven weekday views and a repeat switch, then sends them to the server as a
 * HealthEdit request. setUpDatas preselects days and the switch from the intent extras
 * "repeat_week_str" and "repeat_week_status". Each day view's selected state is the only record of
 * the choice. Day numbers come from indexToWeekDay, so the seventh view maps to 0 rather than 7. A
 * successful save posts an event string on the default EventBus and finishes; a failure hides the
 * loading dialog and shows a toast.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors.ApiException;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.widght.SwitchButton;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 健康日志重复
 */
public class HealthRepeatActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * List order follows tv_week_1 to tv_week_7 and must stay that way, because indexToWeekDay
     * turns list positions into day numbers.
     */
    private ArrayList<TextView> weekViews = new ArrayList<>();
    private Button saveButton;
    private SwitchButton repeatSwitch;

    @Override
    protected void setUpViews() {
        weekViews.add((TextView) findViewById(R.id.tv_week_1));
        weekViews.add((TextView) findViewById(R.id.tv_week_2));
        weekViews.add((TextView) findViewById(R.id.tv_week_3));
        weekViews.add((TextView) findViewById(R.id.tv_week_4));
        weekViews.add((TextView) findViewById(R.id.tv_week_5));
        weekViews.add((TextView) findViewById(R.id.tv_week_6));
        weekViews.add((TextView) findViewById(R.id.tv_week_7));
        saveButton = (Button) findViewById(R.id.btn_save);
        repeatSwitch = (SwitchButton) findViewById(R.id.switchButton);

    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置");
        String repeat_week_status = getIntent().getStringExtra("repeat_week_status");
        String repeat_week_str = getIntent().getStringExtra("repeat_week_str");

        // Selects each view whose day number appears in the '#'-joined extra; for example, "1#0"
        // selects the first and seventh views. Tokens that match no view are ignored.
        if (!TextUtils.isEmpty(repeat_week_str)) {
            String[] split = repeat_week_str.split("#");
            for (int i = 0; i < weekViews.size(); i++) {
                for (String j : split) {
                    if (j.equals((indexToWeekDay(i) + ""))) {
                        weekViews.get(i).setSelected(true);
                    }
                }
            }
        }

        // Only "1" or "0" change the switch; a missing or other value leaves it as it is.
        if ("1".equals(repeat_week_status)) {
            repeatSwitch.setChecked(true);
        } else if ("0".equals(repeat_week_status)) {
            repeatSwitch.setChecked(false);
        }
    }

    /**
     * Positions 0 to 5 give days 1 to 6, and position 6 gives 0, since (6 + 1) % 7 = 0.
     */
    private int indexToWeekDay(int index) {
        return (index + 1) % 7;
    }

    @Override
    protected void setListenner() {

        // All seven day views share this activity's onClick.
        for (TextView v : weekViews) {
            v.setOnClickListener(this);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is hidden on error or on an unsuccessful result; on success the
                // screen finishes instead.
                showLoadingDialog();
                Map<String, String> params = ReportRequestBuilder.create()
                        .setAction(ApiCode.HealthEdit.getNo())
                        .putParam("dailyplanconfig", buildRepeatDays())
                        .putParam("dailyplanholiday", (repeatSwitch.isChecked() ? "1" : "0"))
                        .buildParams();

                SmartToolApplication.getInstance().getLoginNetClient().fetchMap(params)
                        .subscribe(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseResult) o);
                            }

                            @Override
                            public void onError(ApiException e) {
                                hideLoadingDialog();
                                ToastUtils.showShortToast(e.getMessage());
                            }

                            // Receives the object from onNext cast to BaseResult; the success flag
                            // decides between closing and showing the server's description.
                            public void handleResult(BaseResult<Map<String, String>> result) {
                                if (result.isSuccessful()) {
                                    // Posts a plain string as the event, so subscribers on the
                                    // default bus can refresh repeat data before this screen
                                    // closes.
                                    EventBus.getDefault().post("event_key_fresh_health_repeat");
                                    finish();
                                } else {
                                    hideLoadingDialog();
                                    ToastUtils.showShortToast(result.getResponseDesc());
                                }
                            }
                        });


            }
        });


    }

    @Override
    protected int generateLayout() {
        return R.layout.layout_health_repeat;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_week_1:
            case R.id.tv_week_2:
            case R.id.tv_week_3:
            case R.id.tv_week_4:
            case R.id.tv_week_5:
            case R.id.tv_week_6:
            case R.id.tv_week_7:
                // indexOf gives the tapped view's position in weekViews.
                toggleWeekDay(weekViews.indexOf(v));
                break;
        }
    }

    /**
     * Flips the selected state of the view at index; an index outside the list, such as -1,
     * changes nothing.
     */
    private void toggleWeekDay(int index) {
        for (int i = 0; i < weekViews.size(); i++) {
            if (i == index) {
                weekViews.get(i).setSelected(!weekViews.get(i).isSelected());
            }
        }
    }

    /**
     * Joins the day numbers of selected views with '#' in view order. With the first and seventh
     * views selected this gives "1#0"; with none selected it gives an empty string.
     */
    public String buildRepeatDays() {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < weekViews.size(); i++) {
            if (weekViews.get(i).isSelected()) {
                sb.append(indexToWeekDay(i));
                sb.append("#");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

}

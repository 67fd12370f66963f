/*
 * Lists the reminder type of each of the four quadrants and opens QuadrantRingActivity to change
 * one. loadQuadrantSettings fetches the remaining phone/SMS count, an invite path and four config
 * values from the server, then labels each row. It then makes each row open QuadrantRingActivity
 * with that row's key, config, count and path. Rows run in reverse key order: row 0 shows
 * important3config and row 3 shows important0config. The activity registers on the default
 * EventBus, reloads when QuadrantRingActivity posts "event_key_quadrant_ring" after a successful
 * change, and unregisters in onDestroy.
 */
package com.calvovo.smarttool.ui.schedule.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuadrantSettingActivity extends BaseTitleActivity {
    /**
     * These are keys in the server result map and are also passed on as the "quadrant_key" extra;
     * row n uses the key numbered 3 - n.
     */
    public static final String KEY_IMPORTANT3_CONFIG = "important3config";
    public static final String KEY_IMPORTANT2_CONFIG = "important2config";
    public static final String KEY_IMPORTANT1_CONFIG = "important1config";
    public static final String KEY_IMPORTANT0_CONFIG = "important0config";
    private TextView helperText;
    private LinearLayout parentLayout;
    private String friendShareCodePath;
    /**
     * The remaining phone/SMS reminder count from the last successful load; at 0 or below, the SMS
     * and phone labels are greyed.
     */
    private int msgCount = 0;
    /**
     * Per-quadrant config from the server, from 0 to 3, labelled no reminder, system notice, SMS
     * and phone; each stays 0 until the first successful load.
     */
    int important3Config = 0;
    int important2Config = 0;
    int important1Config = 0;
    int important0Config = 0;

    @Override
    protected int generateLayout() {
        return R.layout.activity_quadrant_setting;
    }

    @Override
    protected void setUpViews() {
        helperText = (TextView) findViewById(R.id.tv_quadrant_helper);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
    }

    @Override
    protected void setUpDatas() {
        mTitle.setText("设置");
        loadQuadrantSettings();
    }

    @Override
    protected void setListenner() {
        helperText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide URL comes from the global system config, so the guide page cannot open
                // until that config is available.
                if (AppConfig.systemConfig == null) {
                    ToastUtils.showShortToast("加载地址失败!");
                    return;
                }
                //4象限介绍
                Bundle bundle = new Bundle();
                bundle.putString("url", AppConfig.systemConfig.getFour_quadrant_guide());
                bundle.putString("title", "四象限介绍");
                startActivity(LoadUrlActivity.class, bundle);
            }
        });
        // Until handleResult replaces these listeners with ones that open the ring screen, tapping
        // a row only retries the load.
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            parentLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuadrantSettings();
                }
            });
        }
        // Registered here and unregistered in onDestroy; the update method below receives String
        // events.
        EventBus.getDefault().register(this);
    }

    private void loadQuadrantSettings() {
        showLoadingDialog();
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.QuadrantRingSetting.getNo()).buildParams();
        SmartToolApplication.getInstance().getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onError(NetErrors.ApiException apiException) {
                        hideLoadingDialog();
                        ToastUtils.showShortToastInContext("获取数据失败, 请检查您的网络状态", getApplicationContext());
                    }

                    @Override
                    public void onNext(BaseNewResult baseNewResult) {
                        handleResult((BaseNewResult<Map<String, String>>) baseNewResult);
                    }

                    public void handleResult(BaseNewResult<Map<String, String>> baseNewResult) {
                        hideLoadingDialog();
                        if (baseNewResult.isSuccessful() && baseNewResult.isResultNoEmpty()) {
                            // Integer.parseInt throws NumberFormatException if any of these keys
                            // is missing or not a number, so the result must carry all five
                            // numeric fields.
                            msgCount = Integer.parseInt(baseNewResult.getData().getResult().get("msgcount"));
                            friendShareCodePath = baseNewResult.getData().getResult().get("friend_sharecode_path");
                            important3Config = Integer.parseInt(baseNewResult.getData().getResult().get(KEY_IMPORTANT3_CONFIG));
                            important2Config = Integer.parseInt(baseNewResult.getData().getResult().get(KEY_IMPORTANT2_CONFIG));
                            important1Config = Integer.parseInt(baseNewResult.getData().getResult().get(KEY_IMPORTANT1_CONFIG));
                            important0Config = Integer.parseInt(baseNewResult.getData().getResult().get(KEY_IMPORTANT0_CONFIG));
                            // Row index and key run in reverse: row 0 gets important3config and
                            // row 3 gets important0config.
                            setQuadrantText(0, important3Config);
                            setQuadrantText(1, important2Config);
                            setQuadrantText(2, important1Config);
                            setQuadrantText(3, important0Config);
                        } else {
                            ToastUtils.showShortToastInContext("获取数据失败, 请检查您的网络状态", getApplicationContext());
                        }
                        // 设置点击事件
                        for (int i = 0; i < parentLayout.getChildCount(); i++) {
                            // Listeners are reattached after every load, whether it succeeded or
                            // failed. After a failure, the rows open with the values of the last
                            // good load, or with the zero defaults.
                            final int position = i;
                            parentLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int config = 0;
                                    // Starts with the first row's key; the switch covers rows 0 to
                                    // 3, so this default only matters if the layout has more
                                    // children.
                                    String quadrantKey = KEY_IMPORTANT3_CONFIG;
                                    switch (position) {
                                        case 0:
                                            quadrantKey = KEY_IMPORTANT3_CONFIG;
                                            config = important3Config;
                                            break;
                                        case 1:
                                            quadrantKey = KEY_IMPORTANT2_CONFIG;
                                            config = important2Config;
                                            break;
                                        case 2:
                                            quadrantKey = KEY_IMPORTANT1_CONFIG;
                                            config = important1Config;
                                            break;
                                        case 3:
                                            quadrantKey = KEY_IMPORTANT0_CONFIG;
                                            config = important0Config;
                                            break;
                                        default:
                                            break;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("quadrant_key", quadrantKey);
                                    bundle.putInt("quadrant_msg", msgCount);
                                    // The raw server config is passed on, and QuadrantRingActivity
                                    // turns it into the row 3 - config.
                                    bundle.putInt("quadrant_config", config);
                                    bundle.putString("url", friendShareCodePath);
                                    startActivity(QuadrantRingActivity.class, bundle);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Uses the same layout shape as the ring screen: the row's first child group holds the label
     * as its second child.
     */
    private TextView getQuadrantTextView(int position) {
        ViewGroup childGroup = getChildGroup(parentLayout, position);
        return (TextView) getChildGroup(childGroup, 0).getChildAt(1);
    }

    private ViewGroup getChildGroup(ViewGroup group, int position) {
        return (ViewGroup) group.getChildAt(position);
    }

    /**
     * Maps a config to its label. Configs 0 and 1 always use the normal colour, 2 and 3 go through
     * updateTextColor, and any other value leaves the view's text and colour unchanged.
     */
    private void setQuadrantText(int index, int config) {
        TextView quadrantView = getQuadrantTextView(index);
        switch (config) {
            case 0:
                //不提醒
                quadrantView.setText("不提醒");
                quadrantView.setTextColor(getResources().getColor(R.color._333333));
                break;
            case 1:
                //系统通知
                quadrantView.setText("系统通知");
                quadrantView.setTextColor(getResources().getColor(R.color._333333));
                break;
            case 2:
                //短信提醒
                quadrantView.setText("短信提醒");
                updateTextColor(quadrantView);
                break;
            case 3:
                //电话提醒
                quadrantView.setText("电话提醒");
                updateTextColor(quadrantView);
                break;
            default:
                break;
        }
    }

    /**
     * Greys the label when no phone/SMS reminders remain; for example, msgCount 0 with config 3
     * shows the phone label in grey.
     */
    private void updateTextColor(TextView textView) {
        if (msgCount > 0) {
            textView.setTextColor(getResources().getColor(R.color._333333));
        } else {
            textView.setTextColor(getResources().getColor(R.color._cacaca));
        }
    }


    @Subscribe
    public void update(String key) {
        // Only the quadrant-ring key triggers a reload; other String events on the default bus,
        // such as "refresh_schedule", are ignored here.
        if ("event_key_quadrant_ring".equals(key)) {
            loadQuadrantSettings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

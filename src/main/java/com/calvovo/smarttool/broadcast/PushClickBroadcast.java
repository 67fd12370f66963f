/*
 * Handles a tap on a push notification. The "push_data" extra is decoded into a PushBean, the
 * click is reported to the server, and a logged-in user is sent to a screen chosen by the push
 * type. Types "1" and "100" go to ContainerActivity with the raw JSON, and other types are mapped
 * by getTargetIntent. handleRemind sets the sound and vibration modes from the remind type before
 * opening the schedule notice screen.
 */
package com.calvovo.smarttool.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelListManagerActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity;
import com.calvovo.smarttool.ui.timehepler.MemoryDayActivity;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PushClickBroadcast extends BroadcastReceiver {
    public static final String ACTION_PUSH_CLICK = "com.calvovo.smarttool.click.push";
    public static final String PUSH_CATEGORY = "com.calvovo.smarttool";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Playback stops first, so the sound ends even when the push cannot be used or the user is
        // logged out.
        MediaVibrator.getInstance(context).stopPlayer();
        String data = intent.getStringExtra("push_data");
        Type unitsType = new TypeToken<PushBean>() {
        }.getType();
        // Gson returns null for a null string, so a tap without "push_data" does nothing beyond
        // stopping playback.
        PushBean pushBean = JsonUtils.getInstance().getGson().fromJson(data, unitsType);
        // The click is reported whether or not the user is logged in; only the navigation below
        // needs a token.
        if (pushBean != null) {
            // 上报推送被点击
            reportPushClick(pushBean.getId() + "", pushBean.getCreatetime());
            // 已登录才跳转
            if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                if (!"1".equals(pushBean.getType()) && !"100".equals(pushBean.getType())) {//非日计划提醒
                    Intent intent1 = getTargetIntent(context, pushBean.getType());
                    // NEW_TASK is required because the activity is started from a receiver context
                    // rather than from an activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else {
                    Intent notificationIntent = new Intent(context, ContainerActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The JSON is forwarded exactly as received, not re-serialized from the bean.
                    bundle.putString("push_data", data);
                    notificationIntent.putExtras(bundle);
                    context.startActivity(notificationIntent);
                }
            }
        }
    }

    /**
     * Matching is on exact strings: "2" birthday tree, "3" memory day, "5" repayment list, "6"
     * travel list, "7" calendar and "9" weather. "8" and every other value, including "4", null
     * and "02", fall back to ContainerActivity.
     */
    @NonNull
    private Intent getTargetIntent(Context context, String type) {
        Intent intent = new Intent();
        //生日树
        if ("2".equals(type)) {
            intent.setClass(context, BirthdayTreeActivity.class);
        } else if ("3".equals(type)) {
            intent.setClass(context, MemoryDayActivity.class);
        } else if ("5".equals(type)) {
            intent.setClass(context, RepaymentListActivity.class);
        } else if ("6".equals(type)) {
            intent.setClass(context, TravelListManagerActivity.class);
        } else if ("7".equals(type)) {
            intent.setClass(context, ParticularCalendraActivity.class);
        } else if ("8".equals(type)) {
            intent.setClass(context, ContainerActivity.class);
        } else if ("9".equals(type)) {
            intent.setClass(context, WeatherActivity.class);
        } else {
            //其他跳转到主界面
            intent.setClass(context, ContainerActivity.class);
        }
        return intent;
    }

    /**
     * Only types "1", "88", "90" and "91" with a remind type other than "0" open
     * ScehduleNoticeActivity. Each known remind type sets both flags, so no value decoded from the
     * JSON survives. Any other remind type keeps the decoded flags and still opens the screen.
     */
    private void handleRemind(Context context, PushBean pushBean) {
        Intent intent = new Intent();
        try {
            if (("1".equals(pushBean.getType()) || "88".equals(pushBean.getType())
                    || "90".equals(pushBean.getType()) || "91".equals(pushBean.getType()))
                    && !"0".equals(pushBean.getRemindtype())) {
                if ("2".equals(pushBean.getRemindtype())) {// 震动
                    pushBean.setShakemode("1");
                    pushBean.setSoundmode("0");
                } else if ("1".equals(pushBean.getRemindtype())) {//提示音
                    pushBean.setSoundmode("1");
                    pushBean.setShakemode("0");
                } else if ("3".equals(pushBean.getRemindtype())) {//震动和提示音同时响
                    pushBean.setShakemode("1");
                    pushBean.setSoundmode("1");
                }
                intent.putExtra("alarm_clock", pushBean);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, ScehduleNoticeActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // An exception is printed and swallowed, so the receiver does not fail. If it happens
            // before startActivity, no screen opens.
            e.printStackTrace();
        }
    }

    /**
     * 推送被用户点击
     */
    private void reportPushClick(String pushId, String pushCreatetime) {
        // The request body is a raw map of id and createtime serialized to JSON, and RequestParams
        // then wraps it with the PushClick API code.
        Map request = new HashMap();
        request.put("id", pushId);
        request.put("createtime", pushCreatetime);
        String strRequest = JsonUtils.getInstance().getGson().toJson(request);
        Map<String, String> params = RequestParams.buildParams(ApiCode.PushClick.getNo(), strRequest, null, null);
        // The subscription is not kept, and both the result and errors are ignored, so a failed
        // report is simply lost and never retried.
        SmartToolApplication.getLoginNetClient().pushClick(params).subscribe(new ApiSubscriber<BaseNewResult<Object>>() {
            @Override
            public void onNext(BaseNewResult<Object> result) {
                handleResult(result);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }

            public void handleResult(BaseNewResult<Object> result) {
            }
        });
    }
}

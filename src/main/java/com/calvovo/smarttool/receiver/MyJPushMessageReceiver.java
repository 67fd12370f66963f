/*
 * Receives JPush results for tag and alias operations, logs them and, when a user is logged in,
 * reports the outcome text together with the registration id to the server. A failed alias
 * operation re-initialises the SDK if it has no registration id yet and schedules another alias
 * attempt. reportPushResult is static and is also called by MyJGPushReceiver after registration.
 */
package com.calvovo.smarttool.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光推送回调
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver{
    private int aliasOperatorCount = 0;
    /**
     * Bound to the main looper in the constructor, so the delayed alias retry runs on the main
     * thread whatever thread delivered the callback.
     */
    private Handler handler;

    public MyJPushMessageReceiver() {
        super();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        final String message;
        // Error code 0 means success; the message text built here is what the server receives.
        if (jPushMessage.getErrorCode() == 0) {
            message = "action - modify tag Success,sequence:" + jPushMessage
                    .getSequence();
            LogUtils.Logger.d("MyJPushMessageReceiver",
                    "action - modify tag Success,sequence:" + jPushMessage
                            .getSequence());
        } else {
            message = "Failed to onTagOperator , errorCode:"+ jPushMessage
                    .getErrorCode();
            LogUtils.Logger.d("MyJPushMessageReceiver", message);
        }
        // The result is reported only for a logged-in user, with the registration id read at
        // report time.
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            reportPushResult(message, JPushInterface.getRegistrationID(context));
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(final Context context, final JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        aliasOperatorCount++;
        final String message;
        if (jPushMessage.getErrorCode() == 0) {
            message = "action - modify alias Success,sequence:" + jPushMessage
                    .getSequence();
            LogUtils.Logger.d("MyJPushMessageReceiver",
                    "action - modify alias Success,sequence:" + jPushMessage
                            .getSequence());
        } else {
            message = "Failed to onAliasOperator , errorCode:"+ jPushMessage
                    .getErrorCode();
            LogUtils.Logger.d("MyJPushMessageReceiver", message
                    );
            // With no registration id yet, init is called again before the retry is scheduled.
            if (TextUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
                JPushInterface.init(context);
            }
            // A retry needs both a push token and a login token. It fires after 50 000 ms with the
            // sequence raised by one: a failure of 100 retries as 101, and a failure of that
            // schedules 102. The push token is read when the retry runs, not when it is scheduled.
            if(!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getPushToken())&&!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JPushInterface.setAlias(context, jPushMessage.getSequence() + 1, UserPrefs.getDefaultInstance().getPushToken());
                    }
                },50*1000);
            }
        }
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            reportPushResult(message, JPushInterface.getRegistrationID(context));
        }
        LogUtils.Logger.d("MyJPushMessageReceiver", JPushInterface.getRegistrationID(context));
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
    /**
     * Sends pushtoken, errormessage and registid as one JSON string through RequestParams under
     * the JPushMessage code via submitAck. Being static, it needs no receiver instance, so
     * MyJGPushReceiver can call it on registration.
     */
    public static void reportPushResult(final String message, String id) {
        Map<String, String> dataContainer = new HashMap<>();
        dataContainer.put("pushtoken", UserPrefs.getDefaultInstance().getPushToken());
        dataContainer.put("errormessage", message);
        dataContainer.put("registid", id);
        final Map<String, String> stringMap =
                RequestParams.buildParams(ApiCode.JPushMessage.getNo(), JsonUtils.getInstance().getGson().toJson(dataContainer), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(stringMap)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseNewResult) o);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                    }

                    public void handleResult(BaseNewResult o) {
                    }
                });
    }
}

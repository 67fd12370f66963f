/*
 * Handles broadcasts from the JPush SDK. For each intent, the extras JSON is first parsed into a
 * PushBean and, while the app is in front, reposted on EventBus. The action then picks the work:
 * registration reports the id and binds the stored push token as alias, a custom message may ring
 * and posts a notification, a received notification may ring, and an opened notification reports
 * the click and opens ContainerActivity with the raw JSON. Parsed extras, bean, title and message
 * live in instance fields so that the later branches and the asynchronous image callback can read
 * them.
 */
package com.calvovo.smarttool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelListManagerActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.timehepler.MemoryDayActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJGPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Set by the parse step at the top of onReceive and read by the action branches and the image
     * callback, which runs after onReceive has returned.
     */
    private JSONObject extrasJson;
    private PushBean pushBean;
    /**
     * Taken from the bundle before the image load starts, so the bitmap callback can still build
     * the notification.
     */
    private String title;
    private String message;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Only a non-empty extras string is parsed; the branches below check pushBean for null
            // before ringing or notifying.
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Building a JSONObject first rejects text that is not a JSON object; the
                    // JSONException lands in the catch, so no event is posted for it.
                    extrasJson = new JSONObject(json);
                    if (!TextUtils.isEmpty(extrasJson.toString())) {
                        // The TypeToken supplies the runtime Type that Gson needs to build a
                        // PushBean.
                        Type type = new TypeToken<PushBean>() {
                        }.getType();
                        pushBean = JsonUtils.getInstance().getGson().fromJson
                                (extrasJson.toString(), type);
                        // The event is posted before the action dispatch, whatever the action is.
                        postReceiveEvent(context);
                    }
                } catch (Exception e) {
                }
            }
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration id goes to the server through the static reportPushResult. If a
            // push token is stored, it becomes the alias under sequence 100, and the SDK reports
            // that result to MyJPushMessageReceiver.onAliasOperatorResult, which retries on
            // failure with the next sequence.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            MyJPushMessageReceiver.reportPushResult("register 成功",
                    regId);
            if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getPushToken())) {
                JPushInterface.setAlias(context, 100, UserPrefs.getDefaultInstance().getPushToken());
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            if (pushBean != null) {
                // The window is symmetric because of Math.abs: a push time 8 minutes away from now
                // rings (8 <= 10), while one 15 minutes away stays silent but still gets its
                // notification below. Ringing also needs a login token and notifications enabled.
                if (Math.abs(TimeUtils.minutesBetween(pushBean.getPushtime(),
                        System.currentTimeMillis())) <= 10) {
                    if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                        if (DeviceUtils.isNotificationEnabled(context)) {
                            ReminderHelper.playFocusRing(context);
                        }
                    }
                }
                title = bundle.getString(JPushInterface.EXTRA_TITLE);
                message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                if (pushBean != null && !TextUtils.isEmpty(pushBean.getImage())) {
                    // Glide loads the image asynchronously; the notification is posted only from
                    // onResourceReady, with the login token checked again at that moment.
                    ImageLoader.loadBitmap(context, pushBean.getImage(),
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition glideAnimation) {
                                    if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                                        ReminderHelper.showPushNotification(extrasJson, resource, title, message, pushBean.getType(), context);
                                    }
                                }
                            });
                } else {
                    if (pushBean != null && !TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken
                            ())) {
                        // Without an image, the notification is posted right away with a null
                        // bitmap.
                        ReminderHelper.showPushNotification(extrasJson, null, title, message
                                , pushBean.getType(), context);
                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的通知");
            // For SDK-shown notifications only the ring is handled here, under the same 10-minute,
            // login and notification-permission conditions as custom messages.
            if (pushBean != null && Math.abs(TimeUtils.minutesBetween(pushBean.getPushtime(),
                    System.currentTimeMillis())) <= 10 && !TextUtils.isEmpty
                    (UserPrefs.getDefaultInstance().getToken())) {
                if (DeviceUtils.isNotificationEnabled(context)) {
                    ReminderHelper.playFocusRing(context);
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            Log.d(TAG, "extrasJson=" + extrasJson.toString());
            MediaVibrator.getInstance(context).stopPlayer();
            // The click is reported even when no user is logged in; only the navigation below
            // needs the login token.
            reportPushClick(pushBean);
            if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {

                Intent actIntent = new Intent(context, ContainerActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context.
                actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle arguments = new Bundle();
                // The raw extras travel under "push_data", the same key the foreground EventBus
                // event uses.
                arguments.putString("push_data", extrasJson.toString());
                actIntent.putExtras(arguments);
                context.startActivity(actIntent);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface
                    .EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Connection changes are only logged, with false assumed when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,
                    false);
            Log.w(TAG, intent.getAction() + " connected state change to " + connected);
        }
    }

    /**
     * Posts only while the app is marked as in front, sending the unparsed extras JSON under
     * "push_data" with the EVENT_KEY_RECEIVE_MESSAGE key.
     */
    private void postReceiveEvent(Context context) {
        if (UserPrefs.getDefaultInstance().isAtFront()) {
            EventActionBean eventActionBean = new
                    EventActionBean("EVENT_KEY_RECEIVE_MESSAGE");
            eventActionBean.setAction_data("push_data",
                    extrasJson.toString());
            EventBus.getDefault().post(eventActionBean);
        }
    }

    @NonNull
    private Intent createTargetIntent(Context context, String pushType) {
        Intent targetIntent = new Intent();
        if ("2".equals(pushType)) {
            targetIntent.setClass(context, BirthdayTreeActivity.class);
        } else if ("3".equals(pushType)) {
            targetIntent.setClass(context, MemoryDayActivity.class);
        } else if ("5".equals(pushType)) {
            targetIntent.setClass(context, RepaymentListActivity.class);
        } else if ("6".equals(pushType)) {
            targetIntent.setClass(context, TravelListManagerActivity.class);
        } else if ("7".equals(pushType)) {
            targetIntent.setClass(context, ParticularCalendraActivity.class);
        } else if ("8".equals(pushType)) {
            targetIntent.setClass(context, ContainerActivity.class);
        } else if ("9".equals(pushType)) {
            targetIntent.setClass(context, WeatherActivity.class);
        } else {
            targetIntent.setClass(context, ContainerActivity.class);
        }
        return targetIntent;
    }

    private void reportPushClick(PushBean pushBean) {
        if (pushBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("id", pushBean.getId() + "");
            map.put("createtime", pushBean.getTodotime() + "");
            Map<String, String> stringMap = RequestParams.buildParams(ApiCode.PushClick
                            .getNo(), JsonUtils.getInstance().getGson().toJson(map),
                    null, null);
            SmartToolApplication.getLoginNetClient().submitAck(stringMap)
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseNewResult) o);
                        }

                        public void handleResult(BaseNewResult bean) {

                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {

                        }
                    });
        }
    }

}

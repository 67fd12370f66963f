/*
 * Handles the main screen's start-up work: checking for app updates, opening screens from push
 * payloads and alarm extras, and fetching home messages. A push of a reminder type is parsed and
 * then scheduled on ExecutorManager with a 1-second delay, and startNoticeActivity opens the
 * notice screen only if the push time is within 10 minutes of now. Any other push type goes
 * through intentForType to a feature screen. Alarm extras are turned into an intent by
 * buildAlarmIntent and launched after the same delay. onComplete sends the home message request
 * and passes a successful result to the attached view.
 */
package com.calvovo.smarttool.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HuaWeiPushBean;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.UpdateBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelListManagerActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockCaculateActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockGestureActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockNumberStrokeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockOntimeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockShakeItOffActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity;
import com.calvovo.smarttool.ui.schedule.notice.TodoPlanParentNoticeActivity;
import com.calvovo.smarttool.ui.timehepler.MemoryDayActivity;
import com.calvovo.smarttool.utils.AppUpdateHelper;
import com.calvovo.smarttool.utils.ExecutorManager;
import com.calvovo.smarttool.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainPresenter extends BasePresenter<MainContract.MainView> implements MainContract.Callback {


    public MainPresenter(MainContract.MainView view) {
        super(view);
    }

    /**
     * Shows the update dialog only when the server result reports needupdate "1". Renew "1" makes
     * the dialog forced, and the application extra HAS_SHOW_UPDATE_DIALOG is then set to true.
     */
    public void checkUpdate(final ContainerActivity activity) {
        AppUpdateHelper.checkAppUpdate(activity, false, new AppUpdateHelper.UpdateCheckCallback() {
            @Override
            public void onUpdateResult(BaseNewResult<UpdateBean> updateBeanBaseNewResult, boolean isNewUpdateVersion) {

                if (updateBeanBaseNewResult.getData() != null) {
                    if (updateBeanBaseNewResult.getData().getResult() != null) {
                        UpdateBean updateBean = updateBeanBaseNewResult.getData().getResult();

                        if (updateBean != null && "1".equals(updateBean.getNeedupdate())) {
                            boolean isForceUpdate = "1".equals(updateBean.getRenew());
                            AppUpdateHelper.showUpdateDialog(activity, updateBean, "2", isForceUpdate);
                            SmartToolApplication.getInstance().putExtra("HAS_SHOW_UPDATE_DIALOG", true);
                        }
                    }
                }

            }

        });
    }

    /**
     * The whole URI string is parsed as JSON, and its n_extras field holds the push payload.
     */
    public void handlePushUri(final Uri uri, final Context context) {
        if (uri != null) {
            String data = uri.toString();
            if (!TextUtils.isEmpty(data)) {
                LogUtils.Logger.info("home", "data=====" + data);
                Type type = new TypeToken<HuaWeiPushBean>() {
                }
                        .getType();
                HuaWeiPushBean bean = JsonUtils.getInstance().getParser().fromJson(data, type);
                if (bean != null) {
                    final PushBean pushBean = bean.getN_extras();
                    if (pushBean != null) {
                        // Type "100" is not listed here, unlike in handlePushData, so a URI push
                        // of type "100" falls through to intentForType and its default
                        // ContainerActivity.
                        if ("1".equals(pushBean.getType())
                                || "88".equals(pushBean.getType()) || "90".equals(pushBean.getType())
                                || "91".equals(pushBean.getType())) {
                            ExecutorManager.getInstance().scheduleRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // The difference is taken in both directions: a push stamped 8
                                    // minutes before or after now still opens, but one stamped 11
                                    // minutes off is dropped.
                                    if (Math.abs(TimeUtils.minutesBetween(pushBean.getPushtime(),
                                            System.currentTimeMillis())) <= 10) {
                                        startNoticeActivity(context, pushBean);
                                    }
                                }
                            }, 1000L, TimeUnit.MILLISECONDS);
                        } else {
                            Intent intent = intentForType(context, pushBean.getType());
                            // NEW_TASK lets the caller pass a Context that is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the schedule notice screen for a reminder push, applying the sound and vibration modes
     * implied by remindtype. Any exception is printed and the screen is not opened.
     */
    public void startNoticeActivity(Context context, PushBean push) {
        Intent intent = new Intent();
        try {
            // Because && binds tighter than ||, the token check applies only to type "91". Types
            // "1", "100", "88" and "90" pass without it.
            if ("1".equals(push.getType()) || "100".equals(push.getType()) || "88".equals(push.getType()) || "90".equals(push.getType())
                    || "91".equals(push.getType()) && !TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                // Remindtype "0" opens nothing. "1" is sound only, "2" is vibration only and "3"
                // is both, while any other value keeps the payload's own modes and still opens the
                // screen.
                if (!"0".equals(push.getRemindtype())) {
                    if ("2".equals(push.getRemindtype())) {
                        push.setShakemode("1");
                        push.setSoundmode("0");
                    } else if ("1".equals(push.getRemindtype())) {
                        push.setSoundmode("1");
                        push.setShakemode("0");
                    } else if ("3".equals(push.getRemindtype())) {
                        push.setShakemode("1");
                        push.setSoundmode("1");
                    }
                    intent.putExtra("push_data", push);
                    /**父级计划通知*/
                    if (push.getIsparent() != null && "p0".equals(push.getIsparent())) {
                        intent.setClass(context, TodoPlanParentNoticeActivity.class);
                    } else {
                        intent.setClass(context, ScehduleNoticeActivity.class);
                    }
                    // No NEW_TASK flag is set on this intent, unlike the one in handlePushUri.
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a JSON push payload from the push_data extra. Type "100" is included in the delayed
     * path here.
     */
    public void handlePushData(Bundle extras, final Context context) {
        if (extras != null) {
            String data = extras.getString("push_data");
            Type type = new TypeToken<PushBean>() {
            }.getType();
            final PushBean push = JsonUtils.getInstance().getParser().fromJson(data, type);
            if (push != null) {
                if ("1".equals(push.getType())
                        || "88".equals(push.getType()) || "90".equals(push.getType()) || "91".equals(push.getType())|| "100".equals(push.getType())) {
                    ExecutorManager.getInstance().scheduleRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (Math.abs(TimeUtils.minutesBetween(push.getPushtime(),
                                    System.currentTimeMillis())) <= 10) {
                                startNoticeActivity(context, push);
                            }
                        }
                    }, 1000L, TimeUnit.MILLISECONDS);
                } else {
                    // Unlike handlePushUri, this intent gets no NEW_TASK flag before it is
                    // started.
                    Intent intent = intentForType(context, push.getType());
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * The alarm_clock extra is JSON. An empty or missing string starts nothing, and the parsed
     * bean may be null, which buildAlarmIntent accepts.
     */
    public void handleAlarmClock(Bundle extras, final Context context) {
        String alarmClockStr = extras.getString("alarm_clock");
        if (!TextUtils.isEmpty(alarmClockStr)) {
            Type type = new TypeToken<AlarmClockBean>() {
            }.getType();
            final AlarmClockBean alarmClock = JsonUtils.getInstance().getParser().fromJson(alarmClockStr, type);
            final Intent intent = buildAlarmIntent(context, alarmClock);
            ExecutorManager.getInstance().scheduleRunnable(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            }, 1000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Types 2, 3, 5, 6, 7 and 9 map to their own screens. Type "8", a null type and any other
     * value all open ContainerActivity.
     */
    public Intent intentForType(Context context, String type) {
        Intent intent = new Intent();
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
            intent.setClass(context, ContainerActivity.class);
        }
        return intent;
    }

    /**
     * A null bean or an empty wakeuptime gives the plain on-time alarm screen. Gametype "99" picks
     * one of four challenge screens at random.
     */
    @NonNull
    public Intent buildAlarmIntent(Context context, AlarmClockBean bean) {
        Intent intent;
        if (bean == null || TextUtils.isEmpty(bean.getWakeuptime())) {
            intent = new Intent(context, AlarmClockOntimeActivity.class);
        } else {
            if ("99".equals(bean.getGametype())) {
                int ran = new Random().nextInt(4) + 1; //产生1到4的随机数
                // nextInt(4) gives 0 to 3, so ran is 1 to 4. For example, ran 4 reaches the else
                // branch and opens the number-stroke screen.
                if (ran == 1) {
                    intent = new Intent(context, AlarmClockCaculateActivity.class);
                } else if (ran == 2) {
                    intent = new Intent(context, AlarmClockGestureActivity.class);
                } else if (ran == 3) {
                    intent = new Intent(context, AlarmClockShakeItOffActivity.class);
                } else {
                    intent = new Intent(context, AlarmClockNumberStrokeActivity.class);
                }
            } else {
                intent = new Intent(context, AlarmClockOntimeActivity.class);
            }
        }
        if (bean != null) {
            intent.putExtra("nap_ran_times", bean.getNapTimes());
        }
        // The bean is attached even when it is null, while nap_ran_times above is added only for a
        // non-null bean.
        intent.putExtra("alarm_clock", bean);
        // CLEAR_TOP reuses an alarm screen that is already on the stack instead of adding another
        // copy on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /**
     * Requests home messages with the HomeMessageGet code and no other parameters. Network errors
     * are ignored.
     */
    @Override
    public void onComplete() {

        Map<String, String> params = RequestParams.buildParams(ApiCode.HomeMessageGet.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchPush(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // The subscriber's untyped item is cast to the push result that handleResult
                // expects.
                handleResult((BaseNewResult<PushBean>) o);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
            }

            public void handleResult(BaseNewResult<PushBean> result) {
                if (result.isSuccessful()) {
                    // The view can be null, so the result is passed on only while a view is set. A
                    // failed result shows its message as a toast instead.
                    if (view != null) {
                        view.onPushResult(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }

            }
        });


    }
}

/*
 * Handles a fired alarm broadcast that carries the alarm as JSON. It decodes the alarm and skips
 * today if today is one of the alarm's check dates. Otherwise it either reschedules the alarm or
 * announces it, depending on the loop flag, and then posts a notification whose tap is routed
 * through ClockClickBroadcast. The static start time in WeacStatus is shared across deliveries and
 * only serves to log a repeat ring that arrives within three seconds of the last one. When the app
 * is in the foreground, ContainerActivity is also launched with the same JSON.
 */
package com.calvovo.smarttool.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.WeacStatus;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockCaculateActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockGestureActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockNumberStrokeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockOntimeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockShakeItOffActivity;
import com.calvovo.smarttool.utils.DeviceUtils;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.utils.Utils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

/**
 * 闹钟广播接收机制
 */

public class AlarmClockBroadcast extends BroadcastReceiver {
    private static final String TAG = "AlarmClockBroadcast";

    /**
     * Every delivery is handed straight to handleAlarm, and all of its work runs on the thread
     * that calls onReceive.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        handleAlarm(context, intent);
    }

    /**
     * 处理接收的广播
     */
    private void handleAlarm(Context context, Intent intent) {
        // A missing or empty "alarm_clock" extra leaves the bean null, and the method then does
        // nothing at all.
        String alarmClock = intent.getStringExtra("alarm_clock");
        AlarmClockBean mAlarmClock = null;
        if (!TextUtils.isEmpty(alarmClock)) {
            Type unitsType = new TypeToken<AlarmClockBean>() {
            }.getType();
            mAlarmClock = JsonUtils.getInstance().getGson().fromJson(alarmClock, unitsType);
        }
        if (mAlarmClock != null) {
            // 判断当天是否是法定节假日，如果是则不会执行，只在工作日里执行
            try {
                // Each check date is a long whose digits are read as yyyyMMdd. If any of them is
                // today, the alarm is rescheduled and the method returns before the loop flag, the
                // nap count and the notification are handled, so no notification appears that day.
                long[] checkDate = mAlarmClock.getCheckDate();
                if (checkDate != null && checkDate.length > 0) {
                    for (long date : checkDate) {
                        Date mDate = DateUtils.parseDate(String.valueOf(date), "yyyyMMdd");
                        DateTime calendarDay = new DateTime(mDate);
                        boolean holiday = Utils.isToday(calendarDay.withTimeAtStartOfDay());
                        // 如果判断是法定节假日，则当前的闹钟设置直接跳过，走下一天的闹钟设置，剔除这天的闹钟设置
                        if (holiday) {
                            AlarmScheduler.scheduleAlarm(context, mAlarmClock);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A date that fails to parse ends the whole check here. Later dates in the array
                // are not tried, and the alarm goes on as on a normal day.
                e.printStackTrace();
            }

            // 除了不重复，其余模式或者自定义都应继续添加闹钟
            if ("1".equals(mAlarmClock.getIsloop())) {

                // With isloop "1" the alarm is not handed back to AlarmScheduler; the bean is only
                // posted on the default EventBus for any subscriber. Every other value gets it
                // scheduled again for its next occurrence.
                EventBus.getDefault().post(mAlarmClock);
                //回调刷新闹钟管理数据界面~~~~

            } else {
                AlarmScheduler.scheduleAlarm(context, mAlarmClock);
            }

            // The nap count defaults to 0 when the extra is absent.
            int napTimes = intent.getIntExtra("nap_ran_times", 0);
            // elapsedRealtime counts from boot and ignores wall-clock changes, so a user changing
            // the time does not affect the gap measured below.
            long mCurrentTimeMillis = SystemClock.elapsedRealtime();
            // WeacStatus.sLastStartTime is static and shared across deliveries, and 0 means no
            // ring has been recorded in this process yet. Example: a ring at 10000 ms sets it, and
            // one at 12500 ms is 2500 ms later, so it is only logged and the stamp stays at 10000.
            // A ring at 14000 ms is 4000 ms later and moves the stamp to 14000. Either way the
            // rest of the method still runs.
            if (WeacStatus.sLastStartTime == 0) {
                WeacStatus.sLastStartTime = mCurrentTimeMillis;
            } else {
                long disTime = mCurrentTimeMillis - WeacStatus.sLastStartTime;
                if (disTime <= 3 * 1000) {
                    LogUtils.Logger.log(TAG, "进入3秒以内再次响铃 小睡次数：" + napTimes + "距离时间毫秒数：" + disTime);
                    LogUtils.Logger.log(TAG, "WeacStatus.strikerLevel：" + WeacStatus.sStrikerLevel);
                } else {
                    WeacStatus.sLastStartTime = mCurrentTimeMillis;
                }
            }
            // This changes only the bean; the JSON handed to the notification and to the activity
            // below is the string as received.
            mAlarmClock.setNapTimes(napTimes);

            // 显示Notification
            if (mAlarmClock != null && !TextUtils.isEmpty(mAlarmClock.getSleeptime())) {
                showNotification(R.drawable.notification_icon_alarmclock_sleep, "不早啦,快点休息吧!", "再不睡会变丑哦~", alarmClock, context, mAlarmClock);
            } else if (mAlarmClock != null && !TextUtils.isEmpty(mAlarmClock.getWakeuptime())) {
                showNotification(R.drawable.notification_icon_alarmclock_getup, "该起床啦!", "好看的人已经起来了~", alarmClock, context, mAlarmClock);
            }

            // alarmClock is non-empty here, because the bean can only have been decoded from a
            // non-empty string. The activity is launched in addition to the notification, not
            // instead of it.
            if (UserPrefs.getDefaultInstance().isAtFront()) {
                Intent notificationIntent = new Intent(context, ContainerActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("alarm_clock", alarmClock.toString());
                notificationIntent.putExtras(bundle);
                context.startActivity(notificationIntent);
            }
        }
    }

    /**
     * Builds a ringing-screen intent. Only an alarm with a wake-up time and game type "99" gets a
     * random screen: nextInt(4) + 1 yields 1 to 4, which picks the calculation, gesture, shake or
     * number-stroke screen. Every other case, including a null bean, uses the on-time screen. The
     * nap count and the bean itself travel as extras.
     */
    @NonNull
    private Intent createAlarmIntent(Context context, AlarmClockBean mAlarmClock, int napTimes) {
        Intent clockIntent;
        if (mAlarmClock != null && !TextUtils.isEmpty(mAlarmClock.getWakeuptime())) {//用户设置了唤醒时间~
            //根据游戏类型创建对应activity~
            if ("99".equals(mAlarmClock.getGametype())) {
                // 随机选择一个响铃界面
                int random = new Random().nextInt(4) + 1;
                if (random == 1) {
                    clockIntent = new Intent(context, AlarmClockCaculateActivity.class);
                } else if (random == 2) {
                    clockIntent = new Intent(context, AlarmClockGestureActivity.class);
                } else if (random == 3) {
                    clockIntent = new Intent(context, AlarmClockShakeItOffActivity.class);
                } else {
                    clockIntent = new Intent(context, AlarmClockNumberStrokeActivity.class);
                }
            } else {
                clockIntent = new Intent(context, AlarmClockOntimeActivity.class);
            }
        } else {
            clockIntent = new Intent(context, AlarmClockOntimeActivity.class);
        }
        clockIntent.putExtra("nap_ran_times", napTimes);
        clockIntent.putExtra("alarm_clock", mAlarmClock);
        clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return clockIntent;
    }


    /**
     * 显示Notification
     */
    private void showNotification(int icon, String title, String content, String alarmClock, Context context, AlarmClockBean mAlarmClock) {
        // The tap does not open an activity directly. It broadcasts to ClockClickBroadcast with
        // that receiver's action and category and the alarm JSON; the receiver stops playback and
        // then opens ContainerActivity.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, ClockClickBroadcast.class);
        notificationIntent.setAction(ClockClickBroadcast.ACTION_CLOCK_CLICK);
        notificationIntent.addCategory(ClockClickBroadcast.CLOCK_CATEGORY);
        notificationIntent.putExtra("alarm_clock", alarmClock);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every alarm notification uses its own random request code, so each keeps its own
        // PendingIntent. Tapping an older notification delivers that notification's alarm JSON.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The custom big view shows the given icon, the current time formatted as HH:mm aa, the
        // title (hidden with GONE when empty, so it takes no space) and the content text.
        RemoteViews mView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        mView.setImageViewResource(R.id.im_pic, icon);
        mView.setTextViewText(R.id.tv_time, DateUtils.format(new Date(), "HH:mm aa"));
        if (!TextUtils.isEmpty(title)) {
            mView.setViewVisibility(R.id.tv_title, View.VISIBLE);
            mView.setTextViewText(R.id.tv_title, title);
        } else {
            mView.setViewVisibility(R.id.tv_title, View.GONE);
        }
        mView.setTextViewText(R.id.tv_detail, content);
        try {
            // On Android 8.0 and later a notification must name a channel. Creating "my_channel"
            // on every call does not pile up channels, because re-creating an existing channel id
            // does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0新特性（渠道）
                NotificationChannel channel = new NotificationChannel("my_channel", "我是渠道名字", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                //其中channel_ID 为创建渠道ID的id
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(content)
                        .setCustomBigContentView(mView)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);
                Notification notification = builder.build();
                // A random notification id makes successive alarms stack as separate notifications
                // instead of replacing one another.
                manager.notify(UUID.randomUUID().hashCode(), notification);
                //noinspection ConstantConditions
                int related = TimeUtils.minutesBetween(new DateTime().withTime(mAlarmClock.getHour(), mAlarmClock.getMinute(), 0, 0).getMillis(), System.currentTimeMillis());
                if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) && DeviceUtils.isNotificationEnabled(context) && Math.abs(related) <= 10) {
                    ReminderHelper.playFocusRing(context);
                }
            } else {
                // Below Android 8.0 channels do not exist, so the builder gets a null channel id;
                // apart from that the branch matches the one above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(content)
                        .setCustomBigContentView(mView)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);
                Notification notification = builder.build();
                manager.notify(UUID.randomUUID().hashCode(), notification);
                int related = TimeUtils.minutesBetween(new DateTime().withTime(mAlarmClock.getHour(), mAlarmClock.getMinute(), 0, 0).getMillis(), System.currentTimeMillis());
                if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) && DeviceUtils.isNotificationEnabled(context) && Math.abs(related) <= 10) {
                    ReminderHelper.playFocusRing(context);
                }
            }

        } catch (Exception e) {
            // Any exception while building, posting or checking the ring is printed and swallowed,
            // so the receiver does not fail. Steps after the failing call are skipped.
            e.printStackTrace();
        }
    }
}

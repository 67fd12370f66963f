/*
 * Shows the full-screen ringing alarm and lets the user snooze or dismiss it. setUpDatas reads the
 * alarm and the snooze count from the intent, starts a timer thread, styles the screen as a sleep
 * or wake-up alarm, saves the music volume, raises it and starts the ring. Snoozing, from the
 * button or after three untouched minutes, arms an AlarmManager broadcast five minutes ahead
 * carrying the alarm and the raised count, posts a notification and closes. Dismissing routes the
 * alarm by its loop flag and closes. finish undoes the volume and window changes, stops sound and
 * vibration, and ends the timer loop.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.broadcast.AlarmClockBroadcast;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.ReminderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 闹钟的闹铃显示界面
 */

public class AlarmClockOntimeActivity extends BaseActivity {

    private static final String TAG = "AlarmClockOntimeFragment";


    private LinearLayout clockBg;
    private TextView timeText;
    private TextView laterButton;
    private TextView knowButton;
    private TextView typeText;
    private TextView titleText;
    private TextView timeInfo;
    private ImageView starImage;
    private LinearLayout daibanLayout;
    private LinearLayout clockLayout;
    private TextView noticeText;


    private AudioManager audioManager;

    private AlarmClockBean alarmClock;
    private NotificationManagerCompat notificationManager;

    /**
     * running is polled by TimeUpdateTask each second and cleared in finish.
     */
    private Thread timeThread;
    private boolean running = true;
    /**
     * Arrives through the "nap_ran_times" extra; each snooze broadcast carries the incremented
     * value, so the count survives from one ring screen to the next.
     */
    private int napTimes;//小睡执行次数
    private int napInterval = 5;// 5分钟闹铃
    /**
     * Checked only on the automatic timeout path: when the count equals 10 there, the screen
     * closes instead of snoozing again; the snooze button does not check it.
     */
    private int maxNapTimes = 10;
    private boolean dismissed = false;
    private static final int STEP = 1; // 计时步长（秒）

    private int originalVolume;


    @Override
    protected int generateLayout() {
        return R.layout.activity_alarm_clock_ontime;
    }

    @Override
    protected void setUpViews() {
        timeText = (TextView) findViewById(R.id.clock_time);
        laterButton = (TextView) findViewById(R.id.notice_later);
        knowButton = (TextView) findViewById(R.id.notice_know);
        typeText = (TextView) findViewById(R.id.clock_type);
        titleText = (TextView) findViewById(R.id.clock_title);
        timeInfo = (TextView) findViewById(R.id.tv_time);
        clockBg = (LinearLayout) findViewById(R.id.clock_bg);
        starImage = (ImageView) findViewById(R.id.star);
        daibanLayout = (LinearLayout) findViewById(R.id.ll_daiban);
        clockLayout = (LinearLayout) findViewById(R.id.ll_clock);
        noticeText = (TextView) findViewById(R.id.tv_clockNotice);
    }

    @Override
    protected void setUpDatas() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));

        alarmClock = context.getIntent().getParcelableExtra("alarm_clock");

        // 0 on the first ring, when no snooze has happened yet.
        napTimes = context.getIntent().getIntExtra("nap_ran_times", 0);
        LogUtils.Logger.info(TAG, "小睡次数：" + napTimes);

        // Started whatever the alarm data, so even a screen without an alarm closes on timeout.
        timeThread = new Thread(new TimeUpdateTask());
        timeThread.start();

        // Sleep time is tested first, so an alarm with both times shows as a sleep alarm; an alarm
        // with neither time keeps the layout's default look.
        if (alarmClock != null && !TextUtils.isEmpty(alarmClock.getSleeptime())) {
            typeText.setText("睡觉闹钟");
            clockBg.setBackgroundResource(R.drawable.bj_sjnz);
            daibanLayout.setVisibility(View.GONE);
            clockLayout.setVisibility(View.VISIBLE);
            noticeText.setText("再不睡觉就变丑啦!");
        } else if (alarmClock != null && !TextUtils.isEmpty(alarmClock.getWakeuptime())) {
            typeText.setText("起床闹钟");
            clockBg.setBackgroundResource(R.drawable.bj_qcnz);
            daibanLayout.setVisibility(View.GONE);
            clockLayout.setVisibility(View.VISIBLE);
            noticeText.setText("再不起床就要扣工资了!");
        } else if (alarmClock == null) {
            //未使用的默认闹钟数据
            AlarmClockBean tempClock = new AlarmClockBean();
            tempClock.setShakemode("1");
            tempClock.setSoundmode("1");
            tempClock.setSoundpath("default_ring_url");
            typeText.setText("闹钟");
        }

        // Wakes the device and shows over the lock screen; finish clears the same three flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //启动播放声音：需要对铃声设置的声音进行相关的处理
        setUpAlarmVolume();

        // Cancels the notification under the alarm's id, which is the id scheduleNap posts with,
        // so a pending snooze notification goes away when the alarm rings again.
        notificationManager = NotificationManagerCompat.from(context);
        if (alarmClock != null) {
            //取消通知
            notificationManager.cancel(alarmClock.getId());
        }

    }

    @Override
    protected void setListenner() {
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleNap();
            }
        });

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeating alarm (isloop "1") is passed to EventBus.getDefault().post, and a
                // one-time alarm ("0") goes to AlarmScheduler. Any other value, or no alarm, only
                // closes the screen.
                if (alarmClock != null && "1".equals(alarmClock.getIsloop())) {
                    EventBus.getDefault().post(alarmClock);
                } else if (alarmClock != null && "0".equals(alarmClock.getIsloop())) {
                    AlarmScheduler.scheduleAlarm(context, alarmClock);
                }
                context.finish();
            }
        });
    }

    private class TimeUpdateTask implements Runnable {
        /**
         * 180 one-second steps, about three minutes.
         */
        private static final int MAX_ELAPSED_SECONDS = 180;
        private int elapsed = 0;

        @Override
        public void run() {
            while (AlarmClockOntimeActivity.this.running) {
                LogUtils.Logger.debug(TAG, "TimeUpdateThread(已启动时间): " + elapsed);
                try {
                    // ========调度小睡========
                    if (elapsed == MAX_ELAPSED_SECONDS) {
                        // finish() changes the window, so it and scheduleNap, which calls it, run on
                        // the UI thread.
                        if (alarmClock == null) {
                            // No return follows here, so the loop keeps polling until finish
                            // clears running.
                            runOnUiThread(context::finish);
                        } else {
                            if (!context.isFinishing()) {
                                // Example: after ten snoozes the count arrives as 10 and the
                                // screen just closes; with 3, scheduleNap raises it to 4 and
                                // passes that on.
                                if (napTimes == maxNapTimes) {
                                    runOnUiThread(context::finish);
                                } else {
                                    runOnUiThread(AlarmClockOntimeActivity.this::scheduleNap);
                                }
                            } else {
                                LogUtils.Logger.debug(TAG, "准备进行自动小睡处理时，闹钟已经为Finishing状态");
                            }
                            // Ends the thread once the snooze or close has been handed to the UI
                            // thread, so the timeout acts only once.
                            return;
                        }
                    }
                    Thread.sleep(STEP * 1000);
                    // Counts completed sleeps, not wall-clock time.
                    elapsed += STEP;
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, is logged and the loop
                    // continues.
                    LogUtils.Logger.error(TAG, "run方法出现错误：" + e.toString());
                }
            }
        }
    }

    /**
     * Clears running first so the timer loop stops. Then it restores the saved music volume (on
     * the first call only) and removes the lock-screen and keep-on flags before stopping ring and
     * vibration.
     */
    @Override
    public void finish() {
        super.finish();

        running = false;
        timeThread = null;

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            audioManager = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Stops the ring and vibration started in setUpAlarmVolume.
        MediaVibrator.getInstance(context).stopAll();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void scheduleNap() {
        if (alarmClock != null) {
            // Raised before being put into the extras, so the next ring screen receives the new
            // count.
            napTimes++;
            LogUtils.Logger.info(TAG, "已执行小睡次数：" + napTimes);
            MediaVibrator.getInstance(context).stopAll();
            Intent intent2 = new Intent(context, AlarmClockBroadcast.class);
            // The alarm travels as a JSON string here, while the notification intent below carries
            // it as a parcelable.
            intent2.putExtra("alarm_clock", JsonUtils.getInstance().getConverter().toJson(alarmClock));
            intent2.putExtra("nap_ran_times", napTimes);

            // FLAG_UPDATE_CURRENT reuses a matching pending intent for this clock and replaces its
            // extras; setting an alarm with an equal PendingIntent replaces the earlier one, so
            // only the latest snooze stays armed.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, -alarmClock.getClockId(), intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // For example 1000 * 60 * 5 = 300000 ms, five minutes from now.
            long atTimeInMills = System.currentTimeMillis() + 1000 * 60 * napInterval;
            LogUtils.Logger.info(TAG, "小睡间隔:" + napInterval + "分钟");

            // setExact since KitKat asks for exact delivery; set is used before then.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTimeInMills, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, atTimeInMills, alarmIntent);
            }

            // 推送通知栏
            Intent intent = new Intent(context, AlarmClockNapNotificationActivity.class);
            intent.putExtra("alarm_clock", alarmClock);
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code and
            // creates a fresh one with the current alarm.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmClock.getClockId(), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // The ring time formatted as HH:mm, for example 07:35, goes into the nap_to text.
            String str = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(atTimeInMills);
            // The same intent is used for tapping and for clearing the notification, so both open
            // AlarmClockNapNotificationActivity.
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setDeleteIntent(pendingIntent)
                    .setContentTitle("闹钟")
                    .setContentText(String.format(getString(R.string.nap_to), str))
                    .setTicker(String.format(getString(R.string.nap_time), napInterval))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .build();

            //最后通知显示
            notificationManager.notify(alarmClock.getId(), notification);
            //finish activity
            context.finish();

            if (TextUtils.isEmpty(alarmClock.getSleeptime())) {

            }
            String notice = "您已延迟" + (napTimes * 5) + "分钟";
        }
    }


    /**
     * 设置闹钟提醒的音量，并开始播放闹铃
     */
    private void setUpAlarmVolume() {
        // Fetched even when there is no alarm, so finish always has a manager and a saved level to
        // restore.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Saved before the level is raised below, so finish restores the user's own setting.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (alarmClock != null) {
            // Half of the maximum by integer division, for example 15 gives 7.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);

            ReminderHelper.playAlarmRing(context, alarmClock);
        }
    }


    /**
     * Sends the four values as JSON under the AlarmClockAddRemark API through submitAck; a
     * successful result posts "refresh_schedule" on EventBus and closes the screen, an error shows
     * a toast and leaves it open.
     */
    private void addRemark(String specialType, String timeSpace, String config, String linkId) {
        // Hidden again in both onNext and onError.
        showLoadingDialog();
        Map<String, String> oriParam = new HashMap<>();//参数map
        oriParam.put("specialtype", specialType);
        oriParam.put("timespace", timeSpace);
        oriParam.put("config", config);
        oriParam.put("linkid", linkId);//关联id
        String json = JsonUtils.getInstance().getConverter().toJson(oriParam);
        Map<String, String> params = RequestParams.buildParams(ApiCode.AlarmClockAddRemark.getNo(), json, null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params)
                .subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        hideLoadingDialog();
                        if (result.isSuccessful()) {
                            //发送日程界面刷新请求
                            EventBus.getDefault().post("refresh_schedule");
                            context.finish();
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog();
                        ToastUtils.showShortToast(ex.getMessage());
                    }
                });
    }
}

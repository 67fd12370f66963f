/*
 * Shows a wake-up screen that is dismissed by shaking the phone, while the alarm rings over the
 * lock screen. setUpDatas fills in the time and date, saves the music volume, lights the screen
 * and starts the ring when an alarm was passed in. It may also start a timer thread that closes
 * the screen after five minutes, and it cancels the alarm's notification. The ShakeDetector made
 * in setListenner pauses after each shake and the activity closes on the twentieth. finish puts
 * the saved volume back, stops sound and animation, and clears the flag that ends the timer
 * thread.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.QuestionBean;
import com.calvovo.smarttool.utils.DateFormatUtils;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.ReminderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmClockShakeItOffActivity extends BaseActivity {
    private static final int MSG_RESTART_SENSOR = 1;
    private static final int MSG_FINISH = 2;
    private static final int DEFAULT_FLAG = 1;

    private AudioManager mAudioManager;
    private int mOriginalVolume;
    private LinearLayout mClockBg;
    private TextView mClockTime;
    private TextView mClockYear;
    private TextView mLockviewNotice;
    private ImageView mTvImage;
    private AnimationDrawable mAnimationDrawable;
    private String title;
    private AlarmClockBean mAlarmClockBean;

    /**
     * Read in the timer thread's loop and set false in finish, which lets that thread end.
     */
    private boolean running = true;
    private int untilTime = 5;
    private Thread mClockTimeThread;
    private NotificationManagerCompat mNotificationManagerCompat;
    private Handler mHandler;
    private QuestionBean mQuestionBean;
    private QuestionBean.QuestionData mQuestionData;
    private boolean finishAct = false;
    private ShakeDetector m_shakeDetector = null;
    private int m_screenWidth;
    private int m_screenHeight;
    //摇一摇总次数
    private int m_shakeTime = 0;

    @Override
    protected void setUpDatas() {
        // The ImageView's background must be an AnimationDrawable or this cast throws; mTvImage
        // must already have been found in setUpViews.
        mAnimationDrawable = (AnimationDrawable) mTvImage.getBackground();
        mAnimationDrawable.start();
        mHandler = new Handler();

        //使用淡入淡出的进入退出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date();
        String time = format.format(date);
        mClockTime.setText(time);
        String currentYearMonthDay = DateFormatUtils.formatNow(DateFormatUtils.MONTH_DAY_FORMAT);
        String currentWeek = DateFormatUtils.getCurrentWeekdayName();
        mClockYear.setText(currentYearMonthDay + currentWeek);
        // May be null when the intent carries no alarm; the volume, ring and notification steps
        // below all check for that.
        mAlarmClockBean = context.getIntent().getParcelableExtra("alarm_clock");

        mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // Saved before applyAlarmVolume changes the stream, so finish can write the user's own
        // level back.
        mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        //锁屏时显示、点亮并保持屏幕常亮
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        applyAlarmVolume();

        // Only intents without "extra_content" get the timer thread, so only those screens close
        // on their own after five minutes.
        if (!getIntent().hasExtra("extra_content")) {
            mClockTimeThread = new Thread(new TimeUpdateRunnable());
            mClockTimeThread.start();
        }

        mNotificationManagerCompat = NotificationManagerCompat.from(context);
        if (mAlarmClockBean != null) {
            // The alarm's id doubles as its notification id, so this removes that alarm's pending
            // notification.
            mNotificationManagerCompat.cancel(mAlarmClockBean.getId());
        }

    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Handles the two delayed messages the shake listener posts: one re-arms the sensor, the
        // other closes the screen.
        switch (msg.what) {
            case MSG_RESTART_SENSOR:
                m_shakeDetector.start();
                break;
            case MSG_FINISH:
                context.finish();
                break;
        }
    }

    @Override
    protected void setListenner() {
        //传递context，开始检测摇动
        m_shakeDetector = new ShakeDetector(context);
        //设置摇动监听事件
        m_shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake() {
                //摇一摇后暂停传感器监听
                m_shakeDetector.stop();
                // Each call is one counted shake, because the sensor was just stopped and stays
                // off until re-armed.
                m_shakeTime++;
                // Exact match on 20: the sensor is not restarted in this branch, so the count can
                // never pass 20.
                if (m_shakeTime == 20) {
                    mLockviewNotice.setText("\u60a8\u5df2\u6210\u529f\u5b8c\u6210\u8d77\u5e8a\u4efb\u52a1");
                    if (mUiHandler == null) {
                        context.finish();
                    } else {
                        // The 500 ms delay leaves the notice text on screen briefly before the
                        // activity closes.
                        mUiHandler.sendEmptyMessageDelayed(MSG_FINISH, 500);
                    }
                } else {
                    mLockviewNotice.setText("\u5f53\u524d\u6643\u52a8" + m_shakeTime + "\u6b21");
                    if (mUiHandler == null) {
                        m_shakeDetector.start();
                    } else {
                        // Keeping the sensor off for 500 ms stops one swing of the phone from
                        // being counted several times; with no handler it is re-armed at once.
                        mUiHandler.sendEmptyMessageDelayed(MSG_RESTART_SENSOR, 500);
                    }
                }
            }
        });
    }

    @Override
    protected int generateLayout() {
        return R.layout.fm_alarm_clock_shake_it_off;
    }

    @Override
    protected void setUpViews() {
        mClockBg = (LinearLayout) findViewById(R.id.clock_bg);
        mClockTime = (TextView) findViewById(R.id.clock_time);
        mClockYear = (TextView) findViewById(R.id.clock_year);
        mLockviewNotice = (TextView) findViewById(R.id.lockview_notice);
        mTvImage = (ImageView) findViewById(R.id.tv_image);
    }

    /**
     * 关闭资源
     */
    @Override
    public void finish() {
        super.finish();
        //使用淡入淡出的进入退出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Undoes applyAlarmVolume by writing back the level saved in setUpDatas.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
        MediaVibrator.getInstance(context).stopAll();
        mAnimationDrawable.stop();
        mHandler = null;
        // The timer thread checks this flag after its current sleep and leaves its loop.
        running = false;
        mClockTimeThread = null;
    }

    /**
     * 定时更新信息
     */
    private class TimeUpdateRunnable implements Runnable {
        /**
         * 5 × 60 = 300 one-second ticks, so the screen closes about five minutes after the thread
         * starts.
         */
        private static final int MAX_SECONDS = 5 * 60;
        private int currentSeconds = 0;

        @Override
        public void run() {
            while (running) {
                LogUtils.Logger.info("clock", "TimeUpdateThread(\u5df2\u542f\u52a8\u65f6\u95f4): " + currentSeconds);
                try {
                    // Checked before the sleep, so the screen closes on the loop pass after the
                    // 300th tick; finish then clears running and the loop ends after one more
                    // sleep.
                    if (currentSeconds == MAX_SECONDS) {
                        // 销毁事件任务
                        if (mAlarmClockBean != null) {
                            context.finish();
                        } else {
                            context.finish();
                        }
                    }

                    // 设置暂停1000ms
                    Thread.sleep(1000);

                    currentSeconds++;
                } catch (Exception e) {
                    LogUtils.Logger.error("clock", "run\u65b9\u6cd5\u51fa\u73b0\u9519\u8bef\uff1a" + e.toString());
                }
            }
        }
    }

    private void applyAlarmVolume() {
        if (mAlarmClockBean != null) {
            //设置播放音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
            ReminderHelper.playAlarmRing(context, mAlarmClockBean);
        }
    }


}

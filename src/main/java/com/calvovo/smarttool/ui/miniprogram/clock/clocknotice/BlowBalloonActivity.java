/*
 * Shows a wake-up screen that is dismissed by blowing a balloon up past a cloud. setUpDatas fills
 * in the time and date, starts the arrow, cloud and fade-in animations, and records where the
 * balloon starts once it is laid out. It then builds a SensorHelper that posts to animHandler and
 * starts the alarm sound, saving the music volume first. Each message on animHandler lifts the
 * balloon a step and lets it sink back. The helper is started only after the microphone permission
 * is granted in onStart, is stopped in onPause and released in onDestroy. finish restores the
 * saved volume and stops all sound and vibration.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.utils.DateFormatUtils;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.SensorHelper;
import com.calvovo.smarttool.utils.SensorHelperFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BlowBalloonActivity extends BasePermissionsActivity {
    private LinearLayout balloonLayout;
    private ImageView arrowView;
    private ImageView cloudOneView;
    private ImageView cloudTwoView;
    private LinearLayout topLayout;
    private TextView timeView;
    private TextView dayView;
    private SensorHelper balloonSound;
    private AudioManager audioManager;
    private int savedVolume;
    private AlarmClockBean alarmClock;
    /**
     * Y position of the balloon before any lift, the baseline it sinks back to; read after layout,
     * so it is 0 until that post has run.
     */
    private float balloonStartY;

    @Override
    protected void setUpViews() {
        balloonLayout = (LinearLayout) findViewById(R.id.ll_balloon);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        cloudOneView = (ImageView) findViewById(R.id.iv_cloud1);
        cloudTwoView = (ImageView) findViewById(R.id.iv_cloud2);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        timeView = (TextView) findViewById(R.id.tv_time);
        dayView = (TextView) findViewById(R.id.tv_day);
    }

    @Override
    protected void setUpDatas() {
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String formatTime = mFormat.format(new Date());
        //当前时间HH:mm
        timeView.setText(formatTime);
        String currentDayOfMonth = DateFormatUtils.formatNow(DateFormatUtils.MONTH_DAY_FORMAT);
        String currentWeekdayName = DateFormatUtils.getCurrentWeekdayName();
        dayView.setText(currentDayOfMonth + currentWeekdayName);
        alarmClock = context.getIntent().getParcelableExtra("alarm_clock");
        // The arrow bobs 30 px down and back every 800 ms, repeating until the activity goes away.
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowView, "translationY", 0, 30, 0).setDuration(800);
        arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arrowAnimator.start();

        // Posted so the animation runs after layout; the first cloud slides left by the w_200
        // dimension over 1300 ms.
        cloudOneView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cloudOneView, "translationX", -getResources().getDimensionPixelSize(R.dimen.w_200)).setDuration(1300);
                objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                objectAnimator.start();
            }
        });

        cloudTwoView.post(new Runnable() {
            @Override
            public void run() {
                // The second cloud moves the same distance to the right, so the two clouds part
                // from the middle.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cloudTwoView, "translationX", getResources().getDimensionPixelSize(R.dimen.w_200)).setDuration(1300);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            }
        });

        topLayout.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topLayout, "alpha", 0, 1).setDuration(1300);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            }
        });
        balloonLayout.post(new Runnable() {
            @Override
            public void run() {
                // Captured in a post because getY only holds the laid-out position after layout
                // has run.
                balloonStartY = balloonLayout.getY();
            }
        });
        // animHandler is an instance field initialized before this method runs, so the helper gets
        // a live handler.
        balloonSound = SensorHelperFactory.create(animHandler);
        // Runs after alarmClock is read, because the sound choice depends on it.
        playAlarmSound();
    }

    @Override
    protected void setListenner() {

    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_blow_balloon;
    }

    @Override
    protected void onStart() {
        super.onStart();
        String statement = "\u8bf7\u5141\u8bb8\u4f7f\u7528\u8bdd\u7b52\u6743\u9650";
        String[] permission = {Manifest.permission.RECORD_AUDIO};
        int requestCode = 1;
        // Requested on every start, so coming back to the screen asks again and re-arms the helper
        // after onPause stopped it.
        performRequestPermissions(statement, permission, requestCode, new BasePermissionsActivity.PermissionCallback() {
            @Override
            public void onPermissionAllGranted() {
                // The helper only starts listening once every requested permission is granted.
                balloonSound.start();
            }

            @Override
            public void onPermissionGranted(int[] requestResult) {
                // This callback only shows a toast; balloonSound is not started, so the balloon
                // cannot rise.
                ToastUtils.showShortToast("\u5f53\u524d\u6743\u9650\u5df2\u88ab\u7981\u6b62\uff0c\u8bf7\u524d\u5f80\u7cfb\u7edf\u8bbe\u7f6e\u9875\u9762\u6253\u5f00\u8be5\u6743\u9650\u3002");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onStart, so listening pauses whenever the screen leaves the foreground.
        balloonSound.stop();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still whole.
        balloonSound.release();
        super.onDestroy();
    }

    private void playAlarmSound() {
        audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // Saved before the alarm volume is applied, so finish can write it back.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (alarmClock != null) {
            //设置播放音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmClock.getVolume(), 0);
            // Both the "default_ring_url" marker and an empty path mean the bundled default ring;
            // the third argument follows whether shake mode is "1".
            if (alarmClock.getSoundpath().equals("default_ring_url") || TextUtils.isEmpty(alarmClock.getSoundpath())) {
                if ("1".equals(alarmClock.getShakemode())) {
                    MediaVibrator.getInstance(context).playResource(R.raw.ring_weac_alarm_clock_default, true, true);
                } else {
                    MediaVibrator.getInstance(context).playResource(R.raw.ring_weac_alarm_clock_default, true, false);
                }
            } else if (alarmClock.getSoundpath().equals("no_ring_url")) {
                //静音需要开震动，不需要开震动的话就不开震动
                if ("1".equals(alarmClock.getShakemode())) {
                    // The silent marker plays no sound; with shake mode "1" it vibrates only,
                    // otherwise everything is stopped.
                    MediaVibrator.getInstance(context).stopAll();
                    MediaVibrator.getInstance(context).startVibrate();
                } else {
                    MediaVibrator.getInstance(context).stopAll();
                }
            } else {
                if ("1".equals(alarmClock.getShakemode())) {
                    // Any other path is passed as a URL to play.
                    MediaVibrator.getInstance(context).playUrl(alarmClock.getSoundpath(), true, true);
                } else {
                    MediaVibrator.getInstance(context).playUrl(alarmClock.getSoundpath(), true, false);
                }
            }
        } else {
            // Without an alarm bean, the default ring plays with both flags on.
            MediaVibrator.getInstance(context).playResource(R.raw.ring_weac_alarm_clock_default, true, true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        //使用淡入淡出的进入退出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        MediaVibrator.getInstance(context).stopAll();
    }

    Handler animHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Y grows downward, so the test passes once the balloon's top is above a point one
            // cloud height above the first cloud.
            if (balloonLayout.getY() < cloudOneView.getY() - cloudOneView.getHeight()) {
                ToastUtils.showShortToast("\u5439\u6c14\u7403\u6210\u529f");
                finish();
            }
            // Each message lifts the balloon 120 px from where it is right now over 2 s; because
            // the lift starts from the current position, steady blowing can outrun the sink and
            // climb.
            balloonLayout.animate().y(balloonLayout.getY() - 120).setDuration(2000).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The sink time grows with the height: startY 1000 and y 760 give 10000 × 240
                    // / 1000 = 2400 ms.
                    long duration = (long) (10000 * (balloonStartY - balloonLayout.getY()) / balloonStartY);
                    // A zero duration means the balloon is already at its start position, so the
                    // sink is skipped.
                    if (duration != 0) {
                        balloonLayout.animate().y(balloonStartY).setDuration(duration).setInterpolator(new AccelerateInterpolator()).start();
                    }
                }
            }).start();
            return false;
        }
    });
}

/*
 * Runs one focus countdown session. The user sets a whole-minute length on a circular dial, starts
 * and pauses it with one button, and on finishing or giving up the session is posted to the server
 * as a record before the screen closes. The length lives in focusMillis, and isFocusing,
 * timerCreated, timerStarted and hasStarted track where the session is. The begin button, the exit
 * and back handlers, the shake listener and the timer callbacks all read and change these same
 * flags. With the face-down option on, the accelerometer listener starts or pauses the countdown
 * as the phone is turned over. The chosen ring is read from preferences as JSON each time it is
 * shown or played, and page backgrounds arrive from a network call.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.FoucesBgBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.schedule.notice.adapter.FocusBgPagerAdapter;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.CircleSeekBar;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.FlowIndicator;
import com.calvovo.smarttool.widght.GiveUpCountdownDialog;
import com.calvovo.smarttool.widght.ModifyTitleDialog;
import com.calvovo.smarttool.widght.RingSelectDialog;
import com.calvovo.smarttool.widght.ZuanzhuNoticeDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleStartActivity extends BaseTitleActivity {

    private ImageView voiceIcon;
    private ImageView staticsIcon;

    private TextView titleView;
    private CircleSeekBar progressBar;
    private TextView timeView;
    private TextView musicNameView;

    private TextView beginButton;
    private ImageView exitButton;

    /**
     * True only while the countdown is running; the begin button uses it to choose between pausing
     * and resuming, and every pause path resets it once a timer exists.
     */
    private boolean isFocusing = false;
    private RingSelectDialog ringtoneDialog;
    /**
     * Set once the timer object exists, so resumeFocus builds the timer only once and the length
     * chosen at that moment is fixed for the session.
     */
    private boolean timerCreated = false;
    /**
     * Separates the first start, which also locks the dial, from later resumes of the paused
     * timer.
     */
    private boolean timerStarted = false;

    private PushBean alarmPush;
    private TodoUnitData scheduleBean;
    private ZuanzhuNoticeDialog pauseDialog;
    private GiveUpCountdownDialog finishDialog;

    private Context hostContext;
    private boolean paused = false;

    private NoticeCountDownTimer countDownTimer;

    private ViewPager viewPager;
    private FocusBgPagerAdapter bgAdapter;
    private FlowIndicator indicator;

    private int defaultValue = 42;
    private CommonIosDialog tipDialog;
    /**
     * Holds the remaining time from the latest tick; the give-up handlers subtract it from
     * focusMillis to get the time used, and it stays 0 until the first tick arrives.
     */
    private long elapsedMillis;
    /**
     * Last orientation the shake listener acted on; it starts true so that the first face-down
     * reading can start a session.
     */
    private boolean isFaceUp = true;
    private ModifyTitleDialog titleDialog;
    /**
     * Chosen session length in milliseconds, 25 minutes until the dial is moved; the dial handler
     * keeps it to whole minutes.
     */
    private long focusMillis = 25 * 60 * 1000;
    private final long maxFocusMillis = 60 * 60 * 1000;
    private SensorManager sensorManager = null;
    private ShakeListener shakeListener = null;
    /**
     * Becomes true at the first start and is never reset; after that the title is locked and
     * leaving asks for give-up confirmation.
     */
    private boolean hasStarted = false;
    /**
     * Wall-clock time of the first start, kept across pauses and sent as the record's start time.
     */
    private long startTimeMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_start;
    }

    @Override
    protected void setUpViews() {
        voiceIcon = (ImageView) findViewById(R.id.schedule_voice);
        staticsIcon = (ImageView) findViewById(R.id.schedule_statics);

        titleView = (TextView) findViewById(R.id.schedule_title);
        progressBar = (CircleSeekBar) findViewById(R.id.seekbar_progress);
        timeView = (TextView) findViewById(R.id.seekbar_time);
        musicNameView = (TextView) findViewById(R.id.tv_music_name);

        beginButton = (TextView) findViewById(R.id.schedule_begin);
        exitButton = (ImageView) findViewById(R.id.schedule_exit);
        viewPager = (ViewPager) findViewById(R.id.vp_viewPager);
        indicator = (FlowIndicator) findViewById(R.id.home_head_indicator);

    }

    @Override
    protected void setUpDatas() {
        // The listener is registered for the whole life of the screen, not only while focusing,
        // and is unregistered in onDestroy.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeListener = new ShakeListener();
        sensorManager.registerListener(shakeListener, gsensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Title precedence: a schedule item set below overrides an alarm push, which overrides the
        // title saved from the last session.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("alarm_clock")) {

            alarmPush = (PushBean) getIntent().getExtras().getParcelable("alarm_clock");
            if (alarmPush != null)
                titleView.setText(alarmPush.getTitle());
        } else {
            String title = UserPrefs.getDefaultInstance().getFoucesNoticeTitle();
            if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        }

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("schedule_bean")) {
            scheduleBean = (TodoUnitData) getIntent().getExtras().getSerializable("schedule_bean");
            if (scheduleBean != null)
                titleView.setText(scheduleBean.getShorttitle());
        }

        // 150 degrees is 150/360 of an hour, i.e. 25 minutes, so the dial starts in line with the
        // initial focusMillis.
        progressBar.setProgress((float) Math.toRadians(150), true);

        // Application-wide flag marking that a focus screen is open; onDestroy sets it back to
        // false.
        SmartToolApplication.getInstance().putExtra("zuanzhu_ing", true);
        //设置钟声显示
        Type type = new TypeToken<FoucesRingBean>() {
        }.getType();
        String ring = UserPrefs.getDefaultInstance().getFoucesNoticeMusic();
        // The ring preference is JSON; a null result leaves the layout's default ring name and
        // icon. The code "quiet" marks the silent choice and switches to the muted icon.
        FoucesRingBean ringBean = JsonUtils.getInstance().getConverter().fromJson(ring, type);
        if (ringBean != null){
            musicNameView.setText(ringBean.getTitle());
            if ("quiet".equals(ringBean.getCode())){
                voiceIcon.setImageResource(R.drawable.selector_dialog_novoice);
            }else{
                voiceIcon.setImageResource(R.drawable.selector_dialog_hasvoice);
            }
        }

        loadBackgrounds();
    }


    @Override
    protected void setListenner() {
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // focusMillis only holds whole minutes, so this check fires only when the dial is
                // below one minute and the length is 0.
                if (focusMillis < 60) {
                    ToastUtils.showShortToast("请设置一个专注时间");
                    return;
                }

                // With the face-down option on, pressing begin while not focusing only shows the
                // prompt; ShakeListener then starts or resumes the countdown when it sees the
                // phone face down while this dialog is showing.
                if (UserPrefs.getDefaultInstance().isZhuanzhuSwitchButton() && !isFocusing) {
                    pauseDialog = new ZuanzhuNoticeDialog(context);
                    pauseDialog.show();
                    // After the first start the prompt asks the user to turn the phone over again
                    // to continue.
                    if (hasStarted) {
                        pauseDialog.setNotice("盖下手机继续专注");
                    }
                    return;
                }

                // The ring is started on both resume and pause here; pauseFocus stops all sound
                // right after, so it only keeps playing on resume.
                playFocusRing();
                paused = false;
                // Only the first start records the start time; later resumes keep it.
                if (!hasStarted) {
                    startTimeMillis = System.currentTimeMillis();
                }
                hasStarted = true;

                if (!isFocusing) {
                    resumeFocus();
                } else {
                    pauseFocus();
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused first so it does not run out while the give-up dialog is
                // open.
                if (isFocusing) {
                    pauseFocus();
                }
                // Before any start there is nothing to record, so the screen just closes.
                if (hasStarted) {
                    try {
                        if (finishDialog == null)
                            finishDialog = new GiveUpCountdownDialog(context);
                        finishDialog.show();

                        // The left button confirms giving up: it uploads a record with finish
                        // state "0" and the minutes used, saves the title for the next session and
                        // closes. The listener is set again on each show.
                        finishDialog.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Minutes used come from the remaining time of the last tick: for
                                // 25 minutes with 10 left, 1,500,000 - 600,000 = 900,000 ms, sent
                                // as "15"; integer division drops partial minutes.
                                long usetime = (focusMillis - elapsedMillis);
                                String todoid = "";
                                if (alarmPush == null && scheduleBean == null) {
                                    todoid = "";
                                } else if (alarmPush != null) {
                                    todoid = "" + alarmPush.getId();
                                } else {
                                    todoid = "" + scheduleBean.getId();
                                }
                                uploadRecord(todoid, "" + focusMillis / (60 * 1000), "" + startTimeMillis, "" + System.currentTimeMillis(), "" + usetime / (60 * 1000), titleView.getText().toString(), "0");
                                UserPrefs.getDefaultInstance().setFoucesNoticeTitle(titleView.getText().toString());
                                finishDialog.dismiss();
                                finishDialog.cancelCountDown();
                                context.finish();
                            }
                        });
                        // Starts the dialog's own countdown, which the confirm handler above
                        // cancels before closing.
                        finishDialog.startCountDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    context.finish();
                }
            }
        });

        progressBar.setOnSeekBarChangeListener(new CircleSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, float progress) {

                // The dial angle is a share of one hour: 90 degrees gives 3,600,000 * 90 / 360 =
                // 900,000 ms, i.e. 15 minutes.
                focusMillis = (int) ((60L * 60L * 1000L) * Math.toDegrees(progress) / 360);
                int time = (int) (focusMillis / 1000);
                int hour = 0;
                int min = 0;

                // Splits the length into hours, minutes and left-over seconds; the seconds are
                // dropped when focusMillis is rebuilt below, so 14 min 48 s becomes 14 minutes.
                if (60 * 60 <= time) {
                    hour = time / (60 * 60);
                    time = time - hour * (60 * 60);
                }

                if (60 <= time) {
                    min = time / 60;
                    time = time - min * 60;
                }

                // only whole minutes are kept
                focusMillis = min * 60 * 1000 + hour * 60 * 60 * 1000;
                // Shown as minutes followed by :00 until the timer's ticks take over the text.
                timeView.setText(formatMinutes(focusMillis));


            }
        });
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the ring picker pauses a running session; it is not resumed when the
                // picker closes.
                if (isFocusing) {
                    pauseFocus();
                }

                if (ringtoneDialog == null) {
                    ringtoneDialog = new RingSelectDialog(ScheduleStartActivity.this);
                }
                ringtoneDialog.show();

                // Built-in rings are shown at once, then loadRings and loadRingSelection add the
                // rest and the saved choice.
                ringtoneDialog.showRings(ringtoneDialog.createDefaultRings());
                ringtoneDialog.loadRings();
                ringtoneDialog.loadRingSelection();

                // Confirming needs a selected ring; it saves the selection and stores the dialog's
                // switch as the face-down option that the begin button checks.
                ringtoneDialog.setKnowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!ringtoneDialog.hasSelectedRing()) {
                            ToastUtils.showShortToast("请选择一个铃声");
                            return;
                        }

                        ringtoneDialog.dismiss();
                        ringtoneDialog.saveRingSelection();
                        ringtoneDialog.saveSelectedRings();

                        UserPrefs.getDefaultInstance().setZhuanzhuSwitchButton(ringtoneDialog.isSwitchOn());
                    }
                });
                ringtoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // Stops any ring preview unless a session is running.
                        if (!isFocusing) {
                            MediaVibrator.getInstance(context).stopPlayer();
                        }

                        //设置钟声显示
                        Type type = new TypeToken<FoucesRingBean>() {
                        }.getType();
                        // Re-reads the ring preference so the name and icon match whatever the
                        // picker saved; closing without confirming leaves them unchanged.
                        String ring = UserPrefs.getDefaultInstance().getFoucesNoticeMusic();
                        FoucesRingBean ringBean = JsonUtils.getInstance().getConverter().fromJson(ring, type);
                        if (ringBean != null) {
                            musicNameView.setText(ringBean.getTitle());
                            if ("quiet".equals(ringBean.getCode())) {
                                voiceIcon.setImageResource(R.drawable.selector_dialog_novoice);
                            } else {
                                voiceIcon.setImageResource(R.drawable.selector_dialog_hasvoice);
                            }
                        }
                    }
                });
            }
        });

        staticsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running session is paused before the statistics screen opens.
                if (isFocusing) {
                    pauseFocus();
                }

                startActivitywithnoBundle(ScheduleStartStaticsActivity.class);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is locked once a session has started.
                if (hasStarted)
                    return;
                // Titles taken from an alarm push or schedule item cannot be edited. The tip
                // saying so keeps appearing until the user presses its cancel button, which clears
                // the preference.
                if (alarmPush != null || scheduleBean != null) {

                    if (UserPrefs.getDefaultInstance().isFoucesNoticeDialogShow()) {
                        if (tipDialog == null) {
                            // Built once and reused; its listeners are set again on each show.
                            tipDialog = new CommonIosDialog(context)
                                    .setCancelText("不再提示")
                                    .setContentVisibility(View.GONE)
                                    .setConfirmText("我知道了")
                                    .setTitle("日程内容不支持修改");

                        }
                        tipDialog.show();
                        tipDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                                UserPrefs.getDefaultInstance().setFoucesNoticeDialogShow(false);
                            }
                        });
                        tipDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipDialog.dismiss();
                            }
                        });
                    }

                } else {
                    if (titleDialog == null) {
                        titleDialog = new ModifyTitleDialog(context);
                    }
                    titleDialog.show();
                    // The input is cleared on each open; an empty entry is rejected, and the
                    // displayed title changes only on confirm.
                    titleDialog.setInputText("");
                    titleDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(titleDialog.getInputText())) {
                                ToastUtils.showShortToast("请添加专注标题");
                                return;
                            }
                            titleDialog.dismiss();
                            titleView.setText(titleDialog.getInputText());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same give-up flow as the exit button, except the timer is not paused first, so it keeps
        // counting while the dialog is open.
        if (hasStarted) {
            try {
                if (finishDialog == null)
                    finishDialog = new GiveUpCountdownDialog(context);
                finishDialog.show();

                finishDialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same minutes-used calculation as the exit button: the remaining time
                        // from the last tick is subtracted from the chosen length.
                        long usetime = (focusMillis - elapsedMillis);
                        String todoid = "";
                        if (alarmPush == null && scheduleBean == null) {
                            todoid = "";
                        } else if (alarmPush != null) {
                            todoid = "" + alarmPush.getId();
                        } else {
                            todoid = "" + scheduleBean.getId();
                        }
                        uploadRecord(todoid, "" + focusMillis / (60 * 1000), "" + startTimeMillis, "" + System.currentTimeMillis(), "" + usetime / (60 * 1000), titleView.getText().toString(), "0");
                        UserPrefs.getDefaultInstance().setFoucesNoticeTitle(titleView.getText().toString());
                        finishDialog.dismiss();
                        finishDialog.cancelCountDown();
                        context.finish();
                    }
                });
                finishDialog.startCountDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            context.finish();
        }
    }



    public void initTimer() {

        // The length is read from focusMillis only here; since the dial is locked on first start,
        // the timer runs for the length chosen at that moment.
        countDownTimer = new NoticeCountDownTimer();
        countDownTimer.setMillisInFuture(focusMillis);
        // One-second ticks drive both the time text and the dial angle.
        countDownTimer.setCountdownInterval(1000);
        countDownTimer.setListener(new NoticeCountDownTimer.CountDownListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Resets the display and unlocks the dial before the screen closes below.
                timeView.setText("00:00:00");
                progressBar.setProgress(0, true);
                progressBar.setTouchEnabled(true);

                // The source alarm or schedule item is passed on to the finish screen.
                Bundle bundle = new Bundle();
                if (alarmPush != null) {
                    bundle.putParcelable("alarm_clock", alarmPush);
                }

                if (scheduleBean != null) {
                    bundle.putSerializable("schedule_bean", scheduleBean);
                }
                String todoid = "";
                if (alarmPush == null && scheduleBean == null) {
                    todoid = "";
                } else if (alarmPush != null) {
                    todoid = "" + alarmPush.getId();
                } else {
                    todoid = "" + scheduleBean.getId();
                }
                // A completed session reports finish state "1" and the full length as the minutes
                // used.
                uploadRecord(todoid, "" + focusMillis / (60 * 1000), "" + startTimeMillis, "" + System.currentTimeMillis(), "" + focusMillis / (60 * 1000), titleView.getText().toString(), "1");

                UserPrefs.getDefaultInstance().setFoucesNoticeTitle(titleView.getText().toString());
                startActivity(ScheduleFinishActivity.class, bundle);
                context.finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Stores the remaining time, which the give-up handlers use to work out how long
                // the user focused.
                elapsedMillis = millisUntilFinished;
                timeView.setText(formatTime(millisUntilFinished));
                // The dial shrinks with the remaining time.
                progressBar.setProgress(millisToRadians(millisUntilFinished), true);
            }
        });
    }

    private void playFocusRing() {

        // Reads the saved ring again so a choice made in the picker takes effect on the next
        // start; with no saved ring nothing plays.
        Type type = new TypeToken<FoucesRingBean>() {
        }.getType();
        String ring = UserPrefs.getDefaultInstance().getFoucesNoticeMusic();
        FoucesRingBean bean = JsonUtils.getInstance().getConverter().fromJson(ring, type);

        if (bean == null) {
            return;
        }

        // 播放本地钟声
        if ("1".equals(bean.getType())) {
            // Type "1" names a ring bundled as a raw resource and looked up by name; the "quiet"
            // code plays nothing.
            if (!"quiet".equals(bean.getCode())) {
                int resId = context.getResources().getIdentifier(
                        bean.getLocalUrlResource(), "raw",
                        context.getPackageName());
                MediaVibrator.getInstance(context).playResource(resId, true, false);
            }

        } else {// 播放在线钟声
            // Online rings play from the file cached under focusVoiceDir, named after the URL's
            // last path segment; when that file is absent the bundled blue_sky ring plays instead.
            Uri uri = Uri.parse(bean.getUrl());
            String name = uri.getLastPathSegment();
            File file = new File(AppConfig.focusVoiceDir + "/" + name);
            if (file.exists()) {
                MediaVibrator.getInstance(context).playUrl(file.getAbsolutePath(), true, false);
            } else {
                MediaVibrator.getInstance(context).playResource(R.raw.blue_sky, true, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown keeps its callbacks from uploading a record or opening the
        // finish screen after this screen is gone. Sound, sensor updates, the keep-screen-on flag
        // and the session flag are then cleared.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        MediaVibrator.getInstance(context).stopAll();
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SmartToolApplication.getInstance().putExtra("zuanzhu_ing", false);
    }


    private void pauseFocus() {
        // Sound stops and paused is set even before the timer exists; isFocusing and the button
        // only change once a timer has been created.
        MediaVibrator.getInstance(context).stopAll();
        paused = true;
        if (countDownTimer != null) {
            isFocusing = false;
            countDownTimer.pause();
            beginButton.setText("继续专注");
            beginButton.setSelected(false);
        }
    }

    private void resumeFocus() {
        // The timer is built on the first resume, so it takes the focusMillis set on the dial by
        // then.
        if (!timerCreated) {
            initTimer();
            timerCreated = true;
        }

        if (!timerStarted) {
            // The first start also locks the dial so the length cannot change mid-session; later
            // calls resume from where the pause left off.
            countDownTimer.start();
            progressBar.setTouchEnabled(false);
            timerStarted = true;
            isFocusing = true;
        } else {
            countDownTimer.resume();
            isFocusing = true;
        }

        beginButton.setText("暂停");
        beginButton.setSelected(true);
    }

    /**
     * Formats as mm:ss, with whole hours split off and not shown. 65,000 ms gives 65 s, i.e. 1
     * minute 5 seconds, "01:05"; 1,500,000 ms gives "25:00". Negative seconds are shown as 0.
     */
    public static String formatTime(long millis) {
        int time = (int) (millis / 1000);
        int hour = 0;
        int min = 0;

        if (60 * 60 <= time) {
            hour = time / (60 * 60);
            time = time - hour * (60 * 60);
        }

        if (60 <= time) {
            min = time / 60;
            time = time - min * 60;
        }

        int seconds = time < 0 ? 0 : time;
        StringBuilder builder = new StringBuilder();

        if (min < 10) {
            builder.append("0").append(min).append(":");
        } else {
            builder.append(min).append(":");
        }

        if (seconds < 10) {
            builder.append("0").append(seconds);
        } else {
            builder.append(seconds);
        }

        return builder.toString();
    }

    /**
     * Formats a length as minutes followed by ":00", so 900,000 ms gives "15:00"; seconds are
     * ignored, and whole hours are split off and not shown.
     */
    public static String formatMinutes(long millis) {
        int time = (int) (millis / 1000);
        int hour = 0;
        int min = 0;

        if (60 * 60 <= time) {
            hour = time / (60 * 60);
            time = time - hour * (60 * 60);
        }

        if (60 <= time) {
            min = time / 60;
            time = time - min * 60;
        }

        StringBuilder builder = new StringBuilder();

        if (min < 10) {
            builder.append("0").append(min).append(":00");
        } else {
            builder.append(min).append(":00");
        }

        return builder.toString();
    }

    /**
     * Maps the remaining time to a dial angle on the same one-hour scale as the seek bar, in whole
     * degrees because of integer division: 1,500,000 ms gives 1500 * 360 / 3600 = 150 degrees, and
     * each degree covers 10 seconds.
     */
    public float millisToRadians(long millis) {
        int time = (int) (millis / 1000);
        return (float) Math.toRadians(time * 360 / (60 * 60));
    }

    /**
     * Every value is sent as a string; times are epoch milliseconds and lengths are whole minutes.
     * The map becomes the JSON payload of a UserFoucs request.
     */
    private void uploadRecord(String todoid, String fulltime, String starttime, String endeTime, String useTime, String title, String finishState) {
        Map map = new HashMap<>();

        map.put("todoid", todoid);
        map.put("fulltime", fulltime);
        map.put("starttime", starttime);
        map.put("endTime", endeTime);
        map.put("title", title);
        map.put("finishstate", finishState);
        map.put("usetime", useTime);

        Map params = RequestParams.buildParams(ApiCode.UserFoucs.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);

        // Neither the result nor an error changes anything on this screen, which may already be
        // finishing when the call returns.
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult o) {
                handleResult(o);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
            }

            @Override
            public void onError(NetErrors.ApiException obj) {
            }
        });
    }

    /**
     * 加载页面背景
     */
    private void loadBackgrounds() {
        // Fetches the selectable backgrounds. On an error, an unsuccessful result, missing data or
        // an empty list, the pager is left without an adapter.
        Map params = RequestParams.buildParams(ApiCode.FOUCSBG.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchFocusBackgrounds(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult o) {
                handleResult(o);
            }

            public void handleResult(BaseNewResult<List<FoucesBgBean>> result) {
                if (result.isSuccessful()) {
                    ResultData<List<FoucesBgBean>> data = result.getData();
                    if (data == null) {
                        return;
                    }
                    List<FoucesBgBean> bgs = data.getResult();
                    if (bgs == null || bgs.size() <= 0) {
                        return;
                    }
                    // The adapter, the indicator count and the page listener all use the same
                    // list, so their positions line up.
                    bgAdapter = new FocusBgPagerAdapter(context, bgs);
                    viewPager.setAdapter(bgAdapter);
                    indicator.setCount(bgs.size());
                    addPageListener(bgs);
                }
            }

            @Override
            public void onError(NetErrors.ApiException obj) {
            }
        });
    }

    private void addPageListener(final List<FoucesBgBean> bgs) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each background carries a colour string for the begin button's text, which is
                // passed to Color.parseColor; that method accepts forms such as #RRGGBB.
                indicator.setSeletion(position);
                FoucesBgBean bgBean = bgs.get(position);
                beginButton.setTextColor(Color.parseColor(bgBean.getColor()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Detects when the phone is laid face down or turned back up and starts or pauses the session
     * to match, ignoring readings taken while the phone moves fast.
     */
    private class ShakeListener implements SensorEventListener  {

        /**
         * Highest scaled speed at which the orientation is still evaluated; see the calculation
         * below.
         */
        private static final int SHAKE_THRESHOLD = 800;
        /**
         * Readings that arrive sooner than this after the last accepted one are dropped.
         */
        private static final int MIN_INTERVAL_MS = 60;
        private long lastSampleTime = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;
        private boolean hasShaken = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            long currentTime = System.currentTimeMillis();
            // On the first event lastSampleTime is 0, so the gap is the whole epoch time and the
            // computed speed is near zero.
            float deltaTime = currentTime - lastSampleTime;

            if (deltaTime < MIN_INTERVAL_MS) {
                return;
            }

            lastSampleTime = currentTime;

            float accX = event.values[0];
            float accY = event.values[1];
            float accZ = event.values[2];

            LogUtils.Logger.d("rotate", "x=" + accX);
            LogUtils.Logger.d("rotate", "y=" + accY);
            LogUtils.Logger.d("rotate", "z=" + accZ);

            // Change against the previously accepted reading; the first one is measured from all
            // zeros.
            float deltaX = accX - lastX;
            float deltaY = accY - lastY;
            float deltaZ = accZ - lastZ;

            lastX = accX;
            lastY = accY;
            lastZ = accZ;

            double movement = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            // Scaled rate of change: a change of 4 m/s² over 100 ms gives 4 / 100 * 10000 = 400,
            // below the 800 threshold, so the orientation is checked.
            double speed = movement / deltaTime * 10000;

            // while the phone is moving fast, the orientation is not evaluated
            if (speed > SHAKE_THRESHOLD) {
                return;
            }

            // Lying face down puts gravity, about -9.8 on the z axis, below -9.2. Readings between
            // -9.2 and 6.0 change nothing, so small tilts do not flip the state.
            if (accZ < -9.2F) {// 反面
                LogUtils.Logger.d("rotate", "反面");
                // Face-down only acts while the begin button's prompt is open and the last known
                // orientation was face up. It then closes the prompt, vibrates, plays the ring and
                // starts or resumes exactly as the begin button would.
                if (pauseDialog != null && pauseDialog.isShowing() && isFaceUp) {
                    isFaceUp = false;
                    if (pauseDialog != null)
                        pauseDialog.dismiss();

                    TodoIconHelper.vibrateDevice(context, 80L);
                    playFocusRing();
                    paused = false;
                    if (!hasStarted) {
                        startTimeMillis = System.currentTimeMillis();
                    }
                    hasStarted = true;

                    if (!isFocusing) {
                        resumeFocus();
                    }
                }
            } else if (accZ > 6.0F) {// 正面
                LogUtils.Logger.d("rotate", "正面");
                // Turning back up pauses only after a face-down; the steps match pauseFocus, with
                // a short vibration added.
                if (!isFaceUp) {
                    isFaceUp = true;
                    TodoIconHelper.vibrateDevice(context, 80L);
                    MediaVibrator.getInstance(context).stopAll();
                    paused = true;
                    if (countDownTimer != null) {
                        isFocusing = false;
                        countDownTimer.pause();
                        beginButton.setText("继续专注");
                        beginButton.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}

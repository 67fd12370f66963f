/*
 * Shows a wake-up task for a ringing alarm: the screen closes when the user picks the right
 * option, or when the background timer runs out. setUpDatas fills in the clock and date and reads
 * the alarm from the intent. It saves the music volume, then raises it and starts the ring, and
 * fetches a question whose content JSON carries the options and the answer. Taps in the grid are
 * checked against that answer: three misses fetch a new question, and a hit closes the screen
 * after half a second. finish puts the saved volume back, stops ring and vibration, and clears the
 * running flag that the timer thread polls each second.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.clocknotice;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.QuestionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.QuestionOptionAdapter;
import com.calvovo.smarttool.utils.DateFormatUtils;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *任务答题界面
 */

public class AlarmClockNumberStrokeActivity extends BaseActivity {

    private static final String TAG = "AlarmClockOntimeFragment";

    private LinearLayout clockBg;//背景
    private TextView timeText;//时间
    private TextView yearText;//日期
    private TextView answerNotice;//答案正确或错误提示语
    private ImageView lineImage;//分割线
    private TextView titleText;//问题的题目
    private GridView questionGrid;//问题选项的gridView

    private AudioManager audioManager;

    private AlarmClockBean alarmClock;//闹钟数据
    private NotificationManagerCompat notificationManager;

    /**
     * Supplies the title; questionData below is parsed from its content field and holds the option
     * string and the answer that the click handler compares against.
     */
    private QuestionBean question;//问题内容
    private QuestionBean.QuestionData questionData;//答案
    private QuestionOptionAdapter adapter;

    /**
     * Started in setUpDatas only when the intent has no "extra_content" extra; running is polled
     * by TimeUpdateTask and cleared in finish.
     */
    private Thread timeThread;
    private boolean running = true;
    private int napTimes;//小睡执行次数
    private int napInterval = 5;// 5分钟闹铃
    private int maxRetries;

    private boolean finished = false;


    private int originalVolume;

    private static final int STEP = 1; // 计时步长（秒）

    /**
     * The list given to the adapter when it is built; each loaded question hands the adapter a new
     * list through setData instead of filling this one.
     */
    private List<String> options = new ArrayList<> ();
    /**
     * Set back to 0 in loadQuestion's onNext each time a question arrives, so misses are counted
     * per question.
     */
    private int wrongCount = 0;//数字上升笔顺错误的次数

    @Override
    protected int generateLayout() {
        return R.layout.activity_alarm_clock_strokenumber;
    }

    @Override
    protected void setUpViews() {
        clockBg = (LinearLayout) findViewById (R.id.clock_bg);
        timeText = (TextView) findViewById (R.id.clock_time);
        yearText = (TextView) findViewById (R.id.clock_year);
        answerNotice = (TextView) findViewById (R.id.answer_notice);
        lineImage = (ImageView) findViewById (R.id.line_image);
        titleText = (TextView) findViewById (R.id.tv_title);
        questionGrid = (GridView) findViewById (R.id.question_grid);
    }

    @Override
    protected void setUpDatas() {
        overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);

        // Shows the time at the moment the screen opens; TimeUpdateTask only counts seconds and
        // does not refresh this text.
        timeText.setText (new SimpleDateFormat ("HH:mm", Locale.getDefault ()).format (new Date ()));
        yearText.setText (DateFormatUtils.formatNow (DateFormatUtils.MONTH_DAY_FORMAT) + DateFormatUtils.getCurrentWeekdayName ());
        // Can be null when the extra is absent; then setUpAlarmVolume plays nothing and the
        // notification cancel below is skipped.
        alarmClock = context.getIntent ().getParcelableExtra ("alarm_clock");
        adapter = new QuestionOptionAdapter (options, context, R.layout.item_number_stroke);
        questionGrid.setAdapter (adapter);

        audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
        // Read before setUpAlarmVolume raises the level, so that finish can put back the user's
        // own volume; reading it afterwards would save the raised level.
        originalVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);

        // Lets the screen wake the device and show over the lock screen while the alarm rings.
        context.getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        loadQuestion ();
        //启动播放声音：需要对铃声设置的声音进行相关的处理
        setUpAlarmVolume ();
        // The five-minute timeout only applies when this extra is missing, since no timer thread
        // exists otherwise.
        if (!getIntent ().hasExtra ("extra_content")) {
            //启动更新时间的线程
            timeThread = new Thread (new TimeUpdateTask ());
            timeThread.start ();
        }
        notificationManager = NotificationManagerCompat.from (context);
        // Removes the notification posted under the alarm's id, the same id that scheduleNap in
        // AlarmClockOntimeActivity posts the snooze notification with.
        if (alarmClock != null) {
            //取消通知
            notificationManager.cancel (alarmClock.getId ());
        }
    }

    @Override
    protected void setListenner() {
        questionGrid.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compared with equals, so the option text must match the answer string exactly.
                String choice = (String) adapter.getItem (position);
                if (!choice.equals (questionData.getAnswer ())) {//答案错误
                    answerNotice.setVisibility (View.VISIBLE);
                    wrongCount += 1;
                    // Example: misses one, two and three raise the count to 3 and fetch a new
                    // question; that question's onNext resets the count to 0 and hides this
                    // notice.
                    if (wrongCount == 3) {//错误超过3次自动换题
                        answerNotice.setText ("连续选错3次，更换文字！");
                        loadQuestion ();
                    }
                    // Marks the tapped cell as wrong for the adapter to draw; a new question
                    // clears it with setWrongIndex(-1).
                    adapter.setWrongIndex (position);
                    adapter.notifyDataSetChanged ();
                } else {//答案正确
                    answerNotice.setVisibility (View.VISIBLE);
                    answerNotice.setText ("您已成功完成起床任务");
                    // Clears any earlier wrong mark so only the correct cell is highlighted.
                    adapter.setWrongIndex (-1);
                    adapter.setCorrectIndex (position);
                    adapter.notifyDataSetChanged ();
                    // The 500 ms delay leaves the highlight and message on screen briefly before
                    // closing.
                    mUiHandler.postDelayed (new Runnable () {
                        @Override
                        public void run() {
                            context.finish ();
                        }
                    },500);
                }
            }
        });
    }

    private class TimeUpdateTask implements Runnable {
        /**
         * 300 steps of STEP (1 s) sleeps, about five minutes.
         */
        private static final int MAX_ELAPSED_SECONDS = 300;//如果5分钟无操作，则默认是关闭闹铃
        private int elapsed = 0;//已启动的秒数

        @Override
        public void run() {
            while (AlarmClockNumberStrokeActivity.this.running) {
                LogUtils.Logger.debug (TAG, "TimeUpdateThread(已启动时间): " + elapsed);
                try {
                    // Reached exactly once as elapsed climbs by 1; finish then clears running, so
                    // the loop ends after its current sleep.
                    if (elapsed == MAX_ELAPSED_SECONDS) {
                        if (alarmClock != null) {
                            context.finish ();//关闭闹铃的界面
                        } else {
                            context.finish ();
                        }
                    }
                    Thread.sleep (STEP * 1000);
                    // Counts completed sleeps, not wall-clock time, so the timeout can run
                    // slightly long.
                    elapsed += STEP;
                } catch (Exception e) {
                    // An exception, including an interrupted sleep, is logged and the loop goes
                    // on; only running turning false ends it.
                    LogUtils.Logger.error (TAG, "run方法出现错误：" + e.toString ());
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish ();

        overridePendingTransition (android.R.anim.fade_in, android.R.anim.fade_out);
        // Restores the level saved in setUpDatas before the ring raised it.
        audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, originalVolume, 0);
        //停止声音和震动
        MediaVibrator.getInstance (context).stopAll ();
        // Tells TimeUpdateTask to leave its loop at its next check.
        running = false;
        timeThread = null;
    }

    /**
     * 请求答题的question
     */
    private void loadQuestion() {
        Map<String, String> param = new HashMap<> ();
        param.put ("type", "04");
        String json = JsonUtils.getInstance ().getConverter ().toJson (param);
        // buildParams wraps the API number and the JSON body into the request map.
        Map<String, String> params = RequestParams.buildParams (ApiCode.GetClockQuestion.getNo (), json, null, null);
        // Hidden again in both onNext and onError.
        showLoadingDialog ();
        SmartToolApplication.getLoginNetClient ().fetchQuestion (params)
                .subscribe (new ApiSubscriber<BaseNewResult<QuestionBean>> () {
                    @Override
                    public void onNext(BaseNewResult<QuestionBean> result) {
                        hideLoadingDialog ();
                        wrongCount = 0;
                        // Resets the notice to the wrong-stroke message, replacing the three-miss
                        // text, so the next miss shows the usual prompt.
                        answerNotice.setText ("笔划错误，请再来一次！");
                        answerNotice.setVisibility (View.INVISIBLE);
                        if (result.isSuccessful ()) {
                            ResultData<QuestionBean> data = result.getData ();
                            if (data != null) {
                                question = data.getResult ();
                                if (question != null) {//获取问题的题目
                                    titleText.setText (question.getTitle ());
                                    //获取答案的选项
                                    String content = question.getContent ();
                                    // TypeToken hands Gson the target type for parsing the content
                                    // JSON.
                                    Type type = new TypeToken<QuestionBean.QuestionData> () {
                                    }.getType ();
                                    questionData = (QuestionBean.QuestionData) JsonUtils.getInstance ().getConverter ()
                                            .fromJson (content, type);
                                    LogUtils.Logger.debug ("Okhttp", String.valueOf (questionData));
                                    if (questionData != null) {
                                        // Options are '#'-separated; for example "1#2#3#4" yields
                                        // four grid cells.
                                        String[] options = questionData.getOption ().split ("#");
                                        if (options != null) {
                                            adapter.setWrongIndex (-1);
                                            // Clears any wrong mark left from the last question
                                            // before showing the new options.
                                            adapter.setData (Arrays.asList (options));
                                        }
                                    }
                                }
                            }
                        } else {
                            // On an unsuccessful result, the server message is shown and the
                            // previous question stays on screen.
                            ToastUtils.showShortToast (result.getMsg ());
                        }
                    }

                    @Override
                    public void onError(NetErrors.ApiException ex) {
                        hideLoadingDialog ();
                        ToastUtils.showShortToast (ex.getMessage ());
                    }
                });
    }


    /**
     * 设置闹钟提醒的音量，并开始播放闹铃
     */
    private void setUpAlarmVolume() {
        if (alarmClock != null) {
            // Half of the stream maximum by integer division, for example a maximum of 15 gives 7.
            audioManager.setStreamVolume (AudioManager.STREAM_MUSIC,
                    audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC) / 2, 0);

            // The ring and vibration started here are stopped through MediaVibrator in finish.
            ReminderHelper.playAlarmRing (context, alarmClock);
        }
    }
}

/*
 * Shows and edits two alarms, a wake-up clock and a sleep clock, on a ring dial and a two-row
 * list, and keeps them in step with the server and the device's scheduled alarms. Data arrive from
 * loadClockData, from an editor activity's result, from an EventBus ClockDataShow post, or from
 * saveAlarm's response. Each path stores the object in mClockDataShow and hands it to
 * updateClockView, which rebuilds the list, restyles the header, sets the dial and calls
 * scheduleAlarms. Dragging the dial first updates the list and the duration label locally through
 * updateAlarmTime. Only when the drag ends does onTimeChangeFinished send the changed clock to
 * saveAlarm. The views looked up in setUpViews must exist before setUpDatas and setListenner run,
 * since both use them.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.ClockDataShow;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.schedule.adapter.AlarmClockAdapter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.CircleAlarmTimerView;
import com.calvovo.smarttool.widght.ClockSettingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener so that the list adapter's row switches and the first-use settings
 * dialog's two buttons can all route their clicks to the single onClick below.
 */
public class AlarmClockMainActivity extends BaseTitleActivity implements View.OnClickListener {

    private CircleAlarmTimerView alarmTimerView;

    private RelativeLayout headerLayout;
    private LinearLayout mRelativeLayout;
    private ImageView mClockBg;
    private ImageView mBackBtn;

    private AlarmClockAdapter adapter;
    private ListView mListView;


    /**
     * Always holds two entries once setUpDatas has run: index 0 is the wake-up clock and index 1
     * is the sleep clock. onItemClick and onClick depend on this order to pick the editor. Both
     * updateClockView and updateAlarmTime rebuild the list in that order, adding an empty bean
     * when a clock is absent.
     */
    private List<AlarmClockBean> mAlarmList = new ArrayList<>();

    private TextView tv_hour;
    private TextView tv_hour_danwei;
    private TextView tv_des;
    /**
     * Current alarm state shared by every handler. It stays null until the first load, editor
     * result or event arrives. updateAlarmTime creates an empty one if it is still null when a
     * drag starts.
     */
    private ClockDataShow mClockDataShow;
    /**
     * Created on first need in onItemClick and then reused, so the dismiss calls in onClick act on
     * the same instance that was shown.
     */
    private ClockSettingDialog clockSettingDialog;
    /**
     * Start values for the two time strings. The dial callbacks overwrite them with the padded
     * hour and minute joined without a separator, and pass both strings to updateAlarmTime on
     * every drag step.
     */
    private String sleeptime = "23:00";
    private String wakeuptime = "7:00";

    @Override
    protected int generateLayout() {
        return R.layout.activity_alarm_clock_mian;
    }

    @Override
    protected void setUpDatas() {
        // Registered here and unregistered in onDestroy, so refreshClock only receives
        // ClockDataShow posts while this activity is alive.
        EventBus.getDefault().register(this);

        //添加
        AlarmClockBean alarm1 = new AlarmClockBean();
        mAlarmList.add(alarm1);
        AlarmClockBean alarm2 = new AlarmClockBean();
        mAlarmList.add(alarm2);
        // Passing this activity as the listener means a row switch click reaches onClick. onClick
        // expects the switch view to carry its bean as the tag and its row position under
        // R.id.click_id.
        adapter = new AlarmClockAdapter(mAlarmList, context, R.layout.item_clock_mian,this);
        mListView.setAdapter(adapter);

        // Sets the dial's starting angles and marks both clocks as cancelled, so it shows an
        // inactive state until loadClockData replaces the angles with real times.
        alarmTimerView.setAngles(12.042772F, 3.6651914F, true, true);

        loadClockData();
    }

    @Override
    protected void setListenner() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_bt", "单击下方矩形“闹钟”区域进入编辑页");
                // Guards against a position beyond the list. Position 0 opens the wake-up editor,
                // and every other position is treated as the sleep clock.
                if (mAlarmList.size() > position) {
                    if (position == 0) {
                        //唤醒
                        Bundle bundle = new Bundle();
                        bundle.putString("ring_type", "ring_get_up");
                        bundle.putParcelable("alarmclock", mClockDataShow != null ? mClockDataShow.getClockwakeup() : null);
                        startActivityNeedResult(AlarmClockActivity.class, bundle, WAKE_UP_REQUEST_CODE);
                    } else {
                        // The first-use notice appears only when the server marks the user as new
                        // ("1"), both clocks already exist and the stored flag is still set. The
                        // flag is cleared before the dialog shows, so it is shown once; on later
                        // taps the sleep editor opens directly.
                        if(mClockDataShow != null && "1".equals(mClockDataShow.getIsnew())&&mClockDataShow.getClockwakeup()!=null&&mClockDataShow.getClocksleep()!=null  && UserPrefs.getDefaultInstance().isSleepingClockShowNotice()){
                            UserPrefs.getDefaultInstance().setSleepingClockShowNotice(false);
                            //新用户，首次进入睡眠设置提醒。
                            if (clockSettingDialog == null) {
                                clockSettingDialog = new ClockSettingDialog(context);
                            }
                            clockSettingDialog.show();
                            // The dialog's buttons call back into onClick, where sleeping_note
                            // dismisses it and setting_again also opens the sleep editor.
                            clockSettingDialog.setSettingAgainListener(AlarmClockMainActivity.this);
                            clockSettingDialog.setSleepingNoteListener(AlarmClockMainActivity.this);
                        }else{
                            //睡眠
                            Bundle bundle = new Bundle();
                            bundle.putString("ring_type", "ring_sleep");
                            bundle.putParcelable("alarmclock", mClockDataShow != null ? mClockDataShow.getClocksleep() : null);
                            startActivityNeedResult(AlarmClockActivity.class, bundle, SLEEP_REQUEST_CODE);
                        }
                    }
                }

            }
        });

        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_center_word_bt", "点击闹钟区域中央文字");
                // Picks the article URL and title from the evaluation type: 1, 2 or 3. Any other
                // type, a missing evaluation or no loaded data makes the tap do nothing.
                if (mClockDataShow != null) {
                    ClockDataShow.Evaluate evaluate = mClockDataShow.getEvaluate();
                    if (evaluate != null) {
                        Intent intent = new Intent(context, LoadUrlActivity.class);
                        if (evaluate.getType() == 1) {

                            intent.putExtra("url", AppConfig.systemConfig.getSleeprecord1());
                            intent.putExtra("title", "缺乏睡眠");
                            startActivity(intent);
                        } else if (evaluate.getType() == 2) {
                            intent.putExtra("url", AppConfig.systemConfig.getSleeprecord2());
                            intent.putExtra("title", "优质睡眠");
                            startActivity(intent);
                        } else if (evaluate.getType() == 3) {
                            intent.putExtra("url", AppConfig.systemConfig.getSleeprecord3());
                            intent.putExtra("title", "睡眠成仙");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        //监听时间改变
        alarmTimerView.setOnTimeChangedListener(new CircleAlarmTimerView.OnTimeChangedListener() {
            @Override
            public void onGetUpTimeChanging(final int startHour, final int startMin, final int endHour, final int endMin) {
                // Despite this callback's name, it reads the start pair of the dial, stores it as
                // sleeptime and passes type 2. updateAlarmTime treats type 2 as the sleep clock.
                int hour = startHour;
                int min = startMin;
                sleeptime = DateUtils.padZero(hour) + DateUtils.padZero(min);
                updateAlarmTime(sleeptime, wakeuptime, startHour, startMin, endHour, endMin, 2);
            }

            @Override
            public void onSleepTimeChanging(final int startHour, final int startMin, final int endHour, final int endMin) {
                // Reads the end pair of the dial, stores it as wakeuptime and passes type 1, which
                // updateAlarmTime treats as the wake-up clock.
                int hour = endHour;
                int min = endMin;
                wakeuptime = DateUtils.padZero(hour) + DateUtils.padZero(min);
                updateAlarmTime(sleeptime, wakeuptime, startHour, startMin, endHour, endMin, 1);

            }

            @Override
            public void onTimeChangeFinished(int startHour, int startMin, int endHour, int endMin, int clockType) {
                BehaviorTracker.trackSlide(context, "applets_alarm_clock_drag_slide", "闹钟区域拖动环状");

                // clockType 1 writes the end pair into the wake-up bean and clockType 2 writes the
                // start pair into the sleep bean. This relies on mClockDataShow being non-null,
                // which the updateAlarmTime calls made during the drag ensure.
                AlarmClockBean clockBean = null;
                if (clockType == 1) {//起床
                    clockBean = mClockDataShow.getClockwakeup();
                    if (clockBean != null) {
                        clockBean.setHour(endHour);
                        clockBean.setMinute(endMin);
                        clockBean.setWakeuptime(DateUtils.padZero(endHour) + DateUtils.padZero(endMin));
                    }
                } else if (clockType == 2) {//睡眠
                    clockBean = mClockDataShow.getClocksleep();
                    if (clockBean != null) {
                        clockBean.setHour(startHour);
                        clockBean.setMinute(startMin);
                        clockBean.setSleeptime(DateUtils.padZero(startHour) + DateUtils.padZero(startMin));
                    }
                }

                // For a looping clock ("1"), the next check time becomes tomorrow at the clock's
                // hour and minute, with seconds and milliseconds set to zero. For example, at
                // 22:10 on the 15th, a 07:30 clock gets the epoch millis of 07:30:00.000 on the
                // 16th. Calendar's default lenient mode rolls a day past month end into the next
                // month.
                if (clockBean != null && "1".equals(clockBean.getIsloop())) {
                    Calendar nowCalender = Calendar.getInstance();
                    nowCalender.setTimeInMillis(System.currentTimeMillis());
                    nowCalender.set(Calendar.HOUR_OF_DAY, clockBean.getHour());
                    nowCalender.set(Calendar.DAY_OF_MONTH, nowCalender.get(Calendar.DAY_OF_MONTH) + 1);
                    nowCalender.set(Calendar.MINUTE, clockBean.getMinute());
                    nowCalender.set(Calendar.SECOND, 0);
                    nowCalender.set(Calendar.MILLISECOND, 0);
                    clockBean.setChecktime(nowCalender.getTimeInMillis() + "");
                }

                // When no bean exists for the dragged clock, a fresh one is sent instead. Each
                // empty day field is set to "0", so the server receives explicit values for all
                // seven days.
                if (clockBean == null) {
                    clockBean = new AlarmClockBean();
                    if(TextUtils.isEmpty(clockBean.getDay0())){
                        clockBean.setDay0("0");
                    }
                    if(TextUtils.isEmpty(clockBean.getDay1())){
                        clockBean.setDay1("0");
                    }
                    if(TextUtils.isEmpty(clockBean.getDay2())){
                        clockBean.setDay2("0");
                    }
                    if(TextUtils.isEmpty(clockBean.getDay3())){
                        clockBean.setDay3("0");
                    }
                    if(TextUtils.isEmpty(clockBean.getDay4())){
                        clockBean.setDay4("0");
                    }
                    if(TextUtils.isEmpty(clockBean.getDay5())){
                        clockBean.setDay5("0");
                    }
                    if(TextUtils.isEmpty(clockBean.getDay6())){
                        clockBean.setDay6("0");
                    }
                }
                saveAlarm(clockBean);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both editors return the full updated state under "select_time", so the two cases do the
        // same thing. Cancelled results and a missing parcel leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SLEEP_REQUEST_CODE:
                    //睡眠
                    mClockDataShow = data.getParcelableExtra("select_time");
                    if (mClockDataShow != null) {
                        updateClockView(mClockDataShow);
                    }
                    break;
                case WAKE_UP_REQUEST_CODE:
                    //起床
                    mClockDataShow = data.getParcelableExtra("select_time");
                    if (mClockDataShow != null) {
                        updateClockView(mClockDataShow);
                    }
                    break;
            }
        }
    }

    @Override
    protected void setUpViews() {

        headerLayout = (RelativeLayout) findViewById(R.id.clock_header_relative);
        mRelativeLayout = (LinearLayout) findViewById(R.id.rv_clock_relative);
        mClockBg = (ImageView) findViewById(R.id.clock_bg);
        mBackBtn = (ImageView) findViewById(R.id.back_button);

        tv_hour = (TextView) findViewById(R.id.tv_hour);
        alarmTimerView = (CircleAlarmTimerView) findViewById(R.id.myAlarm_clockview);
        tv_hour_danwei = (TextView) findViewById(R.id.tv_hour_danwei);
        tv_des = (TextView) findViewById(R.id.tv_description);

        mListView = (ListView)findViewById(R.id.mListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.switch_button:
                BehaviorTracker.trackClick(context, "applets_alarm_clock_switch_bt", "单击“闹钟”开关");
                AlarmClockBean alarmClockBean = (AlarmClockBean) v.getTag();
                // Instead of toggling, the editor opens when the bean has neither a wake nor a
                // sleep time, or when isloop is not "0" and the clock is not on. For example,
                // isloop "1" with onoff "0" opens the editor, while isloop "0" with onoff "0" and
                // a time set flips to on and is saved.
                if ((TextUtils.isEmpty(alarmClockBean.getWakeuptime()) && TextUtils.isEmpty(alarmClockBean.getSleeptime())) || (!"0".equals(alarmClockBean.getIsloop()) && !"1".equals(alarmClockBean.getOnoff()))) {
                    int position = (Integer) v.getTag(R.id.click_id);
                    if (position == 0) {
                        //唤醒
                        Bundle bundle = new Bundle();
                        bundle.putString("ring_type", "ring_get_up");
                        startActivityNeedResult(AlarmClockActivity.class, bundle, 1);
                    } else {
                        //睡眠
                        Bundle bundle = new Bundle();
                        bundle.putString("ring_type", "ring_sleep");
                        startActivityNeedResult(AlarmClockActivity.class, bundle, SLEEP_REQUEST_CODE);
                    }
                    return;
                }
                // Flips only between the two values: "1" becomes "0", and anything else becomes
                // "1". The whole bean is then sent to the server, whose reply refreshes the
                // screen.
                alarmClockBean.setOnoff("1".equals(alarmClockBean.getOnoff()) ? "0" : "1");
                saveAlarm(alarmClockBean);
                break;
            case R.id.setting_again:
                // Closes the first-use dialog and opens the sleep editor with the current sleep
                // clock. The editor is not opened if no data has loaded yet.
                if (mClockDataShow != null) {
                    if(clockSettingDialog!=null){
                        clockSettingDialog.dismiss();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("ring_type", "ring_sleep");
                    bundle.putParcelable("alarmclock", mClockDataShow != null ? mClockDataShow.getClocksleep() : null);
                    startActivityNeedResult(AlarmClockActivity.class, bundle, SLEEP_REQUEST_CODE);
                }
                break;
            case R.id.sleeping_note:
                if(clockSettingDialog!=null){
                    clockSettingDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Receives ClockDataShow objects posted on the default EventBus and redraws from them. Since
     * updateClockView touches views, the post is expected from the main thread, because EventBus's
     * default mode delivers on the posting thread.
     */
    @Subscribe
    public void refreshClock(ClockDataShow data){
        this.mClockDataShow = data;
        updateClockView(mClockDataShow);
    }

    /**
     * 加载闹钟 数据
     */
    private void loadClockData() {
        // The loading dialog is hidden in both handleResult and onError, so every reply path
        // closes it.
        showLoadingDialog();
        Map<String, String> requestBody = RequestParams.buildParams(ApiCode.ClockDataShow.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchClockData(requestBody).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResult((BaseNewResult<ClockDataShow>) data);
            }

            public void handleResult(BaseNewResult<ClockDataShow> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    if (response != null) {
                        ResultData<ClockDataShow> resultData = response.getData();
                        if (resultData != null) {
                            mClockDataShow = resultData.getResult();
                            if (mClockDataShow != null) {
                                updateClockView(mClockDataShow);
                                // After a successful load, a refresh event for the home banner is
                                // posted with the fixed key "event_key_refresh_home_banner". A
                                // failed status shows the server message as a toast instead.
                                EventActionBean actionBean = new EventActionBean("event_key_refresh_home_banner");
                                EventBus.getDefault().post(actionBean);
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortToast(response.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }
        });

    }

    /**
     * 更新闹钟时间
     *
     * @param clockDataShow
     */
    private void updateClockView(ClockDataShow clockDataShow) {
        // The list is rebuilt from scratch in wake-then-sleep order, with an empty bean standing
        // in for a missing clock, so the adapter always gets two rows.
        mAlarmList.clear();
        // -1 marks a missing clock. Otherwise the value is hours as a decimal, for example 7:30
        // becomes 7.5.
        float wakeTimeDecimal = -1;//唤醒时间
        float sleepTimeDecimal = -1;//睡了时间
        boolean clockSleepCanceled = true;//是否没睡
        boolean clockWakeCanceled  = true;

        if (clockDataShow.getClockwakeup() != null) {
            mAlarmList.add(clockDataShow.getClockwakeup());
            wakeTimeDecimal = (clockDataShow.getClockwakeup().getHour() + (float) clockDataShow.getClockwakeup().getMinute() / 60f);
            // A clock counts as active only when onoff is exactly "1". If either clock is active,
            // the red header style is applied.
            clockWakeCanceled = !"1".equals(clockDataShow.getClockwakeup().getOnoff());
            if(clockWakeCanceled == false){
                showActiveStyle();
            }
        } else {
            mAlarmList.add(new AlarmClockBean());
        }
        if (clockDataShow.getClocksleep() != null) {
            mAlarmList.add(clockDataShow.getClocksleep());
            sleepTimeDecimal = clockDataShow.getClocksleep().getHour() + (float) clockDataShow.getClocksleep().getMinute() / 60f;
            clockSleepCanceled = !"1".equals(clockDataShow.getClocksleep().getOnoff());
            if(clockSleepCanceled == false){
                showActiveStyle();
            }
        } else {
            mAlarmList.add(new AlarmClockBean());
        }
        adapter.setList(mAlarmList);
        adapter.notifyDataSetChanged();

        if (clockDataShow.getEvaluate() != null) {
            // The duration label omits the minute part when the server's evaluation minute is 0,
            // for example "8小时" rather than "8小时0分". The description text changes only when the
            // message is non-empty.
            if (clockDataShow.getEvaluate().getMinute() == 0) {
                tv_hour.setText(clockDataShow.getEvaluate().getHour()+"小时");
            } else {
                tv_hour.setText(clockDataShow.getEvaluate().getHour() + "小时" + clockDataShow.getEvaluate().getMinute() + "分");
            }
            if(!TextUtils.isEmpty(clockDataShow.getEvaluate().getMsg())){
                tv_des.setText(clockDataShow.getEvaluate().getMsg());
            }
        }
        // The grey header and faded text apply only when both clocks are off. Otherwise the active
        // style set above remains.
        if(clockSleepCanceled && clockWakeCanceled ){
            headerLayout.setBackgroundColor(getResources().getColor(R.color._9A9A9A));
            tv_hour.setTextColor(getResources().getColor(R.color._80ffffff));
            tv_hour_danwei.setTextColor(getResources().getColor(R.color._80ffffff));
            tv_des.setTextColor(getResources().getColor(R.color._80ffffff));
        }
        // The dial angles are updated only when both clocks exist. Each angle is decimal hours
        // times 4π/24, so 12 hours make one full turn; for example 7.5 hours gives 1.25π, about
        // 3.93 radians.
        if (sleepTimeDecimal != -1 && wakeTimeDecimal != -1)
            alarmTimerView.setAngles((float) (sleepTimeDecimal * 4 * Math.PI / 24f), (float) (wakeTimeDecimal * 4 * Math.PI / 24f), clockSleepCanceled, clockWakeCanceled);
        // Every redraw also reschedules or cancels the device alarms, so the device's scheduled
        // alarms follow the latest state shown.
        scheduleAlarms(clockDataShow);

    }

    /**
     * 更新闹钟时间
     *
     * @param startAlarmTime
     * @param endAlarmtime
     * @param startHour
     * @param startMin
     * @param endHour
     * @param endMin
     */
    private void updateAlarmTime(final String startAlarmTime,final String endAlarmtime,final int startHour, final int startMin, final int endHour, final int endMin, int type) {
            // Runs on every drag step and changes only local state: the list, mClockDataShow, the
            // dial's confirmed flags and the duration label. Nothing is saved here; saving happens
            // in onTimeChangeFinished. Type 1 means the wake-up clock was dragged and type 2 the
            // sleep clock.
            mAlarmList.clear();
            boolean clockSleepCanceled = false;//是否没睡
            boolean clockWakeCanceled = false;
            if (mClockDataShow == null) {
                mClockDataShow = new ClockDataShow();
            }
            if (mClockDataShow.getClockwakeup() != null) {
                AlarmClockBean newOne = mClockDataShow.getClockwakeup();
                // The dragged clock is switched on and gets the new time string. Its hour and
                // minute fields are set later, in onTimeChangeFinished. The clock that was not
                // dragged keeps its on/off state, which only decides its cancelled flag and the
                // header style.
                if(type ==1){
                    newOne.setOnoff("1");
                    newOne.setWakeuptime(endAlarmtime);
                    showActiveStyle();
                    clockWakeCanceled = false;
                }else{
                    if("1".equals(mClockDataShow.getClockwakeup().getOnoff())){
                        clockWakeCanceled = false;
                        showActiveStyle();
                    }else{
                        clockWakeCanceled = true;
                    }
                }
                mAlarmList.add(newOne);
                mClockDataShow.setClockwakeup(newOne);
            } else {
                // A wake-up clock created by dragging defaults to weekdays, with day1 to day5 set
                // to "1", isloop "0" and soundmode "1". If the sleep clock was dragged instead,
                // this empty bean only fills the row and counts as cancelled.
                AlarmClockBean newOne = new AlarmClockBean();
                if(type ==1){
                    newOne.setOnoff("1");
                    newOne.setWakeuptime(endAlarmtime);
                    newOne.setSoundmode("1");
                    newOne.setDay1("1");
                    newOne.setDay2("1");
                    newOne.setDay3("1");
                    newOne.setDay4("1");
                    newOne.setDay5("1");
                    newOne.setIsloop("0");
                    clockWakeCanceled = false;
                }else{
                    clockWakeCanceled = true;
                }
                mAlarmList.add(newOne);
                mClockDataShow.setClockwakeup(newOne);
            }
            if (mClockDataShow.getClocksleep() != null) {
                AlarmClockBean newOne = mClockDataShow.getClocksleep();
                if(type == 2){
                    newOne.setOnoff("1");
                    newOne.setSleeptime(startAlarmTime);
                    clockSleepCanceled = false;
                    showActiveStyle();
                }else{

                    if("1".equals(mClockDataShow.getClocksleep().getOnoff())){
                        clockSleepCanceled = false;
                        showActiveStyle();
                    }else{
                        clockSleepCanceled = true;
                    }
                }
                mAlarmList.add(newOne);
                mClockDataShow.setClocksleep(newOne);
            } else {
                // A sleep clock created by dragging gets the same weekday and isloop defaults as
                // the wake-up clock, but no soundmode.
                AlarmClockBean newOne = new AlarmClockBean();
                if(type == 2){
                    newOne.setOnoff("1");
                    newOne.setSleeptime(startAlarmTime);
                    newOne.setDay1("1");
                    newOne.setDay2("1");
                    newOne.setDay3("1");
                    newOne.setDay4("1");
                    newOne.setDay5("1");
                    newOne.setIsloop("0");
                    clockSleepCanceled = false;
                }else{
                    clockSleepCanceled = true;
                }
                mAlarmList.add(newOne);
                mClockDataShow.setClocksleep(newOne);
            }

            adapter.setList(mAlarmList);
            adapter.notifyDataSetChanged();
            // The dial's styling and the duration label are both recomputed from the dragged times
            // on each step, not from server data.
            alarmTimerView.setConfirmed(clockSleepCanceled, clockWakeCanceled);
            updateSleepDuration(startHour, startMin, endHour, endMin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void saveAlarm(final AlarmClockBean alarmBean) {
        // The whole bean goes to the server as JSON, using the same fetchClockData call as loading
        // but with the ClockDataSet code. No loading dialog is shown for saves.
        String ownerJson = JsonUtils.getInstance().getSerializer().toJson(alarmBean);
        Map<String, String> requestBody = RequestParams.buildParams(ApiCode.ClockDataSet.getNo(), ownerJson, null, null);
        SmartToolApplication.getLoginNetClient().fetchClockData(requestBody).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object data) {
                handleResult((BaseNewResult<ClockDataShow>) data);
            }

            public void handleResult(BaseNewResult<ClockDataShow> response) {
                if (response.isSuccessful()) {
                    ResultData<ClockDataShow> resultData = response.getData();
                    if (resultData != null) {
                        mClockDataShow = resultData.getResult();
                        if (mClockDataShow != null) {
                            AlarmScheduler.schedulePlanReminders(mClockDataShow.getPlanlist());
                            AlarmClockMainActivity.this.updateClockView(mClockDataShow);

                            if (mClockDataShow.getAppfinisheds() != null && mClockDataShow.getAppfinisheds().size() > 0) {
                                for (SpecialTodoState state : mClockDataShow.getAppfinisheds()) {
                                    TodoPlanRepository.getInstance().saveSpecialState(state);

                                }
                            }
                        }
                        // The banner refresh event is posted one second later through the UI
                        // handler. The notification-permission popup is offered only when the
                        // saved bean is on. Both happen whenever the reply has data, even if its
                        // result is null.
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventActionBean actionBean = new EventActionBean("event_key_refresh_home_banner");
                                EventBus.getDefault().post(actionBean);
                            }
                        }, 1000);
                        if("1".equals(alarmBean.getOnoff())){
                            PopupHelper.showPopupIfAllowed(context, true, PopupHelper.TYPE_NOTIFY_ALARM);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(response.getMsg());
                }

            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    private void updateSleepDuration(int startHour, int startMin, int endHour, int endMin) {
        int hours = 0;
        int minutes = 0;
        // Sleep length from the start time to the end time, crossing midnight when needed. For
        // example, 22:45 to 6:30 gives 23-22+6 = 7 hours and 60-45+30 = 45 minutes. For 23:00 to
        // 7:00, the 60 minutes carry over to give 8 hours and 0 minutes.
        if (startHour > endHour) {
            hours = 23 - startHour + endHour;
            minutes = 60 - startMin + endMin;

            if (minutes >= 60) {
                hours++;
                minutes -= 60;
            }
        } else if (startHour < endHour) {
            // Within the same day, a minute borrow lowers the hour. For example, 1:50 to 7:10
            // gives 6 hours, reduced to 5, and 60-50+10 = 20 minutes.
            hours = endHour - startHour;

            if (endMin >= startMin) {
                minutes = endMin - startMin;
            } else {
                hours--;
                minutes = 60 - startMin + endMin;
            }
        } else if (startHour == endHour) {
            // In the same hour, an end earlier than the start is read as nearly a full day. For
            // example, 7:30 to 7:10 gives 23 hours 40 minutes. Equal times give 0 and 0, so the
            // label text becomes empty.
            if (endMin >= startMin) {
                minutes = endMin - startMin;
            } else {
                hours = 23;
                minutes = 60 - startMin + endMin;
            }
        }
        // Zero parts are left out, so 0 hours 20 minutes shows as "20分" and 8 hours 0 minutes as
        // "8小时".
        String hourstr = new StringBuilder().append(hours == 0 ? "" : hours+"小时").append(minutes == 0 ? "" : minutes+"分").toString();
        tv_hour.setText(hourstr);
        // The description depends only on whole hours: below 6, from 6 to 8, and above 8. For
        // example, 8 hours 45 minutes still falls in the middle band.
        if (hours < 6) {
            tv_des.setText("缺乏睡眠");
        } else if (hours >=6 && hours <= 8) {
            tv_des.setText("优质睡眠");
        }else{
            tv_des.setText("睡眠成仙");
        }
    }

    /**
     * The red gradient header with white text marks at least one active clock. Only
     * updateClockView switches it back to grey, and only when both clocks are off.
     */
    private void showActiveStyle(){
            headerLayout.setBackgroundResource(R.drawable.shape_red_jianbian_fill_0);
            tv_hour.setTextColor(getResources().getColor(R.color.white));
            tv_hour_danwei.setTextColor(getResources().getColor(R.color.white));
            tv_des.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The wake-up clock always uses alarm id 2 and the sleep clock id 1. Each clock is scheduled
     * under its id when onoff is "1", and any alarm under that id is cancelled otherwise. This
     * keeps at most one device alarm per clock.
     */
    private void scheduleAlarms(ClockDataShow clockDataShow) {
        if(clockDataShow==null){
            return;
        }
        AlarmClockBean clockWakeup = clockDataShow.getClockwakeup();
        AlarmClockBean clockSleep = clockDataShow.getClocksleep();
        if (clockWakeup != null && "1".equals(clockWakeup.getOnoff())) {
            clockWakeup.setClockId(2);
            AlarmScheduler.scheduleAlarm(context, clockWakeup);
        } else {
            AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(), 2);
        }
        if (clockSleep != null && "1".equals(clockSleep.getOnoff())) {
            clockSleep.setClockId(1);
            AlarmScheduler.scheduleAlarm(context, clockSleep);
        } else {
            AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(), 1);
        }

    }

    /**
     * The request codes of the sleep (1) and wake (2) editors.
     */
    private static final int SLEEP_REQUEST_CODE = 1;

    private static final int WAKE_UP_REQUEST_CODE =2;
}

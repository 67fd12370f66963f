/*
 * Lets the user edit a sleep or get-up alarm and sends it to the server, then schedules or cancels
 * the matching local alarm. Setup runs setUpViews to bind the views, then setUpDatas, which
 * registers for EventBus, fills the wheels and reads the intent in initData, and then draws the
 * current alarm in refreshViews. The shared alarmClock bean and the ringType extra drive every
 * later step. Saving or toggling the main switch goes saveAlarm, then uploadAlarm, then
 * fillAlarmBean, which copies the view state into the bean before it is serialised. The server
 * reply schedules reminders and is broadcast over EventBus. The ring label is refreshed by String
 * events while the screen is registered, until onDestroy.
 */
package com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelViewWhite;
import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.ClockDataShow;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.GameBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.GameAdapter;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.ring.ClockRingSettingActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockCaculateActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockGestureActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockNumberStrokeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockShakeItOffActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateFormatUtils;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.widght.SwitchButtonLong;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The ring setting screen is started from here, and the four wheel-free game tiles of the adapter
 * call back into onItemClick.
 */
public class AlarmClockActivity extends BaseTitleActivity implements AbstractViewHolder.OnItemClickListener {

    /**
     * Bound in setUpViews but not read elsewhere in this class.
     */
    private TextView title;
    /**
     * Main on/off switch. A toggle uploads at once with isSave false, so its state becomes the
     * onoff value sent.
     */
    private SwitchButtonLong switchButton;
    /**
     * Game switch. Its checked state maps to gametype "99", and "00" when unchecked, and it
     * controls whether the game rows are shown.
     */
    private SwitchButtonLong switchButton2;
    /**
     * The selected wheel index is stored directly as the hour, and the minute wheel's index as the
     * minute. Index 7 therefore means hour 7, so the string arrays must list values in order
     * starting from zero.
     */
    private WheelViewWhite timeHour;
    private WheelViewWhite timeMinute;

    /**
     * The bean being edited. It comes from the "alarmclock" parcelable extra, or is created in
     * refreshViews or saveAlarm when absent. fillAlarmBean and uploadAlarm mutate this same
     * instance.
     */
    private AlarmClockBean alarmClock;
    /**
     * Value of the "ring_type" extra. "ring_sleep" selects sleep behaviour in the UI, while
     * uploadAlarm treats only "ring_get_up" as the get-up clock.
     */
    private String ringType;
    private LinearLayout ringLinear;
    private LinearLayout repeatLinear;
    private LinearLayout zaoqiLinear;
    /**
     * Seven day toggles whose selected state is the only record of repeat days. fillAlarmBean maps
     * xingqi7 to day0 and weeks value "1", and xingqi1 to xingqi6 to day1 to day6 and weeks values
     * "2" to "7".
     */
    private TextView xingqi1;
    private TextView xingqi2;
    private TextView xingqi3;
    private TextView xingqi4;
    private TextView xingqi5;
    private TextView xingqi6;
    private TextView xingqi7;
    private TextView tvRing;
    /**
     * Always hidden by updateVisibility.
     */
    private LinearLayout closeTime;
    private TextView gameNotice;
    private RecyclerView gameRecycleview;
    private TextView closeHour;
    private TextView closeMinete;
    private LinearLayout clockLinear;
    private TextView gameNoticeTitle;
    private RelativeLayout clockHeaderRelative;
    private ImageView save;
    private ImageView backButton;
    private TextView titleText;
    private ImageView clock_bg;
    private View divider01;
    private View divider02;
    private View divider03;
    private View divider04;



    @Override
    protected int generateLayout() {
        return R.layout.activity_alarm_clock_setting;
    }

    @Override
    protected void setUpDatas() {
        // Registered before any load so that ring refresh events can reach refreshClockRing.
        // initData must run before refreshViews because it sets ringType, alarmClock and the wheel
        // adapters that setCurrentItem relies on.
        EventBus.getDefault().register(this);
        initData();
        refreshViews();
    }

    @Override
    protected void setListenner() {
        tvRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes ringType on so the ring screen knows which clock's ring it is editing.
                // The chosen title comes back through a String event handled by refreshClockRing.
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_select_voice_bt", "单击选择铃声");
                Bundle bundle = new Bundle();
                bundle.putString("ring_type", ringType);
                startActivity(ClockRingSettingActivity.class,bundle);
            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButtonLong.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButtonLong buttonView, boolean isChecked) {
                // Every toggle is uploaded at once, not only on save, so switching an alarm off
                // cancels it without pressing save.
                updateVisibility(isChecked);
                saveAlarm(false);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is blocked only when the ring row is visible and its label is still
                // empty. The sleep default already sets a label, so this mainly guards get-up
                // alarms with no stored ring.
                if(TextUtils.isEmpty(tvRing.getText().toString()) && ringLinear.getVisibility() == View.VISIBLE){
                    ToastUtils.showShortToast("请选择铃声");
                    return;
                }
                // isSave true forces onoff "1" in fillAlarmBean and makes uploadAlarm finish the
                // activity on success.
                saveAlarm(true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        // Each day button only flips its own selected state. Nothing is sent until the next save
        // or toggle reads these states in fillAlarmBean.
        xingqi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi1.setSelected(!xingqi1.isSelected());
            }
        });

        xingqi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi2.setSelected(!xingqi2.isSelected());
            }
        });

        xingqi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi3.setSelected(!xingqi3.isSelected());
            }
        });

        xingqi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi4.setSelected(!xingqi4.isSelected());
            }
        });

        xingqi5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi5.setSelected(!xingqi5.isSelected());
            }
        });

        xingqi6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi6.setSelected(!xingqi6.isSelected());
            }
        });

        xingqi7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_repeat_bt", "单击“周一-周日”重复按钮");
                xingqi7.setSelected(!xingqi7.isSelected());
            }
        });
        // Only changes visibility here. The gametype value is read from this switch at the next
        // upload.
        switchButton2.setOnCheckedChangeListener(new SwitchButtonLong.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButtonLong buttonView, boolean isChecked) {
                BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_difficult_bt", "单击“早起困难户”");
                gameNotice.setVisibility(isChecked?View.VISIBLE:View.GONE);
                gameNoticeTitle.setVisibility(isChecked?View.VISIBLE:View.GONE);
                gameRecycleview.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });
    }


    /**
     * Reads the wheels into the bean, creating one if none was passed in, then uploads. The wheel
     * index is the value, so hour index 23 with minute index 30 stores 23:30.
     */
    private void saveAlarm(boolean isSave) {
        int hour = timeHour.getCurrentItem();
        int minute = timeMinute.getCurrentItem();
        if(alarmClock == null){
            alarmClock = new AlarmClockBean();
        }
        alarmClock.setHour(hour);
        alarmClock.setMinute(minute);
        uploadAlarm(alarmClock,isSave);
    }

    @Override
    protected void setUpViews() {
        switchButton = findViewById(R.id.switch_button);
        switchButton2 = findViewById(R.id.switch_button2);
        timeHour = findViewById(R.id.time_hour);
        timeMinute = findViewById(R.id.time_minute);
        repeatLinear = findViewById(R.id.repeat_linear);
        ringLinear = findViewById(R.id.ring_linear);
        clockLinear = findViewById(R.id.clock_linear);
        tvRing = findViewById(R.id.tv_ring);
        title = findViewById(R.id.title);
        save = findViewById(R.id.save);
        backButton = findViewById(R.id.back_button);
        clockHeaderRelative = findViewById(R.id.clock_header_relative);
        titleText = findViewById(R.id.title_text);
        clock_bg = findViewById(R.id.clock_bg);
        xingqi1 = findViewById(R.id.xingqi_1);
        xingqi2 = findViewById(R.id.xingqi_2);
        xingqi3 = findViewById(R.id.xingqi_3);
        xingqi4 = findViewById(R.id.xingqi_4);
        xingqi5 = findViewById(R.id.xingqi_5);
        xingqi6 = findViewById(R.id.xingqi_6);
        xingqi7 = findViewById(R.id.xingqi_7);
        zaoqiLinear = findViewById(R.id.zaoqi_linear);
        divider01 = findViewById(R.id.divider01);
        divider02 = findViewById(R.id.divider02);
        divider03 = findViewById(R.id.divider03);
        divider04 = findViewById(R.id.divider04);
        closeTime = findViewById(R.id.close_time);
        closeHour = findViewById(R.id.close_hour);
        closeMinete = findViewById(R.id.close_minete);
        gameNotice = findViewById(R.id.game_notice);
        gameNoticeTitle = findViewById(R.id.game_notice_title);
        gameRecycleview = findViewById(R.id.game_recycleview);
    }

    /**
     * Fills both wheels from string arrays, then applies sleep styling and reads the edited alarm
     * from the intent extras. It also sizes the header image and loads the four game tiles.
     */
    private void initData() {
        String[] am = getResources().getStringArray(R.array.array_am);
        String[] hour = getResources().getStringArray(R.array.array_hour);
        String[] minute = getResources().getStringArray(R.array.array_minite);

        List<String> amData = Arrays.asList(am);
        List<String> hourData = Arrays.asList(hour);
        List<String> minuteData = Arrays.asList(minute);

        List<String> amList = new ArrayList<>(amData);
        List<String> hourList = new ArrayList<>(hourData);
        List<String> minuteList = new ArrayList<>(minuteData);

        timeHour.setAdapter(new ArrayWheelAdapter<>(hourList));
        timeMinute.setAdapter(new ArrayWheelAdapter<>(minuteList));
        timeHour.setVisibleCount(5);
        timeMinute.setVisibleCount(5);

        // With no extras, ringType and alarmClock stay null. The screen then shows the get-up
        // title-less layout and refreshViews applies the get-up defaults.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            ringType = bundle.getString("ring_type");
            if("ring_sleep".equals(ringType)){
                titleText.setText("睡觉提醒");
                clockHeaderRelative.setBackgroundResource(R.drawable.shape_darkblue_fill_0);
                clock_bg.setImageResource(R.drawable.bg_sleep_set);
                zaoqiLinear.setVisibility(View.GONE);
                divider04.setVisibility(View.GONE);
                timeHour.setTextColorOut(Color.parseColor("#bbbbbb"));
                timeMinute.setTextColorOut(Color.parseColor("#bbbbbb"));
            }else{
                titleText.setText("起床提醒");
            }
            // Only read when extras exist. A missing "alarmclock" entry leaves alarmClock null,
            // which refreshViews treats as a new alarm.
            alarmClock = (AlarmClockBean) bundle.getParcelable("alarmclock");
        }
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) clock_bg.getLayoutParams();
        // The header keeps a 750:438 aspect ratio at full screen width. For example, width 1080
        // gives 438*1080/750 = 630 after integer division.
        int widthPixels = AppConfig.getScreenSize(context)[0];
        params.width = widthPixels;
        params.height = 438*widthPixels/750;

        clock_bg.setLayoutParams(params);

        // The header container is given the same size as the image so the image fills it exactly.
        LinearLayout.LayoutParams params2= (LinearLayout.LayoutParams) clockHeaderRelative.getLayoutParams();
        params2.width = params.width;
        params2.height = params.height;
        clockHeaderRelative.setLayoutParams(params2);

        GameAdapter adapter = new GameAdapter(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        gameRecycleview.setLayoutManager(layoutManager);
        gameRecycleview.setAdapter(adapter);
        // Four tiles are added, matching positions 0 to 3 handled in onItemClick.
        adapter.addItem(new GameBean());
        adapter.addItem(new GameBean());
        adapter.addItem(new GameBean());
        adapter.addItem(new GameBean());
    }

    /**
     * Draws the alarm state. An existing bean sets switches, wheels, ring label and days from its
     * fields. A null bean applies defaults and creates the bean so that later saves have one.
     */
    private void refreshViews() {
        // Game rows start hidden and are shown again only if the bean's gametype is "99".
        switchButton2.setChecked(false);
        gameNoticeTitle.setVisibility(View.GONE);
        gameNotice.setVisibility(View.GONE);
        gameRecycleview.setVisibility(View.GONE);
        if(alarmClock != null){
            // Onoff "1" means enabled. Any other value, including null, leaves the switch off.
            switchButton.setChecked("1".equals(alarmClock.getOnoff()));
            save.setVisibility("1".equals(alarmClock.getOnoff())?View.VISIBLE:View.INVISIBLE);
            switchButton2.setChecked("99".equals(alarmClock.getGametype()));
            gameNotice.setVisibility(switchButton2.isChecked()?View.VISIBLE:View.GONE);
                gameNoticeTitle.setVisibility(switchButton2.isChecked()?View.VISIBLE:View.GONE);
                gameRecycleview.setVisibility(switchButton2.isChecked()?View.VISIBLE:View.GONE);
            updateVisibility(switchButton.isChecked());
            // Hour and minute are used as wheel indexes directly, the inverse of saveAlarm.
            timeHour.setCurrentItem(alarmClock.getHour());
            timeMinute.setCurrentItem(alarmClock.getMinute());
            if("ring_sleep".equals(ringType)){
                // The ring title comes from JSON stored in preferences for the matching clock. If
                // parsing yields null, for example when nothing is stored, the label keeps its
                // current text.
                Type type = new TypeToken<FoucesRingBean>() {}.getType();
                String ringStr = UserPrefs.getDefaultInstance().getSleepingClockRing();
                FoucesRingBean bean = JsonUtils.getInstance().getGson().fromJson(ringStr, type);
                if (bean != null) {
                    tvRing.setText(bean.getTitle());
                }
            }else{
                Type type = new TypeToken<FoucesRingBean>() {}.getType();
                String ringStr = UserPrefs.getDefaultInstance().getGetupClockRing();
                FoucesRingBean bean = JsonUtils.getInstance().getGson().fromJson(ringStr, type);
                if (bean != null) {
                    tvRing.setText(bean.getTitle());
                }
            }
            // Day0 drives xingqi7 and day1 to day6 drive xingqi1 to xingqi6, the same mapping
            // fillAlarmBean writes back.
            xingqi7.setSelected("1".equals(alarmClock.getDay0()));
            xingqi1.setSelected("1".equals(alarmClock.getDay1()));
            xingqi2.setSelected("1".equals(alarmClock.getDay2()));
            xingqi3.setSelected("1".equals(alarmClock.getDay3()));
            xingqi4.setSelected("1".equals(alarmClock.getDay4()));
            xingqi5.setSelected("1".equals(alarmClock.getDay5()));
            xingqi6.setSelected("1".equals(alarmClock.getDay6()));
            // Copies the bean's sound and shake modes into global preference flags, so they
            // reflect the last alarm opened here.
            UserPrefs.getDefaultInstance().setFlag("soundMode", "1".equals(alarmClock.getSoundmode()));
            UserPrefs.getDefaultInstance().setFlag("shakeMode", "1".equals(alarmClock.getShakemode()));
        }else{
            if("ring_sleep".equals(ringType)){
                // A new sleep alarm defaults to 23:00 with no ring. The bean records the no-ring
                // path and name so an upload without choosing a ring still carries them.
                timeHour.setCurrentItem(23);
                timeMinute.setCurrentItem(0);
                if(alarmClock == null){
                    alarmClock = new AlarmClockBean();
                }
                tvRing.setText("无铃声");
                alarmClock.setSoundpath("no_ring_url");
                alarmClock.setRingName("无铃声");
            }else{
                // A new get-up alarm defaults to 07:00 with soundmode "1". Its ring label stays
                // empty until one is chosen, which blocks save until then.
                timeHour.setCurrentItem(7);
                timeMinute.setCurrentItem(0);
                if(alarmClock == null){
                    alarmClock = new AlarmClockBean();
                }
                alarmClock.setSoundmode("1");
            }
            // New alarms start with xingqi1 to xingqi5 selected and xingqi6 and xingqi7
            // unselected.
            for (int i = 0; i < 5; i++) {
                xingqi1.setSelected(true);
                xingqi2.setSelected(true);
                xingqi3.setSelected(true);
                xingqi4.setSelected(true);
                xingqi5.setSelected(true);
            }
        }
    }

    /**
     * Shows the repeat, ring and save rows regardless of the argument. Sleep alarms hide the game
     * section, and get-up alarms show the game rows only when switchButton2 is checked.
     */
    private void updateVisibility(boolean checked) {
        repeatLinear.setVisibility(View.VISIBLE);
        ringLinear.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
        if("ring_sleep".equals(ringType)){
            zaoqiLinear.setVisibility(View.GONE);
            divider04.setVisibility(View.GONE);
        }else{
            zaoqiLinear.setVisibility(View.VISIBLE);
            divider04.setVisibility(View.VISIBLE);
            if(switchButton2.isChecked()){
                gameRecycleview.setVisibility(View.VISIBLE);
                gameNotice.setVisibility(View.VISIBLE);
                gameNoticeTitle.setVisibility(View.VISIBLE);
            }else{
                gameRecycleview.setVisibility(View.GONE);
                gameNotice.setVisibility(View.GONE);
                gameNoticeTitle.setVisibility(View.GONE);
            }
        }
        divider02.setVisibility(View.VISIBLE);
        divider03.setVisibility(View.VISIBLE);
        closeTime.setVisibility(View.GONE);
        clockLinear.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading dialog, then fills the bean from the views before serialising it. Calling
     * fillAlarmBean after toJson would send stale values. The response is handled asynchronously
     * through ApiSubscriber.
     */
    private void uploadAlarm(final AlarmClockBean alarm,final boolean isSave) {
        showLoadingDialog();
        fillAlarmBean(alarm, isSave);
        Map<String, String> map = RequestParams.buildParams(ApiCode.ClockDataSet.getNo(), JsonUtils.getInstance().getGson().toJson(alarm),null,null);
        SmartToolApplication.getLoginNetClient().fetchClockData(map).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                handleResult((BaseNewResult) result);
            }

            public void handleResult(BaseNewResult<ClockDataShow> result) {
                // The dialog is hidden first, so it closes even when the result carries no data.
                AlarmClockActivity.this.hideLoadingDialog();
                if (result.isSuccessful()) {
                    ResultData<ClockDataShow> data = result.getData();
                    if (data != null && data.getResult() != null) {
                        ClockDataShow clockData = data.getResult();
                        // Plan reminders from the response are scheduled for every successful
                        // reply, whichever clock was edited.
                        AlarmScheduler.schedulePlanReminders(clockData.getPlanlist());
                        // Get-up and sleep use fixed clock ids 2 and 1, so scheduling replaces and
                        // cancelling targets one slot per type. Any ringType other than
                        // "ring_get_up", including null, goes to the sleep branch.
                        if ("ring_get_up".equals(ringType)) {
                            if (clockData.getClockwakeup() != null) {
                                // Stores the server-side id on the bean so the scheduled alarm and
                                // later uploads refer to the saved record.
                                alarm.setId(clockData.getClockwakeup().getId());
                            }
                            if("1".equals(alarm.getOnoff())){
                                alarm.setClockId(2);
                                AlarmScheduler.scheduleAlarm(AlarmClockActivity.this.context,alarm);
                            }else{
                                // Cancelling uses the application context, while scheduling uses
                                // the activity, so the cancel call does not rely on this screen's
                                // context.
                                AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(),2);
                            }
                        } else {
                            if (clockData.getClocksleep() != null) {
                                alarm.setId(clockData.getClocksleep().getId());
                            }
                            if("1".equals(alarm.getOnoff())){
                                alarm.setClockId(1);
                                AlarmScheduler.scheduleAlarm(AlarmClockActivity.this.context,alarm);
                            }else{
                                AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(),1);
                            }
                        }
                        if (clockData != null && clockData.getAppfinisheds() != null && clockData
                                .getAppfinisheds().size() > 0) {
                            for (SpecialTodoState state : clockData.getAppfinisheds()) {
                                TodoPlanRepository.getInstance().saveSpecialState(state);
                            }
                        }
                        // On both paths the response is posted over EventBus. An explicit save
                        // also offers the notification popup when the alarm is on and then closes
                        // the screen, while a toggle keeps it open.
                        if(isSave){
                            EventBus.getDefault().post(clockData);
                            if("1".equals(alarm.getOnoff())){
                                PopupHelper.showPopupIfAllowed(AlarmClockActivity.this.context,false,PopupHelper.TYPE_NOTIFY_ALARM);
                            }
                            AlarmClockActivity.this.context.finish();
                        }else{
                            EventBus.getDefault().post(clockData);
                        }
                        // Asks listeners to refresh the home banner after every successful upload
                        // that carries data.
                        EventActionBean actionBean = new EventActionBean("event_key_refresh_home_banner");
                        EventBus.getDefault().post(actionBean);
                    }
                }else{
                    // The server message is shown and the screen stays open, so the user can
                    // retry.
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                // The network error message is shown and the bean keeps the values already written
                // by fillAlarmBean.
                AlarmClockActivity.this.hideLoadingDialog();
                ToastUtils.showShortToast(e.getMessage());
            }

        });
    }

    /**
     * Writes view state into the bean: onoff, shake mode, the time string, the seven day flags,
     * gametype, and either a weeks list or a one-off check time.
     */
    private void fillAlarmBean(AlarmClockBean alarm, boolean isSave) {
        // A save sends onoff "1". A toggle of the main switch sends the switch's state.
        alarm.setOnoff(isSave || switchButton.isChecked() ? "1" : "0");
        // Sleep alarms set shakemode "0" and fill sleeptime. Get-up alarms set shakemode "1" and
        // fill wakeuptime. Each time is the joined padZero strings of hour and minute.
        if("ring_sleep".equals(ringType)){
            alarm.setShakemode("0");
            alarm.setSleeptime(
                DateFormatUtils.padZero(alarm.getHour())+DateFormatUtils.padZero(alarm.getMinute()));
        }else{
            alarm.setShakemode("1");
            alarm.setWakeuptime(
                DateFormatUtils.padZero(alarm.getHour())+DateFormatUtils.padZero(alarm.getMinute()));
        }
        alarm.setDay0(xingqi7.isSelected()?"1":"0");
        alarm.setDay1(xingqi1.isSelected()?"1":"0");
        alarm.setDay2(xingqi2.isSelected()?"1":"0");
        alarm.setDay3(xingqi3.isSelected()?"1":"0");
        alarm.setDay4(xingqi4.isSelected()?"1":"0");
        alarm.setDay5(xingqi5.isSelected()?"1":"0");
        alarm.setDay6(xingqi6.isSelected()?"1":"0");
        alarm.setGametype(switchButton2.isChecked()?"99":"00");
        // Builds a comma list of selected day codes. For example, xingqi7, xingqi1 and xingqi3
        // give "1,2,4,", and the trailing comma is removed below to leave "1,2,4".
        StringBuilder sb = new StringBuilder();
        if(xingqi7.isSelected()){
            sb.append("1,");
        }
        if(xingqi1.isSelected()){
            sb.append("2,");
        }
        if(xingqi2.isSelected()){
            sb.append("3,");
        }
        if(xingqi3.isSelected()){
            sb.append("4,");
        }
        if(xingqi4.isSelected()){
            sb.append("5,");
        }
        if(xingqi5.isSelected()){
            sb.append("6,");
        }
        if(xingqi6.isSelected()){
            sb.append("7,");
        }
        // Isloop "0" marks a repeating alarm with weeks set. When it is "0", checktime and weeks
        // from an earlier state are left as they were on the bean.
        if(!TextUtils.isEmpty(sb.toString())){
            sb.deleteCharAt(sb.toString().length()-1);
            alarm.setWeeks(sb.toString());
            alarm.setIsloop("0");
        }else{
            // no weekday selected: one-off alarm for tomorrow at the chosen time
            alarm.setIsloop("1");
            // Calendar is lenient, so day+1 past month end rolls over. On the 31st, the date 32
            // becomes the 1st of the next month. Seconds and milliseconds are zeroed so the stored
            // millis land exactly on the minute.
            Calendar todayCal = Calendar.getInstance();
            todayCal.setTimeInMillis(System.currentTimeMillis());
            todayCal.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            todayCal.set(Calendar.DATE, todayCal.get(Calendar.DATE)+1);
            todayCal.set(Calendar.MINUTE, alarm.getMinute());
            todayCal.set(Calendar.SECOND,0);
            todayCal.set(Calendar.MILLISECOND,0);
            alarm.setChecktime("" + todayCal.getTimeInMillis());
        }

    }

    /**
     * Starts a preview of the wake-up game for the tapped tile. Positions 0 to 3 each open one
     * game screen, and any other position does nothing.
     */
    @Override
    public void onItemClick(View view, int position, ItemType viewHolder) {
        if(position == 0){
            BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_difficult_math_bt", "单击“算数”");
            // A throwaway bean with sound on and the default ring path is built for the preview.
            // Its clock id is taken from the bean's own hashCode, so the preview does not reuse
            // the fixed ids 1 and 2.
            AlarmClockBean bean = new AlarmClockBean();
            bean.setSoundmode("1");
            bean.setSoundpath("default_ring_url");
            bean.setClockId(bean.hashCode());
            Intent intent = new Intent(context,AlarmClockCaculateActivity.class);
            intent.putExtra("alarm_clock", bean);
            intent.putExtra("extra_content", "extra_content");
            // NEW_TASK and CLEAR_TOP are added because the start goes through
            // context.startActivity with a fresh Intent rather than the base class helper.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }else if(position == 1){
            BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_difficult_gesture_bt", "单击“手势”");
            AlarmClockBean bean = new AlarmClockBean();
            bean.setSoundmode("1");
            bean.setSoundpath("default_ring_url");
            bean.setClockId(bean.hashCode());
            Intent intent = new Intent(context,AlarmClockGestureActivity.class);
            intent.putExtra("alarm_clock", bean);
            intent.putExtra("extra_content", "extra_content");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }else if(position == 2){
            BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_difficult_shake_bt", "单击“摇一摇”");
            AlarmClockBean bean = new AlarmClockBean();
            bean.setSoundmode("1");
            bean.setSoundpath("default_ring_url");
            bean.setClockId(bean.hashCode());
            Intent intent = new Intent(context,AlarmClockShakeItOffActivity.class);
            intent.putExtra("alarm_clock", bean);
            intent.putExtra("extra_content", "extra_content");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }else if(position == 3){
            BehaviorTracker.trackClick(context, "applets_alarm_clock_edit_difficult_strokes_bt", "单击“数笔画”");
            AlarmClockBean bean = new AlarmClockBean();
            bean.setSoundmode("1");
            bean.setSoundpath("default_ring_url");
            bean.setClockId(bean.hashCode());
            Intent intent = new Intent(context,AlarmClockNumberStrokeActivity.class);
            intent.putExtra("alarm_clock", bean);
            intent.putExtra("extra_content", "extra_content");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


    /**
     * Receives every String posted on EventBus, on the posting thread by EventBus default, and
     * reacts only to the two ring refresh keys. Each key reloads the matching ring JSON from
     * preferences and updates the label if it parses.
     */
    @Subscribe
    public void refreshClockRing(String eventkey){
        if("EVENT_KEY_FRESH_CLOCK_GETUPRING".equals(eventkey)){
            Type type = new TypeToken<FoucesRingBean>() {}.getType();
            String ring = UserPrefs.getDefaultInstance().getGetupClockRing();
            FoucesRingBean bean = JsonUtils.getInstance().getGson().fromJson(ring, type);
            if (bean != null) {
                tvRing.setText(bean.getTitle());
            }
        }else if("EVENT_KEY_FRESH_CLOCK_SLEEPINGRING".equals(eventkey)){
            Type type = new TypeToken<FoucesRingBean>() {}.getType();
            String ring = UserPrefs.getDefaultInstance().getSleepingClockRing();
            FoucesRingBean bean = JsonUtils.getInstance().getGson().fromJson(ring, type);
            if (bean != null) {
                tvRing.setText(bean.getTitle());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super so this destroyed activity no longer receives ring events.
        EventBus.getDefault().unregister(this);
    }
}

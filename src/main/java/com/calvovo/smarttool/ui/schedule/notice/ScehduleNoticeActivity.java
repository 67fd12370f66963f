/*
 * Shows a full-screen reminder for one pushed schedule item and lets the user start a focus
 * session, mark it finished, snooze it or close it. setUpViews binds the widgets, and setUpDatas
 * then fills them from the PushBean in the "push_data" intent extra and asks the PushNoticeHandler
 * presenter to play the alert, so views must be bound before data is applied. Snoozing is sent
 * straight to the DelayRemind endpoint by delayRemind, while finishing goes through the presenter,
 * whose results come back through showFinishInfo and showHomeFinishConfig. The music-stream volume
 * recorded at setup and the EventBus registration are both undone in finish.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.ui.miniprogram.bill.main.BillMainActivity;
import com.calvovo.smarttool.ui.miniprogram.menses.MensesMainActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.widght.datepicker.TimePlanChooseDialog;
import com.calvovo.smarttool.widght.DailysoupDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 日程通知dialog
 */
public class ScehduleNoticeActivity extends BaseMvpActivity implements SpecialTodoContract.SpecialTodoView {
    /**
     * Outer container whose schedule panel and snooze time panel are swapped by the "later" and
     * "back" buttons.
     */
    private LinearLayout clockBg;
    private LinearLayout scheduleLinear;
    private TextView titleView;
    private TextView laterView;
    private  TextView closeView;
    private TextView detailView;
    private TextView timeView;
    private TextView startView;
    private TextView finishView;
    private LinearLayout detailLayout;
    /**
     * Created anew on each tap of the custom-time button and kept only so its own confirm callback
     * can dismiss it.
     */
    private TimePlanChooseDialog timePickerDialog;
    private TextView noticeView;
    private LinearLayout timeLinear;
    private TextView threeHourView;
    private TextView oneHourView;
    private TextView thirtyMinView;
    private TextView twentyMinView;
    private TextView tenMinView;
    private TextView fiveMinView;
    private TextView backView;
    private TextView selectView;
    private ImageView closeImage;
    private TextView editView;
    /**
     * Reminder shown by this screen; it feeds the text, the button layout and every request sent
     * from here.
     */
    private PushBean pushBean;
    private AudioManager audioManager;
    /**
     * Music-stream volume read in setUpDatas and written back in finish.
     */
    private int originalVolume;

    private static final int DEFAULT_VALUE = 1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected factory behind createPresenter, so a subclass can supply a different
     * PushNoticeHandler; the casts of presenter elsewhere require that type.
     */
    protected PushNoticeHandler newPresenter() {
        return new PushNoticeHandler(this);
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_alarm_clock_schedule_notice;
    }

    @Override
    protected void setUpViews() {
        this.clockBg = (LinearLayout) findViewById(R.id.clock_bg);
        this.scheduleLinear = (LinearLayout) findViewById(R.id.schedule_linear);
        this.detailLayout = (LinearLayout)findViewById(R.id.ll_detail);
        this.titleView = (TextView) findViewById(R.id.schedule_title);
        this.detailView = (TextView)findViewById (R.id.schedule_detail);
        this.timeView = (TextView) findViewById(R.id.schedule_time);
        this.startView = (TextView) findViewById(R.id.schedule_start);
        this.finishView = (TextView) findViewById(R.id.schedule_finish);
        this.laterView = (TextView) findViewById(R.id.schedule_later);
        this.closeView = (TextView) findViewById(R.id.schedule_close);
        this.noticeView = (TextView) findViewById(R.id.schedule_notice);
        this.timeLinear = (LinearLayout) findViewById(R.id.time_linear);
        this.fiveMinView = (TextView) findViewById(R.id.time_5);
        this.tenMinView = (TextView) findViewById(R.id.time_15);
        this.twentyMinView = (TextView) findViewById(R.id.time_20);
        this.thirtyMinView = (TextView) findViewById(R.id.time_30);
        this.oneHourView = (TextView) findViewById(R.id.time_1hour);
        this.threeHourView = (TextView) findViewById(R.id.time_3hour);
        this.backView = (TextView) findViewById(R.id.time_back);
        this.selectView = (TextView) findViewById(R.id.time_select);
        this.closeImage = (ImageView) findViewById(R.id.image_close);
        this.editView = (TextView) findViewById(R.id.schedule_edit);
    }

    @Override
    protected void setUpDatas() {
        // Runs before any data is applied so the six snooze buttons already have their computed
        // widths when the time panel is first shown.
        adjustTimeButtonWidths(); //调整时间宽度
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //记录原音量
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Registered here and unregistered in finish, which is what lets exitNoticeDialog close
        // this screen from elsewhere.
        EventBus.getDefault().register(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        pushBean = context.getIntent().getParcelableExtra("push_data");
        titleView.setText(pushBean.getTitle());
        // With no wisdom text the whole detail row is hidden instead of showing an empty line.
        if (!TextUtils.isEmpty(pushBean.getWisdom())) {
            detailView.setText(pushBean.getWisdom());
        } else {
            detailLayout.setVisibility(View.GONE);
        }

        if (pushBean != null) {
            try {
                // Any islast value other than "1", including null, hides the snooze button and
                // shows a plain close button instead.
                if (!"1".equals(pushBean.getIslast())) {
                    laterView.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                }
                if (pushBean.isAutomaticPull()) {
                    noticeView.setVisibility(View.VISIBLE);
                } else {
                    noticeView.setVisibility(View.GONE);
                }
                // The date and time are formatted separately and joined with a space, giving text
                // such as "yyyy年MM月dd日 14:05".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                if (pushBean.isAutomaticPull()) {
                    timeView.setText(sdf.format(pushBean.getTodotime()) + " " + sdf2.format(pushBean.getTodotime()));
                } else {
                    if ("plan".equals(pushBean.getSubtype()) && "p1".equals(pushBean.getIsparent())) {
                        timeView.setText(sdf.format(new Date()) + " " + sdf2.format(pushBean.getShowtime()));
                    } else {
                        if (pushBean.getTodotime() == 0) {
                            timeView.setText(sdf.format(new Date()) + " " + sdf2.format(pushBean.getPushtime()));
                        } else {
                            timeView.setText(sdf.format(new Date()) + " " + sdf2.format(pushBean.getTodotime()));
                        }
                    }
                }
                String type = pushBean.getType();
                // These four types switch to a finish-and-edit layout with neither snooze nor
                // close and show the sort title; finishView and editView check the same four
                // values.
                if ("88".equals(type) || "90".equals(type) || "91".equals(type) || "70".equals(pushBean.getType())) {
                    startView.setVisibility(View.GONE);
                    finishView.setVisibility(View.VISIBLE);
                    laterView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE); //没有关闭按钮
                    editView.setVisibility(View.VISIBLE);
                    titleView.setText(pushBean.getSorttitle());
                }
            } catch (Exception e) {
                // Any failure while laying out the fields is printed and skipped, so the alert
                // below still plays.
                e.printStackTrace();
            }
        }
        ((PushNoticeHandler) presenter).playPushNotice(pushBean, context);
    }

    @Override
    protected void setListenner() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "ahead_agenda_absorbed_bt", "单击”专注“");

                // The application-wide "zuanzhu_ing" extra blocks a second focus session only when
                // it is present and true.
                if(SmartToolApplication.getInstance().hasExtra("zuanzhu_ing") && (boolean)SmartToolApplication.getInstance().getExtra("zuanzhu_ing")){
                    ToastUtils.showShortToast("您已经开始一个专注了哦~");
                }else {
                    //取消震动和声音
                    MediaVibrator.getInstance(context).cancel();

                    Bundle bundle = new Bundle();
                    // The reminder is passed on under "alarm_clock"; this screen then closes so it
                    // does not stay behind the started one.
                    bundle.putParcelable("alarm_clock", pushBean);
                    startActivity(ScheduleStartActivity.class, bundle);
                    context.finish();
                }
            }
        });

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = pushBean.getType();
                // Special types go through finishSpecialTodo and every other reminder through
                // completePushItem, matching the split made in setUpDatas.
                if ("88".equals(pushBean.getType()) || "90".equals(pushBean.getType()) || "91".equals(pushBean.getType()) || "70".equals(pushBean.getType())) {
                    ((PushNoticeHandler) presenter).finishSpecialTodo(pushBean);
                } else {
                    ((PushNoticeHandler) presenter).completePushItem(pushBean, ScehduleNoticeActivity.this);
                }
            }
        });

        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点打开 ’稍后‘页面
                BehaviorTracker.trackClick(context, "ahead_agenda_later_bt", "单击“稍后”");
                BehaviorTracker.trackView(context, "ahead_agenda_later_page", "打开”稍后“页面", "ahead_agenda_page");

                // Swaps the schedule panel for the snooze panel and hides the close icon; backView
                // reverses the same three visibility changes.
                scheduleLinear.setVisibility(View.GONE);
                timeLinear.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pushBean != null) {
                    String type = pushBean.getType();
                    ((PushNoticeHandler) presenter).finishSpecialTodo(pushBean);
                    // Type 88 opens BillMainActivity and types 90 and 91 open MensesMainActivity,
                    // each closing this screen; other types stay here with no navigation.
                    if ("88".equals(pushBean.getType())) {
                        startActivitywithnoBundle(BillMainActivity.class);
                        context.finish();
                    } else if ("90".equals(pushBean.getType()) || "91".equals(pushBean.getType())) {
                        startActivitywithnoBundle(MensesMainActivity.class);
                        context.finish();
                    }
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleLinear.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                timeLinear.setVisibility(View.GONE);
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so the listener below always refers to the
                // current instance.
                timePickerDialog = new TimePlanChooseDialog(context);
                timePickerDialog.setOnTimePlanChosenListener(new TimePlanChooseDialog.TimePlanChosenListener() {
                    @Override
                    public void onConfirm(String hour, String minute) {
                        timePickerDialog.dismiss();
                        DateTime calendarDay = new DateTime(pushBean.getTodotime());
                        calendarDay = calendarDay.withTime(Integer.parseInt(hour), Integer.parseInt(minute), 0, 0);
                        delayRemind(calendarDay.getMillis());
                    }

                    @Override
                    public void onClear() {

                    }
                });
                timePickerDialog.show();
            }
        });

        fiveMinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 单击”5分钟“
                BehaviorTracker.trackClick(context, "ahead_agenda_later_5min_bt", "单击“5分钟”");
                // 300000 ms is 5 minutes. Only the seconds field is zeroed, so milliseconds
                // remain: 10:00:42.350 becomes 10:05:42.350 and then 10:05:00.350.
                DateTime calendarDay = new DateTime(System.currentTimeMillis() + 300000);
                calendarDay = calendarDay.withSecondOfMinute(0);
                delayRemind(calendarDay.getMillis());
            }
        });

        tenMinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 单击”10分钟“
                BehaviorTracker.trackClick(context, "ahead_agenda_later_10min_bt", "单击“10分钟”");
                // 600000 ms is 10 minutes past now, rounded down to the minute in the same way as
                // the 5-minute button.
                DateTime calendarDay = new DateTime(System.currentTimeMillis() + 600000);
                calendarDay = calendarDay.withSecondOfMinute(0);
                delayRemind(calendarDay.getMillis());
            }
        });

        twentyMinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 单击”20分钟“
                BehaviorTracker.trackClick(context, "ahead_agenda_later_20min_bt", "单击“20分钟”");
                // 1200000 ms is 20 minutes past now.
                DateTime calendarDay = new DateTime(System.currentTimeMillis() + 1200000);
                calendarDay = calendarDay.withSecondOfMinute(0);
                delayRemind(calendarDay.getMillis());
            }
        });

        thirtyMinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 单击”30分钟“
                BehaviorTracker.trackClick(context, "ahead_agenda_later_30min_bt", "单击“30分钟”");
                // 1800000 ms is 30 minutes past now.
                DateTime calendarDay = new DateTime(System.currentTimeMillis() + 1800000);
                calendarDay = calendarDay.withSecondOfMinute(0);
                delayRemind(calendarDay.getMillis());
            }
        });

        oneHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 单击”1小时“
                BehaviorTracker.trackClick(context, "ahead_agenda_later_1hour_bt", "单击“1小时”");
                // 3600000 ms is 1 hour past now.
                DateTime calendarDay = new DateTime(System.currentTimeMillis() + 3600000);
                calendarDay = calendarDay.withSecondOfMinute(0);
                delayRemind(calendarDay.getMillis());
            }
        });

        threeHourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点 单击”3小时“
                BehaviorTracker.trackClick(context, "ahead_agenda_later_3hour_bt", "单击“3小时”");
                // 10800000 ms is 3 hours past now.
                DateTime calendarDay = new DateTime(System.currentTimeMillis() + 10800000);
                calendarDay = calendarDay.withSecondOfMinute(0);
                delayRemind(calendarDay.getMillis());
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default closing animation, matching
        // the fade used on opening.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (audioManager != null) {
            //恢复原音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
        MediaVibrator.getInstance(context).cancel();
        // Unregistration happens here rather than in a lifecycle callback, so every path that
        // closes the screen goes through finish.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void exitNoticeDialog(String msg) {
        if ("event_key_exit_notice_dialog".equals(msg)) {
            context.finish();
        }
    }

    @Override
    public void showFinishInfo(BaseNewResult<SpecialTodoState.Finishinfo> result) {
        // A null finish result skips saving the special state, but the refresh events and closing
        // still happen.
        SpecialTodoState.Finishinfo finishInfo = result.getData().getResult();
        if (finishInfo != null) {
            TodoPlanRepository.getInstance().saveSpecialState(finishInfo.getFinishinfo());
        }
        // Both refresh events are posted before closing, so listeners update while this screen is
        // still registered.
        EventBus.getDefault().post("refresh_schedule");
        EventBus.getDefault().post("event_key_refresh_daysummary_list");
        context.finish();
    }

    @Override
    public void showHomeFinishConfig(BaseNewResult<HomeFinishConfig> result) {
        // Shows the daily dialog only when both the data wrapper and its result are present.
        if (result.getData() != null && result.getData().getResult() != null) {
            HomeFinishConfig homeFinishConfig = result.getData().getResult();
            // Index size-2 is the activity just below the top of the list, which is expected to be
            // this screen, so the dialog is placed on the screen underneath; with three activities
            // it uses index 1, and fewer than two shows nothing.
            if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                new DailysoupDialog((Context) SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2), homeFinishConfig.getTemplateEverydayOne()).show();
            }
        }
    }

    private void delayRemind(long millis) {
        showLoadingDialog();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("subtype", pushBean.getSubtype());
        paramsMap.put("todotype", pushBean.getTodotype());
        // Only parent items send type "p1" with their subid; other items send neither key.
        if ("p1".equals(pushBean.getIsparent())) {  //如果是父类
            paramsMap.put("type", "p1");
            paramsMap.put("subid", pushBean.getSubid());
        }
        if (!TextUtils.isEmpty(pushBean.getBlockid())) {
            paramsMap.put("blockid", pushBean.getBlockid());
        }

        if ("plan".equals(pushBean.getSubtype())) {
            if (TextUtils.isEmpty(pushBean.getOtododate())) {
                paramsMap.put("otododate", new DateTime(pushBean.getTodotime()).toString("yyyyMMdd"));
                paramsMap.put("otodotime", new DateTime(pushBean.getTodotime()).toString("HHmm"));
            } else {
                paramsMap.put("otododate", pushBean.getOtododate());
                paramsMap.put("otodotime", pushBean.getOtodotime());
            }
        }
        paramsMap.put("todoid", pushBean.getId());
        paramsMap.put("title", pushBean.getTitle());
        paramsMap.put("lazytype", "-1");
        paramsMap.put("todotime", millis);
        // The whole map is serialized to one JSON string with the shared Gson and wrapped with the
        // DelayRemind code by RequestParams.buildParams.
        Map<String, String> param = RequestParams.buildParams(ApiCode.DelayRemind.getNo(), JsonUtils.getInstance().getGson().toJson(paramsMap), null, null);

        SmartToolApplication.getLoginNetClient().submitAck(param)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((BaseNewResult) result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException e) {
                        hideLoadingDialog();
                        context.finish();
                    }

                    public void handleResult(BaseNewResult result) {
                        hideLoadingDialog();
                        EventBus.getDefault().post("refresh_schedule");
                        context.finish();
                    }
                });
    }

    //调整UI时间按钮宽度
    private void adjustTimeButtonWidths() {
        LinearLayout.LayoutParams fiveMLayoutParams = (LinearLayout.LayoutParams) fiveMinView.getLayoutParams();
        // Fits three buttons and four gaps into one row: with dimensions of 280 px and 20 px the
        // width is (280 - 80) / 3 = 66.67, cast to 66 px.
        fiveMLayoutParams.width = (int) ((context.getResources().getDimension(R.dimen.w_280) - (context.getResources().getDimension(R.dimen.w_20) * 4)) / 3);
        fiveMinView.setLayoutParams(fiveMLayoutParams);

        LinearLayout.LayoutParams tenMLayoutParams = (LinearLayout.LayoutParams) tenMinView.getLayoutParams();
        tenMLayoutParams.width = (int) ((context.getResources().getDimension(R.dimen.w_280) - (context.getResources().getDimension(R.dimen.w_20) * 4)) / 3);
        // Only the middle button of each row gets a left margin, giving one gap on each side of
        // it.
        tenMLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.w_20);
        tenMinView.setLayoutParams(tenMLayoutParams);
        // The same LayoutParams object is set on both views, so the 20-minute button shares the
        // 10-minute button's width and margin, and later changes to one affect the other.
        twentyMinView.setLayoutParams(tenMLayoutParams);

        LinearLayout.LayoutParams thirtyMLayoutParams = (LinearLayout.LayoutParams) thirtyMinView.getLayoutParams();
        thirtyMLayoutParams.width = (int) ((context.getResources().getDimension(R.dimen.w_280) - (context.getResources().getDimension(R.dimen.w_20) * 4)) / 3);
        thirtyMinView.setLayoutParams(thirtyMLayoutParams);

        LinearLayout.LayoutParams onehourMLayoutParams = (LinearLayout.LayoutParams) oneHourView.getLayoutParams();
        onehourMLayoutParams.width = (int) ((context.getResources().getDimension(R.dimen.w_280) - (context.getResources().getDimension(R.dimen.w_20) * 4)) / 3);
        onehourMLayoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.w_20);
        oneHourView.setLayoutParams(onehourMLayoutParams);
        // The 3-hour button shares the 1-hour button's LayoutParams object in the same way.
        threeHourView.setLayoutParams(onehourMLayoutParams);
    }

    //音量键只停止提醒声音
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys are consumed by returning true, so they silence the alert through
            // stopSound and do not change the system volume; other keys get the default handling.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                MediaVibrator.getInstance(context).stopSound();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                MediaVibrator.getInstance(context).stopSound();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}

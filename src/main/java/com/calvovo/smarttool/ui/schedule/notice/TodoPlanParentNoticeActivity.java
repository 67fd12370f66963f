package com.calvovo.smarttool.ui.schedule.notice;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.PushNoticeChildBean;
import com.calvovo.smarttool.ui.schedule.notice.adapter.NoticeGroupItem;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.widght.DailysoupDialog;
import com.calvovo.smarttool.widght.datepicker.TimePlanChooseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc 待办与计划 多层推送弹框
 */
public class TodoPlanParentNoticeActivity extends BaseMvpActivity implements PushNoticeContract.PushNoticeView{

    private ImageView closeImage;
    private LinearLayout scheduleLayout;
    private TextView scheduleTitle;
    private TextView scheduleTime;
    private RecyclerView childRecycler;
    /**
     * Holds the subtask rows; its data list and the adapter itself are passed to presenter calls
     * that update rows.
     */
    private NoticeGroupItem childAdapter;
    private TextView finishAllText;
    private TextView laterText;
    /**
     * Snooze panel, shown in place of scheduleLayout after the later button is tapped.
     */
    private LinearLayout timeLayout;
    private TextView time5Text;
    private TextView time10Text;
    private TextView time20Text;
    private TextView time30Text;
    private TextView time1HourText;
    private TextView time3HourText;
    private TextView timeBackText;
    private TextView timeSelectText;

    /**
     * Made visible once the fetched subtask list is non-empty; nothing in this class hides it
     * again.
     */
    private TextView parentNoticeText;

    /**
     * 时间选择框
     */
    private TimePlanChooseDialog datePicker;

    /**
     * Push payload from the launching intent; the requests, snooze times and tap routing all read
     * it.
     */
    private PushBean pushData;

    /**
     * Kept so finish can restore originalVolume; finish checks it for null.
     */
    private AudioManager audioManager;

    /**
     * Music stream volume, restored when the page closes
     */
    private int originalVolume;


    @Override
    protected int generateLayout() {
        return R.layout.plan_parent_notice;
    }

    @Override
    protected void setUpDatas() {
        adjustTimeButtonWidths();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Captured before the ring starts, so finish can put the user's volume back.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //register eventbus
        EventBus.getDefault().register(this);
        // Fade in and out replace the default window animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        pushData = (PushBean) context.getIntent().getParcelableExtra("push_data");
        scheduleTitle.setText(pushData.getTitle());
        childAdapter = new NoticeGroupItem();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        childRecycler.setLayoutManager(linearLayoutManager);
        childRecycler.setAdapter(childAdapter);

        //render ui
        if(pushData!=null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
            scheduleTime.setText(dateFormat.format(new Date())+" "+simpleDateFormat.format(Long.valueOf(pushData.getTodotime())));

            //begin request the data of push
            ((NoticePresenter) presenter).finishPushNotice(pushData);
        }
        //begin play the focus ring
        ((NoticePresenter) presenter).playFocusRingSound(pushData,context);
    }

    @Override
    protected void setListenner() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close this activity
                context.finish();
            }
        });

        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //switch the view
                timeLayout.setVisibility(View.VISIBLE);
                scheduleLayout.setVisibility(View.GONE);
            }
        });

        timeBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeLayout.setVisibility(View.GONE);
                scheduleLayout.setVisibility(View.VISIBLE);
            }
        });

        timeSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出自定义时间选择框
                datePicker = new TimePlanChooseDialog(context);
                datePicker.setOnTimePlanChosenListener(new TimePlanChooseDialog.TimePlanChosenListener() {
                    @Override
                    public void onConfirm(String timeHour, String timeMin) {
                        datePicker.dismiss();
                        DateTime calendarDay = new DateTime(pushData.getTodotime());
                        calendarDay = calendarDay.withTime(Integer.parseInt(timeHour),Integer.parseInt(timeMin),0,0);
                        delayRemind(calendarDay.getMillis());
                    }

                    @Override
                    public void onClear() {

                    }
                });
                datePicker.show();
            }
        });

        time5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Now plus 5 minutes, with seconds set to zero but milliseconds kept. For example,
                // 10:03:27 becomes 10:08:00 plus the original millisecond field. The other buttons
                // repeat this with 10, 20, 30, 60 and 180 minutes.
                DateTime calendarDay = new DateTime(System.currentTimeMillis()+5*60*1000);
                DateTime result = calendarDay.withSecondOfMinute(0);
                delayRemind(result.getMillis());
            }
        });

        time10Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime calendarDay = new DateTime(System.currentTimeMillis()+10*60*1000);
                DateTime result = calendarDay.withSecondOfMinute(0);
                delayRemind(result.getMillis());
            }
        });

        time20Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime calendarDay = new DateTime(System.currentTimeMillis()+20*60*1000);
                DateTime result = calendarDay.withSecondOfMinute(0);
                delayRemind(result.getMillis());
            }
        });

        time30Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime calendarDay = new DateTime(System.currentTimeMillis()+30*60*1000);
                DateTime result = calendarDay.withSecondOfMinute(0);
                delayRemind(result.getMillis());
            }
        });

        time1HourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTime calendarDay = new DateTime(System.currentTimeMillis()+60*60*1000);
                DateTime result = calendarDay.withSecondOfMinute(0);
                delayRemind(result.getMillis());
            }
        });

        time3HourText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3*60*60*1000 = 10,800,000 fits in an int, so the constant does not overflow
                // before it is added to the long clock value.
                DateTime calendarDay = new DateTime(System.currentTimeMillis()+3*60*60*1000);
                DateTime result = calendarDay.withSecondOfMinute(0);
                delayRemind(result.getMillis());
            }
        });

        finishAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("todo".equals(pushData.getSubtype())){
                     //finish all the todo
                     ((NoticePresenter) presenter).finishAllSubTasks(pushData,childAdapter,TodoPlanParentNoticeActivity.this);
                 }else{
                     //finish all the plan
                     ((NoticePresenter) presenter).finishWholePlan(pushData,new DateTime(pushData.getTodotime()),childAdapter,TodoPlanParentNoticeActivity.this);
                 }
            }
        });

        childAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.fl_status:
                        // The row's bean comes from the view tag, so this relies on the adapter
                        // having stored it on fl_status.
                        PushNoticeChildBean.ChildBean childBean = (PushNoticeChildBean.ChildBean) view.getTag();
                        //打勾打叉
                        if("todo".equals(pushData.getSubtype())){
                            ((NoticePresenter) presenter).handleChildItem(childAdapter.getData(),childBean,pushData,position,childAdapter,TodoPlanParentNoticeActivity.this);
                        }else{
                            //调用接口
                            ((NoticePresenter) presenter).togglePlanSign(pushData,childBean,new DateTime(pushData.getTodotime()),position,childAdapter,TodoPlanParentNoticeActivity.this);
                        }
                        break;
                }
            }
        });

    }

    /**
     * @desc 接口数据的显示 ，刷新adapter
     */
    @Override
    public void showPushNotice(BaseNewResult<PushNoticeChildBean> baseNewResult) {
        // Replaces the whole adapter list with the fetched sublist.
        PushNoticeChildBean pushNoticeChildBean = baseNewResult.getData().getResult();
        if(pushNoticeChildBean!=null){
            List<PushNoticeChildBean.ChildBean> childBeans = pushNoticeChildBean.getSublist();
            if(childBeans.size()>0){
                parentNoticeText.setVisibility(View.VISIBLE);
            }
            childAdapter.setNewData(childBeans);
        }
    }

    /**
     * 显示词句
     */
    @Override
    public void showHomeFinishConfig(BaseNewResult<HomeFinishConfig> result) {
        if(result.getData()!=null && result.getData().getResult()!=null){
            HomeFinishConfig dataTemp = result.getData().getResult();
            // Needs at least two tracked activities. The dialog uses the second-to-last one as its
            // context; for example, with three entries it uses index 1.
            if(SmartToolApplication.getInstance().getActivities()!=null && SmartToolApplication.getInstance().getActivities().size()-2 >=0){
                    final DailysoupDialog dialog = new DailysoupDialog((Context) SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2), dataTemp.getTemplateEverydayOne());
                    dialog.show();
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Presenter creation goes through one overridable method; the casts to NoticePresenter
        // throughout this class depend on it returning that type.
        return createNoticePresenter();
    }

    @Override
    protected void setUpViews() {
        // The other methods dereference these fields, so they need this binding to have run first.
        closeImage = (ImageView) findViewById(R.id.image_close);
        scheduleLayout = (LinearLayout) findViewById(R.id.schedule_linear);
        scheduleTitle = (TextView) findViewById(R.id.schedule_title);
        scheduleTime = (TextView) findViewById(R.id.schedule_time);
        childRecycler = (RecyclerView) findViewById(R.id.recycle_child);
        finishAllText = (TextView) findViewById(R.id.tv_finish_all);
        laterText = (TextView) findViewById(R.id.tv_later);
        timeLayout = (LinearLayout) findViewById(R.id.time_linear);
        time5Text = (TextView) findViewById(R.id.time_5);
        time10Text = (TextView) findViewById(R.id.time_10);
        time20Text = (TextView) findViewById(R.id.time_20);
        time30Text = (TextView) findViewById(R.id.time_30);
        time1HourText = (TextView) findViewById(R.id.time_1hour);
        time3HourText = (TextView) findViewById(R.id.time_3hour);
        timeBackText = (TextView) findViewById(R.id.time_back);
        timeSelectText = (TextView) findViewById(R.id.time_select);
        parentNoticeText = (TextView) findViewById(R.id.parent_notice);
    }

    @Override
    public void finish() {
        // Restores the saved music volume with flag 0, so no volume UI appears. It also stops the
        // ring and drops the bus registration made in setUpDatas.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if(audioManager!=null){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,originalVolume,0);
        }
        MediaVibrator.getInstance(context).stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @desc 推迟提醒逻辑
     * @param delayTime 新的提醒时间
     */
    private void delayRemind(long delayTime){
        // Builds a snooze request for this push with the new reminder time, then closes the page
        // whatever the outcome.
        showLoadingDialog();
        Map<String,Object> params = new HashMap<>();
        // "p0" and lazytype "-1" are sent unchanged on every snooze.
        params.put("type", "p0");
        params.put("subtype",pushData.getSubtype());
        params.put("todotype",pushData.getTodotype());
        // blockid is sent only when the push carries a non-empty one.
        if(!TextUtils.isEmpty(pushData.getBlockid())){
            params.put("blockid",pushData.getBlockid());
        }
        if("plan".equals(pushData.getSubtype())){
            if(TextUtils.isEmpty(pushData.getOtododate())){
                params.put("otododate",new DateTime(pushData.getTodotime()).toString("yyyyMMdd"));
                params.put("otodotime",new DateTime(pushData.getTodotime()).toString("HHmm"));
            }else{
                params.put("otododate",pushData.getOtododate());
                params.put("otodotime",pushData.getOtodotime());
            }
        }
        params.put("todoid",pushData.getId());
        params.put("title",pushData.getTitle());
        params.put("lazytype","-1");
        // The new reminder time, in epoch milliseconds, is placed in the JSON body.
        params.put("todotime",delayTime);
        // The map is serialized to JSON and passed as the body with the DelayRemind code.
        Map<String,String> result = RequestParams.buildParams(ApiCode.DelayRemind.getNo(), JsonUtils.getInstance().getParser().toJson(params),null,null);
        SmartToolApplication.getLoginNetClient().submitAck(result).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object resultObject) {
                //不管成功还是失败 都需要关闭
                handleResult((BaseNewResult) resultObject);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                hideLoadingDialog();
                context.finish();
            }

            // The result is not checked: success and failure alike post the refresh event and
            // close. onError closes without posting.
            public void handleResult(BaseNewResult baseNewResult){
                hideLoadingDialog();
                //通知刷新日程列表
                EventBus.getDefault().post("refresh_schedule");
                context.finish();
            }
        });
    }

    /**
     * Receives every String posted on the default bus; only the exit key closes the page.
     */
    @Subscribe
    public void exitNoticeDialog(String flagStr){
        if("event_key_exit_notice_dialog".equals(flagStr)){
            context.finish();
        }
    }

    /**
     *  禁止音量键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed by returning true, so they mute the ring instead of changing
        // the system volume. Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                MediaVibrator.getInstance(context).mute();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                MediaVibrator.getInstance(context).mute();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * @desc 调整按钮的间距
     */
    private void adjustTimeButtonWidths(){
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) time5Text.getLayoutParams();
        // Button width is (w_280 - 4*w_20)/3, truncated. For example, 280px and 20px give
        // (280-80)/3 = 66px.
        params5.width = (int) ((context.getResources().getDimension(R.dimen.w_280)-context.getResources().getDimension(R.dimen.w_20)*4) /3);
        time5Text.setLayoutParams(params5);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) time10Text.getLayoutParams();
        params10.width = (int) ((context.getResources().getDimension(R.dimen.w_280)-context.getResources().getDimension(R.dimen.w_20)*4) /3) ;
        // The 10-minute, 20-minute, 1-hour and 3-hour buttons get a w_20 left gap. params10 and
        // params1Hour are each shared by two buttons, so those pairs always match.
        params10.leftMargin = (int) context.getResources().getDimension(R.dimen.w_20);
        time10Text.setLayoutParams(params10);
        time20Text.setLayoutParams(params10);
        LinearLayout.LayoutParams params30 = (LinearLayout.LayoutParams) time30Text.getLayoutParams();
        params30.width = (int) ((context.getResources().getDimension(R.dimen.w_280)-context.getResources().getDimension(R.dimen.w_20)*4) /3) ;
        time30Text.setLayoutParams(params30);
        LinearLayout.LayoutParams params1Hour = (LinearLayout.LayoutParams) time1HourText.getLayoutParams();
        params1Hour.width = (int) ((context.getResources().getDimension(R.dimen.w_280)-context.getResources().getDimension(R.dimen.w_20)*4) /3) ;
        params1Hour.leftMargin = (int) context.getResources().getDimension(R.dimen.w_20);
        time1HourText.setLayoutParams(params1Hour);
        time3HourText.setLayoutParams(params1Hour);
    }

    protected NoticePresenter createNoticePresenter() {
        // The presenter receives this activity as its PushNoticeView.
        return new NoticePresenter(this);
    }
}

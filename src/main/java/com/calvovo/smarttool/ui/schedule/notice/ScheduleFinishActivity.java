/*
 * Shows the alert screen when a scheduled item is due. It rings and/or vibrates according to the
 * user's notice setting, fetches a finish message from the server, and takes its title from an
 * alarm push or a schedule item passed in the intent extras. The finish button marks the item done
 * in one of two ways: child plan pushes use a direct server call, and everything else uses the
 * repository's finish toggle. It then posts EventBus refresh strings and usually closes. Results
 * that carry calendar marks open a sign dialog on another activity from the application's activity
 * list, and the again button returns to the start screen, carrying the push data when there is
 * any.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvovo.library.base.BaseTitleActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailPresenter;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.DailysoupDialog;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.necer.ncalendar.model.PlanBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ScheduleFinishActivity extends BaseTitleActivity {


    private TextView titleText;
    private TextView finishButton;
    private TextView againButton;
    /**
     * 任务完成提示文案
     */
    private TextView noticeText;

    /**
     * Item being completed. It is read from the schedule_bean extra, or rebuilt from pushBean in
     * completeItem, which replaces any value read from the extra.
     */
    private TodoUnitData todoUnit;
    /**
     * Alarm push read from the alarm_clock extra. When it is non-null it takes priority in
     * completeItem and is forwarded by the again button.
     */
    private PushBean pushBean;

    @Override
    protected int generateLayout() {
        return R.layout.activity_schedule_finish;
    }


    @Override
    protected void setUpDatas() {
        // 0：铃声，1：振动，2：铃声加振动
        int mode = UserPrefs.getDefaultInstance().getFoucesNoticeType();
        // Mode 0 stops any sound still playing, then schedules the finish tone one second later.
        // Mode 2 schedules the same tone without stopping first and vibrates at once. Any other
        // value gives no alert at all.
        if (mode == 0) {
            MediaVibrator.getInstance(context).stop();
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaVibrator.getInstance(context).play(R.raw.fouces_finish, false, false);
                }
            }, 1000);
        } else if (mode == 1) {
            // Vibrates only, with a duration argument of 5000 and no sound.
            TodoIconHelper.vibrateDevice(context, 5000);
        } else if (mode == 2) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaVibrator.getInstance(context).play(R.raw.fouces_finish, false, false);
                }
            }, 1000);
            TodoIconHelper.vibrateDevice(context, 5000);
        }
        // Runs asynchronously, so the notice text may be replaced after the title below is set.
        loadFinishNotice();
        // titleText must already be bound by setUpViews here. Both extras may be present; the
        // schedule_bean block runs second, so its short title overwrites the push title.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("alarm_clock")) {
            pushBean = getIntent().getExtras().getParcelable("alarm_clock");
            if (pushBean != null) {
                titleText.setText(pushBean.getTitle());
                // Relabels the finish button only for alarm pushes.
                finishButton.setText("完成日程");
            }
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("schedule_bean")) {
            todoUnit = (TodoUnitData) getIntent().getExtras().getSerializable("schedule_bean");
            if (todoUnit != null) {
                titleText.setText(todoUnit.getShorttitle());
            }
        }
    }

    @Override
    protected void setListenner() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither extra there is nothing to complete, so the button only posts the
                // exit event and closes.
                if (pushBean == null && todoUnit == null) {
                    EventBus.getDefault().post("event_key_exit_notice_dialog");
                    context.finish();
                    return;
                }
                completeItem();
            }
        });

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the start screen, passing the same push under the same key. Without
                // a push nothing is forwarded, even when a schedule item was given.
                if (pushBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("alarm_clock", pushBean);
                    startActivity(ScheduleStartActivity.class, bundle);
                    context.finish();
                } else {
                    startActivitywithnoBundle(ScheduleStartActivity.class);
                    context.finish();
                }

            }

        });
    }

    @Override
    protected void setUpViews() {
        titleText = (TextView) findViewById(R.id.schedule_title);
        finishButton = (TextView) findViewById(R.id.schedule_finish);
        againButton = (TextView) findViewById(R.id.schedule_agin);
        noticeText = (TextView) findViewById(R.id.tv_finish_notice);
    }

    private void completeItem() {

        if (pushBean != null) {
            todoUnit = new TodoUnitData();
            todoUnit.setId(pushBean.getId());
            todoUnit.setTodotime(pushBean.getTodotime());
            // Finish state 0 means a unit built from a push never takes the already-finished
            // shortcut below.
            todoUnit.setFinishstate(0);
            todoUnit.setTodotype(pushBean.getTodotype());
            todoUnit.setBlockid(pushBean.getBlockid());
            if ("todo".equals(pushBean.getSubtype())) {
                todoUnit.setDataType(TodoDataType.TYPE_TODO);
                if (pushBean != null && "p0".equals(pushBean.getIsparent())) {
                    todoUnit.setTodotype("p0");
                } else if (pushBean != null && "p1".equals(pushBean.getIsparent())) {
                    todoUnit.setTodotype("p1");
                }
            } else {
                todoUnit.setDataType(TodoDataType.TYPE_PLAN);
                if (pushBean != null && "p0".equals(pushBean.getIsparent())) {
                    todoUnit.setPlansubtype("p0");
                } else if (pushBean != null && "p1".equals(pushBean.getIsparent())) {
                    todoUnit.setPlansubtype("p1");
                    todoUnit.setSubid(pushBean.getSubid());
                }
            }

        }
        if (todoUnit != null) {
            // A schedule item already in state 1 needs no change, so the screen just closes
            // without posting events.
            if (todoUnit.getFinishstate() == 1) {

                context.finish();
                return;
            }
            //子日程的处理
            if (pushBean != null && "p1".equals(pushBean.getIsparent()) && "plan".equals(pushBean.getSubtype())) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("planid", pushBean.getId() + "");
                if (!TextUtils.isEmpty(pushBean.getBlockid())) {
                    map1.put("blockid", pushBean.getBlockid() + "");
                }
                map1.put("todotime", new DateTime(pushBean.getTodotime()).toString("HHmm"));
                map1.put("checkday", new DateTime(pushBean.getTodotime()).toString("yyyyMMdd"));
                if ("p1".equals(pushBean.getIsparent())) {
                    map1.put("subid", pushBean.getSubid() + "");
                }
                map1.put("finishstate", 1);
                Map<String, String> params = RequestParams.buildParams(ApiCode.PlanTodoChildPushFinish.getNo(), JsonUtils.getInstance().getGson().toJson(map1), null, null);

                // The request and the flatMap body run on the application's scheduler. Only the
                // final subscriber switches to the main thread, because it shows dialogs and
                // finishes the activity.
                SmartToolApplication.getLoginNetClient().fetchPlanState(params).getObservable().subscribeOn(SmartToolApplication.getScheduler()).observeOn(SmartToolApplication.getScheduler()).flatMap(new Func1<BaseNewResult<PlanStateData>, Observable<HashMap<String, PlanBean>>>() {
                    @Override
                    public Observable<HashMap<String, PlanBean>> call(final BaseNewResult<PlanStateData> baseResult) {
                        return Observable.create(new Observable.OnSubscribe<HashMap<String, PlanBean>>() {
                            @Override
                            public void call(Subscriber<? super HashMap<String, PlanBean>> subscriber) {
                                if (baseResult.isSuccessful()) {
                                    // On success the home-screen widget is asked to refresh
                                    // through an explicit broadcast to ScheduleAppWidget.
                                    Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                    intent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                                    SmartToolApplication.getInstance().sendBroadcast(intent);
                                    ResultData<PlanStateData> resultData = baseResult.getData();
                                    if (resultData != null) {
                                        PlanStateData data = resultData.getResult();
                                        if (data != null) {
                                            // The returned state is stored locally: inserted when
                                            // no row exists for its planid and checkday, updated
                                            // otherwise.
                                            PlanStateData localdata = PlanRepositoryImpl.getInstance().getPlanState(data.getPlanid(), data.getCheckday());
                                            if (localdata == null) {
                                                data.insert();
                                            } else {
                                                data.update();
                                            }

                                            // A returned state of 0 means the plan is not
                                            // finished, so no calendar marks are built and null is
                                            // emitted.
                                            if (data.getFinishstate() == 0) {
                                                subscriber.onNext(null);
                                                return;
                                            }
                                        }
                                    }
                                    DateTime date = new DateTime(pushBean.getTodotime());
                                    DateTime minDay = date.withDayOfMonth(1).withTimeAtStartOfDay();
                                    DateTime maxDay = date.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
                                    List<PlanBasicData> planBasicDatas = TodoPlanRepository.getInstance().queryPlans(pushBean.getId(), -1, -1, minDay.getMillis(), maxDay.getMillis());
                                    if (planBasicDatas != null && planBasicDatas.size() > 0) {
                                        Map<String, List<PlanBasicData>> maps = PlanDetailPresenter.groupPlansByDate(planBasicDatas);
                                        // The raw cast lets the mark result be read as nested
                                        // maps; only the entry under the "calender_map" key is
                                        // emitted.
                                        Map<String, HashMap<String, PlanBean>> calendarDataMap = (Map) PlanDetailPresenter.buildCalendarMarks(maps);
                                        if (calendarDataMap != null && calendarDataMap.keySet().size() > 0) {
                                            subscriber.onNext(calendarDataMap.get("calender_map"));
                                        } else {
                                            subscriber.onNext(null);
                                        }
                                    } else {
                                        subscriber.onNext(null);
                                    }
                                } else {
                                    // A failed response emits null, and the subscriber still posts
                                    // refresh events and closes the screen.
                                    subscriber.onNext(null);
                                }
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showCalendarPlans((HashMap<String, PlanBean>) o);
                    }

                    // Errors are ignored here, so on failure the activity stays open and no
                    // refresh events are posted.
                    @Override
                    public void onError(NetErrors.ApiException e) {
                    }

                    // Shows the sign dialog only for a non-empty mark map; a null or empty map
                    // skips it. In every case it then posts the two refresh events and closes this
                    // activity. The dialog is hosted by the second-to-last entry of the
                    // application's activity list rather than by this activity, and it is built
                    // from the locally stored plan for the push id.
                    private void showCalendarPlans(HashMap<String, PlanBean> result) {
                        if (result != null && result.keySet().size() > 0) {
                            final PlanBasicData plan = PlanRepositoryImpl.getInstance().getPlan(pushBean.getId());
                            final PlanSignDialog dialog = new PlanSignDialog((Context) SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2), new TodoUnitData(plan), new DateTime(pushBean.getTodotime()));
                            dialog.show();
                            dialog.setDate(new DateTime(pushBean.getTodotime()));
                            dialog.setPlans(result);
                            dialog.setDetailClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("plan_data", plan);
                                    Intent intent = new Intent(context, PlanDetailActivity.class);
                                    // Opens the plan detail with the stored plan under plan_data,
                                    // then dismisses the dialog.
                                    startActivity(PlanDetailActivity.class, bundle);
                                    dialog.dismiss();
                                }
                            });
                        }
                        EventBus.getDefault().post("refresh_schedule");
                        EventBus.getDefault().post("event_key_refresh_daysummary_list");
                        context.finish();
                    }
                });
            } else {
                TodoPlanRepository.getInstance().toggleFinishState(todoUnit, new DateTime(todoUnit.getTodotime()), context).subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        handleFinishResult((UserCheckResultNew) obj);
                    }

                    private void handleFinishResult(UserCheckResultNew userResult) {
                        switch (userResult.getType()) {
                            // With marks, a plan sign shows the dialog on the second-to-last
                            // activity, posts all three events and closes. Without marks it posts
                            // the same events but closes only when the parent is reported
                            // finished.
                            case UserCheckResultNew.TYPE_PLAN_SIGN:
                                HashMap<String, PlanBean> result = userResult.getDatas();
                                if (result != null && result.keySet().size() > 0) {
                                    final PlanSignDialog dialog = new PlanSignDialog((Context) SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2), todoUnit, new DateTime(todoUnit.getTodotime()));
                                    dialog.show();
                                    dialog.setDate(new DateTime(todoUnit.getTodotime()));
                                    dialog.setPlans(result);
                                    dialog.setDetailClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("plan_data", todoUnit.getPlanBasicData());
                                            startActivity(PlanDetailActivity.class, bundle);
                                            dialog.dismiss();
                                        }
                                    });
                                    EventBus.getDefault().post("refresh_schedule");
                                    EventBus.getDefault().post("event_key_refresh_daysummary_list");
                                    EventBus.getDefault().post("event_key_exit_notice_dialog");
                                    context.finish();
                                } else {
                                    EventBus.getDefault().post("refresh_schedule");
                                    EventBus.getDefault().post("event_key_refresh_daysummary_list");
                                    EventBus.getDefault().post("event_key_exit_notice_dialog");
                                    if (userResult.isParentFinish()) {
                                        context.finish();
                                    }
                                }
                                break;
                            // A child schedule sign only refreshes the schedule; the screen stays
                            // open.
                            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                EventBus.getDefault().post("refresh_schedule");
                                break;
                            // Any other result type posts every refresh event and closes.
                            default:
                                EventBus.getDefault().post("refresh_schedule");
                                EventBus.getDefault().post("event_key_refresh_daysummary_list");
                                EventBus.getDefault().post("event_key_exit_notice_dialog");
                                context.finish();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        context.finish();
                    }
                });
            }
        }
    }

    /**
     * Requests the focustext dictionary entry and, on success, shows its "text" value. An empty or
     * missing value, or any error, leaves the layout's default notice in place.
     */
    private void loadFinishNotice() {
        Map<String, Object> map = new HashMap<>();
        map.put("dictcode", "focustext");
        Map<String, String> params = RequestParams.buildParams(ApiCode.FoucesFinish.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleFinishNotice((BaseNewResult<Map<String, String>>) o);

            }

            private void handleFinishNotice(BaseNewResult<Map<String, String>> result) {
                if (result.isSuccessful()) {
                    ResultData<Map<String, String>> resultData = result.getData();
                    if (resultData != null && resultData.getResult() != null) {
                        String text = resultData.getResult().get("text");
                        if (!TextUtils.isEmpty(text)) {
                            noticeText.setText(text);
                        }
                    }

                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }
        });
    }

    /**
     * Fetches the user configuration and shows a DailysoupDialog built from the config's
     * getTemplateEverydayOne value. The dialog is hosted by the second-to-last activity of the
     * application's list, and only when that list has at least two entries. A failed response
     * shows the server message as a short toast, and network errors are ignored.
     */
    public void showHomeFinishDialog() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetUserConfigure.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchHomeFinishConfig(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleConfigResult((BaseNewResult<HomeFinishConfig>) o);

            }

            @Override
            public void onError(NetErrors.ApiException e) {

            }

            private void handleConfigResult(BaseNewResult<HomeFinishConfig> result) {
                if (result.isSuccessful()) {
                    if (result.getData() != null && result.getData().getResult() != null) {
                        HomeFinishConfig config = result.getData().getResult();
                        if (SmartToolApplication.getInstance().getActivities() != null && SmartToolApplication.getInstance().getActivities().size() - 2 >= 0) {
                            DailysoupDialog dialog = new DailysoupDialog((Context) SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size() - 2), config.getTemplateEverydayOne());
                            dialog.show();
                        }

                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }

            }
        });
    }


}

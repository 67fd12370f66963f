package com.calvovo.smarttool.ui.schedule.notice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.FoucesRingBean;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.PlanSubId;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.PushNoticeChildBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailPresenter;
import com.calvovo.smarttool.ui.schedule.notice.adapter.NoticeGroupItem;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.model.PlanBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NoticePresenter extends BasePresenter<PushNoticeContract.PushNoticeView>
        implements PushNoticeContract.PushNoticePresenter {

    /**
     * Handler bound to the main looper. The sign flows run their flatMap bodies on the application
     * scheduler, so row redraws and toasts raised inside those bodies are posted through this
     * handler to reach the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default constructor
     *
     * @param view view
     */
    public NoticePresenter(PushNoticeContract.PushNoticeView view) {
        // Passes the view up to BasePresenter; the callbacks below read it through the inherited
        // view field and check it for null before use, because a response can arrive after the
        // screen has gone.
        super(view);
    }

    @Override
    public void finishPushNotice(PushBean bean) {
        Map<String, String> datas = new HashMap<>();
        datas.put("type", bean.getSubtype());
        datas.put("id", "" + bean.getId());
        // blockid is added only when non-empty, so a null or empty block id leaves the key out of
        // the JSON altogether instead of sending a blank value.
        if (!TextUtils.isEmpty(bean.getBlockid())) {
            datas.put("blockid", bean.getBlockid());
        }
        datas.put("todotype", bean.getTodotype());
        if ("plan".equals(bean.getSubtype())) {
            if (TextUtils.isEmpty(bean.getOtododate())) {
                datas.put("tododate", new DateTime(bean.getTodotime()).toString("yyyyMMdd"));
                datas.put("todotime", new DateTime(bean.getTodotime()).toString("HHmm"));
            } else {
                // Otherwise the original date and time strings are sent unchanged, so they must
                // already be in the same yyyyMMdd and HHmm shape the server expects.
                datas.put("tododate", bean.getOtododate());
                datas.put("todotime", bean.getOtodotime());
            }
        }

        // The map becomes the JSON body of an ApiCode.GetChildLIst request; the last two
        // buildParams arguments are passed as null.
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetChildLIst.getNo(),
                JsonUtils.getInstance().getGson().toJson(datas), null, null);
        SmartToolApplication.getLoginNetClient()
                .fetchPushNoticeChild(params).subscribe(new ApiSubscriber<BaseNewResult<PushNoticeChildBean>>() {
                    @Override
                    public void onNext(BaseNewResult<PushNoticeChildBean> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException throwable) {
                        ToastUtils.showShortToast(throwable.getMessage());
                    }

                    public void handleResult(BaseNewResult<PushNoticeChildBean> result) {
                        // A failed result shows the server message as a short toast. A successful
                        // one reaches the view only when the data, its inner result and the view
                        // are all present, so an empty payload is dropped without any message.
                        if (result.isSuccessful()) {
                            if (result != null && result.getData() != null && result.getData().getResult() != null && view != null) {
                                view.showPushNotice(result);
                            }
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    public void finishAllSubTasks(final PushBean bean, final NoticeGroupItem noticeGroupItem, final BaseActivity activity) {
        String id = bean.getId() + "";
        // 处理子任务列表
        String sonlist = "";
        if (noticeGroupItem.getData() != null && noticeGroupItem.getData().size() > 0) {
            sonlist = JsonUtils.getInstance().getGson().toJson(noticeGroupItem.getData()).toString();
        }

        Map<String, String> datas = new HashMap<>();
        datas.put("id", "" + id);
        datas.put("sonlist", sonlist);
        datas.put("isall", "1");

        Map<String, String> params = RequestParams.buildParams(ApiCode.TodoDataFinish.getNo(),
                JsonUtils.getInstance().getGson().toJson(datas), null, null);
        // Network errors show a toast only when a context is set; when the result is not
        // successful nothing is shown and the activity stays open.
        SmartToolApplication.getLoginNetClient()
                .submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException throwable) {
                        ToastUtils.showShortToastIfContextSet(throwable.getMessage());
                    }

                    public void handleResult(BaseNewResult result) {
                        if (result.isSuccessful()) {
                            // The broadcast is addressed explicitly to ScheduleAppWidget so that
                            // only the home-screen widget receives it and redraws with the new
                            // finish state.
                            Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                            intent.setComponent(new ComponentName(SmartToolApplication.getInstance()
                                                                          .getApplicationContext(),
                                                                  ScheduleAppWidget.class));
                            SmartToolApplication.getInstance().sendBroadcast(intent);

                            // update the local resource
                            TodoData data = TodoPlanRepository.getInstance().getLocalTodo(bean.getId());
                            // The parent is looked up in the local store by the push bean's id.
                            // Only when it exists are the parent and every subtodo stored under
                            // its id set to finishstate 1 and saved, so subtodos are never written
                            // when the parent record is missing.
                            if (data != null) {
                                data.setFinishstate(1);
                                data.update();
                                List<TodoData> datas = TodoPlanRepository.getInstance().getSubTodos(data.getId());
                                if (datas != null && datas.size() > 0) {
                                    for (TodoData entity : datas) {
                                        entity.setFinishstate(1);
                                        entity.update();
                                    }
                                }
                            }
                            // These two string events ask the schedule and day-summary screens to
                            // reload; they are posted before finish so listeners pick up the
                            // change while this screen closes.
                            EventBus.getDefault().post("refresh_schedule");
                            EventBus.getDefault().post("event_key_refresh_daysummary_list");
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * Toggles one child item of a notice between finished and unfinished. When finishing this
     * child would leave no other unfinished child, the request instead targets the parent with the
     * whole child list so the server finishes the group, and the activity closes; otherwise only
     * the child flips and its row is redrawn.
     */
    @Override
    public void handleChildItem(final List<PushNoticeChildBean.ChildBean> datas, final PushNoticeChildBean.ChildBean bean, final PushBean pushBean, final int position,
                                final NoticeGroupItem noticeGroupItem,
                                final BaseActivity activity) {
        // 如果全部完成把父元素和sonlist传进去
        boolean isFinishAll = true;
        // The scan skips the tapped child itself, and isFinishAll stays true only when every other
        // child has a nonzero finishstate. Example: children A=0, B=1, C=1; a tap on A gives true,
        // while a tap on B gives false because A is still 0. An empty list also gives true.
        for (PushNoticeChildBean.ChildBean childBean : datas) {
            if (childBean.getFinishstate() == 0 && bean.getId() != childBean.getId()) {
                isFinishAll = false;
                break;
            }
        }
        // checkNew only records which branch was chosen, so the success handler can read the same
        // decision back later.
        UserCheckResultNew checkNew = new UserCheckResultNew();
        String id = "";
        String sonList = "";
        // The parent path also needs the tapped child to be unfinished; unchecking a finished
        // child always takes the common path with the child's own id and an empty sonlist, even
        // when every other child is done.
        if (isFinishAll && bean.getFinishstate() == 0) {
            id = pushBean.getId() + "";
            sonList = JsonUtils.getInstance().getGson().toJson(datas).toString();
            checkNew.setType(UserCheckResultNew.TYPE_PARENT_FINISH);
        } else {
            id = bean.getId() + "";
            checkNew.setType(UserCheckResultNew.TYPE_COMMON);
        }

        Map<String, String> requestData = new HashMap<>();
        requestData.put("id", "" + id);
        requestData.put("sonlist", sonList);

        Map<String, String> params;
        // 已完成则改为未完成，否则标记完成
        if (bean.getFinishstate() == 1) {
            // A child at 1 goes to the unfinish endpoint and any other value to the finish
            // endpoint; the id and sonlist payload is built the same way in both cases.
            params = RequestParams.buildParams(ApiCode.TodoDataUnFinish.getNo(), JsonUtils.getInstance().getGson().toJson(requestData), null, null);
        } else {
            params = RequestParams.buildParams(ApiCode.TodoDataFinish.getNo(), JsonUtils.getInstance().getGson().toJson(requestData), null, null);
        }
        SmartToolApplication.getLoginNetClient()
                .submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
                    @Override
                    public void onNext(BaseNewResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException throwable) {
                        ToastUtils.showShortToastIfContextSet(throwable.getMessage());
                    }

                    public void handleResult(BaseNewResult result) {
                        if (result.isSuccessful()) {
                            Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                            intent.setComponent(new ComponentName(SmartToolApplication.getInstance()
                                                                          .getApplicationContext(),
                                                                  ScheduleAppWidget.class));
                            SmartToolApplication.getInstance().sendBroadcast(intent);

                            if (checkNew.getType() == UserCheckResultNew.TYPE_COMMON) {
                                // update the local resource
                                TodoData data = TodoPlanRepository.getInstance().getLocalTodo(bean.getId());
                                if (data != null) {
                                    data.setFinishstate(data.getFinishstate() == 1 ? 0 : 1);
                                    data.update();
                                }
                                bean.setFinishstate(bean.getFinishstate() == 1 ? 0 : 1);
                                noticeGroupItem.notifyItemChanged(position);
                            } else if (UserCheckResultNew.TYPE_PARENT_FINISH == checkNew.getType()) {
                                // update the local resource
                                TodoData data = TodoPlanRepository.getInstance().getLocalTodo(pushBean.getId());
                                // update the local resource
                                TodoData sonData = TodoPlanRepository.getInstance().getLocalTodo(bean.getId());
                                // Parent path: the local parent and the tapped child are set to 1.
                                // The other children are not written here, because the scan found
                                // them already finished in the list.
                                if (data != null) {
                                    data.setFinishstate(1);
                                    data.update();
                                }
                                if (sonData != null) {
                                    sonData.setFinishstate(1);
                                    sonData.update();
                                }
                                // After a parent finish the schedule and day-summary screens are
                                // told to reload, and this screen closes since the whole group is
                                // done.
                                EventBus.getDefault().post("refresh_schedule");
                                EventBus.getDefault().post("event_key_refresh_daysummary_list");
                                activity.finish();
                            }
                        } else {
                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Signs in or cancels the sign-in of one plan sub-item for a day. An unfinished child goes to
     * PlanSign and a finished one to PlanSignCancel. A cancel updates the row in place, while a
     * sign may go on to show the month sign-in calendar and then close the activity.
     */
    public void togglePlanSign(final PushBean pushBean, final PushNoticeChildBean.ChildBean bean, final DateTime signCalender, final int position,
                               final NoticeGroupItem noticeGroupItem, final BaseActivity activity) {
        //打卡接口参数
        Map<String, Object> signDatas = new HashMap<>();
        signDatas.put("planid", pushBean.getId() + "");
        // blockid is joined with an empty string, so a null block id is sent as the text "null"
        // rather than being left out.
        signDatas.put("blockid", pushBean.getBlockid() + "");
        if (TextUtils.isEmpty(pushBean.getOtododate())) {
            signDatas.put("todotime", signCalender.toString("HHmm"));
            signDatas.put("checkday", signCalender.toString("yyyyMMdd"));
        } else {
            signDatas.put("todotime", pushBean.getOtodotime());
            signDatas.put("checkday", pushBean.getOtododate());
        }
        // Only the tapped child's id goes into subidlist, as a one-element JSON array of PlanSubId
        // entries.
        List<PlanSubId> subIdList = new ArrayList<>();
        PlanSubId id = new PlanSubId();
        id.setSubid(bean.getId() + "");
        subIdList.add(id);
        signDatas.put("subidlist", JsonUtils.getInstance().getGson().toJson(subIdList).toString());

        // finishstate carries the target state as an integer in the JSON: 1 when signing an
        // unfinished child, 0 when cancelling a finished one.
        signDatas.put("finishstate", bean.getFinishstate() == 0 ? 1 : 0);

        Map<String, String> params = null;
        if (bean.getFinishstate() == 0)
            params = RequestParams.buildParams(ApiCode.PlanSign.getNo(), JsonUtils.getInstance().getGson().toJson(signDatas), null, null);
        else
            params = RequestParams.buildParams(ApiCode.PlanSignCancel.getNo(), JsonUtils.getInstance().getGson().toJson(signDatas), null, null);

        // The observable is created once and subscribed in one of two ways depending on the
        // direction of the toggle.
        ApiObservable<BaseNewResult<PlanStateData>> observable = SmartToolApplication.getLoginNetClient()
                .fetchPlanState(params);


        // Cancel path: on success the returned plan state is stored, the child flips, and its row
        // is redrawn without leaving the screen. A success with no data or no inner result leaves
        // the row unchanged, and a failed result shows nothing.
        if (bean.getFinishstate() == 1) {
            observable.subscribe(new ApiSubscriber<BaseNewResult<PlanStateData>>() {
                @Override
                public void onNext(BaseNewResult<PlanStateData> result) {
                    handleResult(result);
                }

                @Override
                public void onError(NetErrors.ApiException throwable) {
                    ToastUtils.showShortToastIfContextSet(throwable.getMessage());
                }

                public void handleResult(final BaseNewResult<PlanStateData> result) {
                    if (result.isSuccessful()) {
                        Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                        intent.setComponent(new ComponentName(SmartToolApplication.getInstance()
                                                                      .getApplicationContext(),
                                                              ScheduleAppWidget.class));
                        SmartToolApplication.getInstance().sendBroadcast(intent);
                        ResultData<PlanStateData> data = result.getData();
                        if (data != null) {
                            PlanStateData stateData = data.getResult();
                            if (stateData != null) {
                                // Upsert keyed by plan id and check day: the server's plan state
                                // is inserted when no local row exists, and otherwise overwrites
                                // the existing one.
                                if (PlanRepositoryImpl.getInstance().getPlanState(stateData.getPlanid(), stateData.getCheckday()) == null) {
                                    stateData.insert();
                                } else {
                                    stateData.update();
                                }
                                bean.setFinishstate(bean.getFinishstate() == 0 ? 1 : 0);
                                noticeGroupItem.notifyItemChanged(position);
                            }
                        }
                    }
                }
            });
        } else {
            // Sign path: subscription and the flatMap body both run on the application scheduler,
            // so the broadcast and database work stay off the main thread; the final observeOn
            // delivers the emitted map to the main thread for the dialog.
            observable.getObservable().subscribeOn(SmartToolApplication.getScheduler()).observeOn(SmartToolApplication.getScheduler()).
                    flatMap(new Func1<BaseNewResult<PlanStateData>, Observable<HashMap<String, PlanBean>>>() {
                        @Override
                        public Observable<HashMap<String, PlanBean>> call(final BaseNewResult<PlanStateData> result) {

                            // Each branch emits at most one value, a calendar mark map or null,
                            // which decides whether the dialog is shown. onCompleted is never
                            // called, and the failure branch and the not-yet-finished branch emit
                            // nothing, so showCalendar does not run for them.
                            return Observable.create(new Observable.OnSubscribe<HashMap<String, PlanBean>>() {
                                @Override
                                public void call(Subscriber<? super HashMap<String, PlanBean>> subscriber) {
                                    if (result.isSuccessful()) {
                                        Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                        intent.setComponent(new ComponentName(SmartToolApplication.getInstance()
                                                                                      .getApplicationContext(),
                                                                              ScheduleAppWidget.class));
                                        SmartToolApplication.getInstance().sendBroadcast(intent);
                                        ResultData<PlanStateData> data = result.getData();
                                        if (data != null) {
                                            PlanStateData stateData = data.getResult();
                                            if (stateData != null) {
                                                if (PlanRepositoryImpl.getInstance().getPlanState(stateData.getPlanid(), stateData.getCheckday()) == null) {
                                                    stateData.insert();
                                                } else {
                                                    stateData.update();
                                                }
                                            }
                                            // When the returned state is not 1, the sign counts as
                                            // a plain toggle: the child flips, its row is redrawn
                                            // through mainHandler because this code is off the
                                            // main thread, and the method returns before the month
                                            // lookup, keeping the screen open.
                                            if (stateData.getFinishstate() != 1) {
                                                bean.setFinishstate(bean.getFinishstate() == 0 ? 1 : 0);
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        noticeGroupItem.notifyItemChanged(position);
                                                    }
                                                });
                                                return;
                                            }
                                            // When the day reports finished, the activity is
                                            // finished here and the month lookup below then
                                            // decides whether a calendar map is emitted.
                                            activity.finish();
                                        }

                                        // The range spans the whole month of signCalender: start
                                        // is the first of the month at the start of the day, and
                                        // end is one millisecond before the next month's first
                                        // day. For a 30-day month, end is the 30th at
                                        // 23:59:59.999.
                                        DateTime start = signCalender.withDayOfMonth(1).withTimeAtStartOfDay();
                                        DateTime end = signCalender.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
                                        // Loads this plan's locally stored records within that
                                        // month range; multiplying by 1l widens the id to long for
                                        // queryPlans.
                                        List<PlanBasicData> plans = TodoPlanRepository.getInstance().queryPlans(pushBean.getId() * 1l, -1, -1, start.getMillis(), end.getMillis());
                                        if (plans != null && plans.size() > 0) {
                                            // Plans grouped by date feed both the calendar marks
                                            // and the per-day lookup; only the "calender_map"
                                            // entry of the marks map is ever emitted.
                                            LinkedHashMap<String, List<PlanBasicData>> maps = PlanDetailPresenter.groupPlansByDate(plans);
                                            Map daySign = PlanDetailPresenter.buildCalendarMarks(maps);
                                            if (maps != null) {
                                                List<PlanBasicData> dayPlans = PlanDetailPresenter.getPlansForDate(signCalender, maps);
                                                // Only the plans of the sign day are checked, and
                                                // any with finishstate 0 suppresses the calendar by
                                                // emitting null. An empty day list counts as all
                                                // finished.
                                                boolean allFinished = true;
                                                for (PlanBasicData plan : dayPlans) {
                                                    if (plan.getFinishstate() == 0) {
                                                        allFinished = false;
                                                        break;
                                                    }
                                                }
                                                // 当天还有未完成的计划时不弹出打卡日历
                                                if (!allFinished) {
                                                    subscriber.onNext(null);
                                                    return;
                                                }

                                                // A non-empty marks map yields its "calender_map"
                                                // entry, cast unchecked to HashMap<String,
                                                // PlanBean>. An empty or null one yields null, which
                                                // still reaches showCalendar and its refresh events
                                                // and finish.
                                                if (daySign != null && daySign.keySet().size() > 0) {
                                                    subscriber.onNext((HashMap<String, PlanBean>) daySign.get("calender_map"));
                                                    return;
                                                }
                                                subscriber.onNext(null);
                                                return;
                                            }
                                            subscriber.onNext(null);
                                        } else {
                                            subscriber.onNext(null);
                                        }
                                    } else {
                                        // A failed result is shown as a toast on the main thread,
                                        // and because nothing is emitted, showCalendar never runs
                                        // and the activity stays open.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToastIfContextSet(result.getMsg());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<HashMap<String, PlanBean>>() {
                        @Override
                        public void onNext(final HashMap<String, PlanBean> map) {
                            showCalendar(map);
                        }

                        // Errors reaching this final subscriber are discarded without any toast.
                        @Override
                        public void onError(NetErrors.ApiException throwable) {

                        }

                        // activity.finish() runs right after the dialog is shown, so the dialog
                        // takes as its context the entry second from the end of getActivities().
                        // That lookup needs at least two entries in the list. The refresh events
                        // and finish at the end run whether or not a dialog was shown, including
                        // when map is null.
                        public void showCalendar(HashMap<String, PlanBean> map) {
                            if (map != null && map.keySet().size() > 0) {
                                PlanBasicData data = PlanRepositoryImpl.getInstance().getPlan(pushBean.getId());
                                PlanSignDialog signDialog = new PlanSignDialog((Context) SmartToolApplication.getInstance().getActivities()
                                                                                       .get(SmartToolApplication.getInstance().getActivities()
                                                                                                    .size() - 2),
                                                                               new TodoUnitData(data),
                                                                               new DateTime((pushBean.getTodotime())));
                                signDialog.show();
                                signDialog.setDate(new DateTime(pushBean.getTodotime()));
                                signDialog.setPlans(map);
                                // Tapping the detail entry opens PlanDetailActivity through the
                                // BaseActivity helper with the plan parcelled under "plan_data",
                                // then dismisses the dialog.
                                signDialog.setDetailClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("plan_data", data);
                                        Intent intent = new Intent(activity, PlanDetailActivity.class);
                                        activity.startActivity(PlanDetailActivity.class, bundle);
                                        signDialog.dismiss();
                                    }
                                });

                            }
                            EventBus.getDefault().post("refresh_schedule");
                            EventBus.getDefault().post("event_key_refresh_daysummary_list");
                            activity.finish();
                        }
                    });
        }
    }

    /**
     * Signs a whole plan for one day in a single PlanSign call with isall "1" and finishstate "1",
     * then follows the same month-calendar flow as the sign path of togglePlanSign. Every field is
     * a string here, whereas togglePlanSign sends finishstate as a JSON number.
     */
    public void finishWholePlan(final PushBean pushBean, final DateTime signCalender, final NoticeGroupItem noticeGroupItem,
                                final BaseActivity activity) {
        //打卡接口参数
        Map<String, String> signDatas = new HashMap<>();
        signDatas.put("planid", pushBean.getId() + "");
        signDatas.put("blockid", pushBean.getBlockid() + "");
        if (TextUtils.isEmpty(pushBean.getOtododate())) {
            signDatas.put("todotime", signCalender.toString("HHmm"));
            signDatas.put("checkday", signCalender.toString("yyyyMMdd"));
        } else {
            signDatas.put("todotime", pushBean.getOtodotime());
            signDatas.put("checkday", pushBean.getOtododate());
        }
        signDatas.put("isall", "1");
        signDatas.put("finishstate", "1");

        Map<String, String> params = RequestParams.buildParams(ApiCode.PlanSign.getNo(), JsonUtils.getInstance().getGson().toJson(signDatas), null, null);
        // Runs on the application scheduler for the broadcast, the upsert and the month query, and
        // moves to the main thread only for the dialog.
        SmartToolApplication.getLoginNetClient().fetchPlanState(params)
                .getObservable().subscribeOn(SmartToolApplication.getScheduler()).observeOn(SmartToolApplication.getScheduler()).
                flatMap(new Func1<BaseNewResult<PlanStateData>, Observable<HashMap<String, PlanBean>>>() {
                    @Override
                    public Observable<HashMap<String, PlanBean>> call(final BaseNewResult<PlanStateData> result) {

                        return Observable.create(new Observable.OnSubscribe<HashMap<String, PlanBean>>() {
                            @Override
                            public void call(Subscriber<? super HashMap<String, PlanBean>> subscriber) {
                                if (result.isSuccessful()) {
                                    Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                    intent.setComponent(new ComponentName(SmartToolApplication.getInstance()
                                                                                  .getApplicationContext(),
                                                                          ScheduleAppWidget.class));
                                    SmartToolApplication.getInstance().sendBroadcast(intent);
                                    ResultData<PlanStateData> data = result.getData();
                                    if (data != null) {
                                        PlanStateData stateData = data.getResult();
                                        if (stateData != null) {
                                            if (PlanRepositoryImpl.getInstance().getPlanState(stateData.getPlanid(), stateData.getCheckday()) == null) {
                                                stateData.insert();
                                            } else {
                                                stateData.update();
                                            }
                                            // A returned state of 0 means the day is still open,
                                            // so null is emitted and showCalendar only posts the
                                            // refresh events and finishes the activity. When data
                                            // or its inner result is null, control falls through
                                            // to the month lookup instead.
                                            if (stateData.getFinishstate() == 0) {
                                                subscriber.onNext(null);
                                                return;
                                            }
                                        }
                                    }

                                    // Same month window as togglePlanSign, from the first of
                                    // signCalender's month to one millisecond before the next; the
                                    // cast widens the id to long.
                                    DateTime start = signCalender.withDayOfMonth(1).withTimeAtStartOfDay();
                                    DateTime end = signCalender.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
                                    List<PlanBasicData> plans = TodoPlanRepository.getInstance().queryPlans((long) pushBean.getId(), -1, -1, start.getMillis(), end.getMillis());
                                    if (plans != null && plans.size() > 0) {
                                        LinkedHashMap<String, List<PlanBasicData>> maps = PlanDetailPresenter.groupPlansByDate(plans);
                                        Map daySign = PlanDetailPresenter.buildCalendarMarks(maps);
                                        // As in togglePlanSign, the calendar is emitted only when
                                        // every plan on the sign day is finished and the marks map
                                        // is non-empty; each other case emits null.
                                        if (maps != null) {
                                            List<PlanBasicData> dayPlans = PlanDetailPresenter.getPlansForDate(signCalender, maps);
                                            boolean allFinished = true;
                                            for (PlanBasicData plan : dayPlans) {
                                                if (plan.getFinishstate() == 0) {
                                                    allFinished = false;
                                                    break;
                                                }
                                            }
                                            // 当天还有未完成的计划时不弹出打卡日历
                                            if (!allFinished) {
                                                subscriber.onNext(null);
                                                return;
                                            }

                                            if (daySign != null && daySign.keySet().size() > 0) {
                                                subscriber.onNext((HashMap<String, PlanBean>) daySign.get("calender_map"));
                                                return;
                                            }
                                            subscriber.onNext(null);
                                            return;
                                        }
                                        subscriber.onNext(null);
                                    } else {
                                        subscriber.onNext(null);
                                    }
                                } else {
                                    // A failed result is shown as a toast on the main thread;
                                    // nothing is emitted, so the activity stays open.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShortToastIfContextSet(result.getMsg());
                                        }
                                    });
                                }
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HashMap<String, PlanBean>>() {
                    @Override
                    public void onNext(final HashMap<String, PlanBean> map) {
                        showCalendar(map);
                    }

                    @Override
                    public void onError(NetErrors.ApiException throwable) {

                    }

                    public void showCalendar(HashMap<String, PlanBean> map) {
                        if (map != null && map.keySet().size() > 0) {
                            PlanBasicData data = PlanRepositoryImpl.getInstance().getPlan(pushBean.getId());
                            PlanSignDialog signDialog = new PlanSignDialog((Context) SmartToolApplication.getInstance().getActivities()
                                                                                   .get(SmartToolApplication.getInstance().getActivities()
                                                                                                .size() - 2),
                                                                           new TodoUnitData(data),
                                                                           new DateTime(pushBean.getTodotime()));
                            signDialog.show();
                            signDialog.setDate(new DateTime(pushBean.getTodotime()));
                            signDialog.setPlans(map);
                            signDialog.setDetailClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("plan_data", data);
                                    new Intent(activity, PlanDetailActivity.class);
                                    activity.startActivity(PlanDetailActivity.class, bundle);
                                    signDialog.dismiss();
                                }
                            });
                        }
                        EventBus.getDefault().post("refresh_schedule");
                        EventBus.getDefault().post("event_key_refresh_daysummary_list");
                        activity.finish();
                    }
                });
    }

    @Override
    public void loadPushNotice() {
        // Asks for the user configuration with no request body; on success the result goes to
        // view.showHomeFinishConfig when a view is present, a failed result shows its message, and
        // network errors are ignored.
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetUserConfigure.getNo(), null, null,
                null);
        SmartToolApplication.getLoginNetClient()
                .fetchHomeFinishConfig(params).subscribe(new ApiSubscriber<BaseNewResult<HomeFinishConfig>>() {
                    @Override
                    public void onNext(BaseNewResult<HomeFinishConfig> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(NetErrors.ApiException throwable) {
                    }

                    public void handleResult(BaseNewResult<HomeFinishConfig> result) {
                        if (result.isSuccessful()) {
                            if (view != null) {
                                view.showHomeFinishConfig(result);
                            }
                        } else {
                            ToastUtils.showShortToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Plays the alert chosen in preferences for schedule notices: vibration, silence, or a sound.
     * A null notice skips everything; the notice itself is not read beyond that check.
     */
    public void playFocusRingSound(final PushBean data, Context context) {
        if (data == null) return;
        int index = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();
        switch (index) {
            case SchedulePushRingSettingActivity.TYPE_VIBRATE: {
                // Anything already playing or vibrating is stopped first, so a new notice does not
                // overlap the previous alert.
                MediaVibrator.getInstance(context)
                        .stopAll();
                MediaVibrator.getInstance(context)
                        .startVibrate();
            }
            break;
            case SchedulePushRingSettingActivity.TYPE_QUIET:
                break;
            // The saved ring JSON picks the sound. Type "1" names a raw resource looked up by name
            // in this package, any other type plays the ring's URL, and when nothing decodes, the
            // bundled push_notice sound is used.
            case SchedulePushRingSettingActivity.TYPE_RING: {
                int raw = R.raw.push_notice;
                int rid = 0;
                Type type = new TypeToken<FoucesRingBean>() {}.getType();
                String jsonString = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                FoucesRingBean ring = JsonUtils.getInstance()
                        .getGson().fromJson(jsonString, type);
                if (ring != null) {

                    if ("1".equals(ring.getType())) {
                        // getIdentifier returns 0 when no raw resource has that name, and that 0
                        // is passed to playResource unchanged.
                        rid = context.getResources().getIdentifier(ring.getLocalUrlResource(), "raw", context.getPackageName());
                        MediaVibrator.getInstance(context)
                                .playResource(rid, false, false);
                    } else {
                        MediaVibrator.getInstance(context)
                                .playUrl(ring.getUrl(), false, false);
                    }
                } else {
                    MediaVibrator.getInstance(context)
                            .playResource(raw, false, false);
                }
            }
            break;
            // Any other stored value falls through here and plays nothing, the same as the quiet
            // setting.
            default:
                break;
        }
    }

}

/*
 * Presenter behind the push reminder screen that acts on one PushBean at a time. finishSpecialTodo
 * posts a finish state for special items, loadUserConfigure fetches the home finish configuration,
 * and completePushItem marks a to-do or plan item done on the server, updates local database
 * records, refreshes the home-screen widget, posts EventBus refresh strings and closes the calling
 * activity. Network results arrive in ApiSubscriber callbacks, and the plan branch does its
 * database work in an RxJava flatMap before switching to the main thread. playPushNotice picks
 * vibration, silence or a ringtone from user preferences.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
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
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.SpecialTodoState;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.mine.individuation.ring.SchedulePushRingSettingActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailPresenter;
import com.calvovo.smarttool.utils.MediaVibrator;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.model.PlanBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 特殊待办事件提醒Handler
 *
 */
public class PushNoticeHandler extends BasePresenter<SpecialTodoContract.SpecialTodoView> implements SpecialTodoContract.SpecialTodoPresenter {
    /**
     * BasePresenter keeps the view as the view field used by the callbacks below.
     */
    public PushNoticeHandler(SpecialTodoContract.SpecialTodoView view) {
        super(view);
    }

    @Override
    public void finishSpecialTodo(PushBean pushBean)  {
        // Maps the push type code to a request type code: 88 gives 7, 90 and 91 both give 8, and
        // 70 gives 9. Any other code leaves type empty, and the request is still sent.
        String type = "";
        switch (pushBean.getType()){
            case "88":
                type = "7";
                break;
            case "90":
                type = "8";
                break;
            case "91":
                type = "8";
                break;
            case "70":
                type = "9";
                break;
            default:
                break;
        }
        HashMap<String,String> hashMap = new HashMap();
        DateTime calendarDay = new DateTime(pushBean.getTodotime());
        hashMap.put("type",type);
        hashMap.put("finishday",new DateTime().toString("yyyyMMdd"));
        hashMap.put("finishstate","1");
        // Push types 2 and 6 send the id as linkcode; every other type sends it as linkid.
        if ("2".equals(pushBean.getType())||"6".equals(pushBean.getType())){
            hashMap.put("linkcode",pushBean.getId()+"");
        }else {
            hashMap.put("linkid",pushBean.getId()+"");
        }

        // The map is serialized to a JSON string with the shared Gson parser and wrapped with the
        // API code into request parameters.
        Map<String,String> params = RequestParams.buildParams(ApiCode.SpecialTodoFinishState.getNo(), JsonUtils.getInstance().getParser().toJson(hashMap),null,null);
        SmartToolApplication.getLoginNetClient().fetchSpecialTodoFinish(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                // The client hands back an untyped result, so it is cast to the expected wrapper
                // here.
                handleFinishResult((BaseNewResult<SpecialTodoState.Finishinfo>)result);
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                ToastUtils.showShortToastIfContextSet(ex.getMessage());
            }

            public void handleFinishResult(BaseNewResult<SpecialTodoState.Finishinfo> baseNewResult){
                if(baseNewResult.isSuccessful() && baseNewResult.getData() != null){
                    view.showFinishInfo(baseNewResult);

                    // The component is set explicitly so that only ScheduleAppWidget receives the
                    // refresh action.
                    Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                    intent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                    SmartToolApplication.getInstance().sendBroadcast(intent);

                } else {
                    // Both a failed result and a successful one without data show the server
                    // message.
                    ToastUtils.showShortToastIfContextSet(baseNewResult.getMsg());
                }
            }
        });
    }

    @Override
    public void loadUserConfigure(){
        // This request has no body; only the API code is sent.
        Map<String,String> params = RequestParams.buildParams(ApiCode.GetUserConfigure.getNo(),null,null,null);
        SmartToolApplication.getLoginNetClient().fetchHomeFinishConfig(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                handleConfigResult((BaseNewResult<HomeFinishConfig>)result);
            }

            // Network errors show nothing to the user here.
            @Override
            public void onError(NetErrors.ApiException ex) {
            }

            public void handleConfigResult(BaseNewResult<HomeFinishConfig> baseNewResult){
                if(baseNewResult.isSuccessful()){
                    if (view != null){
                        view.showHomeFinishConfig(baseNewResult);
                    }

                } else {
                    ToastUtils.showShortToast(baseNewResult.getMsg());
                }
            }
        });
    }

    public void completePushItem(PushBean item, BaseActivity activity){
        if(view!=null){
            view.showLoading();
        }

        if("todo".equals(item.getSubtype())){
            HashMap hashMap = new HashMap();
            hashMap.put("id",item.getId()+"");

            // The body carries only the item id, as a string.
            Map<String,String> map = RequestParams.buildParams(ApiCode.TodoDataFinish.getNo(), JsonUtils.getInstance().getParser().toJson(hashMap),null,null);
            SmartToolApplication.getLoginNetClient().submitAck(map).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    handleTodoResult((BaseNewResult)result);
                }

                @Override
                public void onError(NetErrors.ApiException ex) {
                    if(view!=null){
                        view.hideLoading();
                    }
                     // On a network error the loading state is cleared and the screen is closed
                     // anyway.
                     activity.finish();
                }

                public void handleTodoResult(BaseNewResult baseNewResult){
                    if(view!=null){
                        view.hideLoading();
                    }
                    // On an unsuccessful result the loading state is cleared, but the screen stays
                    // open and no message is shown.
                    if(baseNewResult.isSuccessful()){
                        if (baseNewResult != null){
                            // The local copy is marked finished so that local lists match the
                            // server without a reload.
                            TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(item.getId());
                            if (todoData != null){
                                todoData.setFinishstate(1);
                                todoData.update();
                                // For a p1 sub-item, the parent is marked finished only if no
                                // sibling still has finishstate 0; for example, sibling states 1,
                                // 1, 0 leave the parent unchanged.
                                if ("p1".equals(todoData.getTodotype())) {
                                    List<TodoData> todoDataList = TodoPlanRepository.getInstance().getSubTodos(todoData.getParenttodoid());
                                    TodoData parentTodo = TodoPlanRepository.getInstance().getLocalTodo(todoData.getParenttodoid());
                                    if (todoDataList != null){
                                        boolean allSubFinished = true;
                                        for (TodoData todo : todoDataList){
                                            if (todo.getFinishstate() == 0){
                                                allSubFinished = false;
                                            }
                                        }
                                        if (allSubFinished && parentTodo != null){
                                            parentTodo.setFinishstate(1);
                                            parentTodo.update();
                                        }
                                    }
                                }

                            }

                        }
                        // After success the widget is refreshed, refresh strings are posted for
                        // schedule and day-summary listeners, the configuration is reloaded and
                        // the screen closes.
                        Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                        intent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                        SmartToolApplication.getInstance().sendBroadcast(intent);
                        EventBus.getDefault().post("refresh_schedule");
                        EventBus.getDefault().post("event_key_refresh_daysummary_list");
                        // Its result may arrive after the activity has finished; the callback
                        // passes it on only while view is non-null.
                        loadUserConfigure();
                        activity.finish();

                    }
                }
            });
        } else {
            // Values are Objects so that finishstate below can be sent as a number rather than a
            // string.
            Map<String,Object> hashMap = new HashMap();
            hashMap.put("planid",item.getId()+"");
            // blockid is sent only when present.
            if(!TextUtils.isEmpty(item.getBlockid())){
                hashMap.put("blockid", item.getBlockid()+"");
            }

            if("plan".equals(item.getSubtype())){
                if(TextUtils.isEmpty(item.getOtododate())){
                    hashMap.put("checkday",new DateTime(item.getTodotime()).toString("yyyyMMdd"));
                    hashMap.put("todotime", new DateTime(item.getTodotime()).toString("HHmm"));
                } else {
                    hashMap.put("checkday",item.getOtododate());
                    hashMap.put("todotime", item.getOtodotime());
                }
            }
            // A p1 parent flag adds subid and, below, switches to the child push finish API
            // instead of the plan sign API.
            if("p1".equals(item.getIsparent())){
                hashMap.put("subid",item.getSubid()+"");
            }
            hashMap.put("finishstate",1);

            Map<String,String> map;
            if("p1".equals(item.getIsparent())){
                map = RequestParams.buildParams(ApiCode.PlanTodoChildPushFinish.getNo(), JsonUtils.getInstance().getParser().toJson(hashMap),null,null);
            } else {
                map = RequestParams.buildParams(ApiCode.PlanSign.getNo(), JsonUtils.getInstance().getParser().toJson(hashMap),null,null);
            }
            // Subscribes and processes on the app scheduler so the database writes and queries in
            // flatMap run off the main thread; the result is then observed on the main thread.
            SmartToolApplication.getLoginNetClient().fetchPlanState(map).getObservable().subscribeOn(SmartToolApplication.getScheduler()).observeOn(SmartToolApplication.getScheduler()).flatMap(new Func1<BaseNewResult<PlanStateData>, Observable<HashMap<String,PlanBean>>>() {
                @Override
                public Observable<HashMap<String,PlanBean>> call(BaseNewResult<PlanStateData> result) {

                    return  Observable.create(new Observable.OnSubscribe<HashMap<String,PlanBean>>() {
                        @Override
                        public void call(Subscriber<? super HashMap<String,PlanBean>> subscriber) {
                            // All local updates happen only for a successful result; otherwise
                            // null is emitted.
                            if (result.isSuccessful()) {
                                //通知桌面小部件刷新
                                Intent intent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                                intent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                                SmartToolApplication.getInstance().sendBroadcast(intent);

                                ResultData resultData = result.getData();
                                if (resultData != null) {
                                    PlanStateData stateData = (PlanStateData) resultData.getResult();
                                    if(stateData!=null){
                                        // Local plan state is keyed by plan id and check day:
                                        // inserted if absent, updated if present.
                                        if (PlanRepositoryImpl.getInstance().getPlanState(stateData.getPlanid(), stateData.getCheckday()) == null) {
                                            stateData.insert();//插入计划日期状态
                                        } else {
                                            stateData.update();//更新计划日期状态
                                        }
                                        // A returned finish state of 0 emits null, so no check-in
                                        // dialog appears.
                                        if (stateData.getFinishstate() == 0) {
                                            subscriber.onNext(null);
                                            return;
                                        }
                                    }
                                }
                                DateTime currentDay = new DateTime(item.getTodotime());
                                DateTime monthStart = currentDay.withDayOfMonth(1).withTimeAtStartOfDay();
                                DateTime monthEnd = currentDay.withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);

                                List<PlanBasicData> planBasicData = TodoPlanRepository.getInstance().queryPlans(item.getId(), -1, -1, monthStart.getMillis(), monthEnd.getMillis());
                                if (planBasicData != null && planBasicData.size() > 0) {
                                    // Plans are grouped by date and turned into calendar marks;
                                    // the map for the dialog sits under the key calender_map,
                                    // spelled as it stands.
                                    Map calendarDayMaps = PlanDetailPresenter.buildCalendarMarks(PlanDetailPresenter.groupPlansByDate(planBasicData));
                                    if (calendarDayMaps != null && calendarDayMaps.keySet().size() > 0) {
                                        HashMap<String,PlanBean> planHashMap = (HashMap<String, PlanBean>) calendarDayMaps.get("calender_map");
                                        subscriber.onNext(planHashMap);
                                        return;
                                    }
                                }

                            }
                            // Reached on failure or when there are no plans or marks, so the
                            // subscriber always gets exactly one value.
                            subscriber.onNext(null);
                        }
                    });
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    handlePlanMap((HashMap<String,PlanBean>)result);
                }

                @Override
                public void onError(NetErrors.ApiException ex) {
                    if(view!=null){
                        view.showLoading();
                    }
                }

                public void handlePlanMap(HashMap<String,PlanBean> planHashMap){
                    if(view!=null){
                        view.showLoading();
                    }
                    // The check-in dialog is shown only when there are calendar marks to display.
                    if(planHashMap!=null && planHashMap.keySet().size()>0){
                        final PlanBasicData planBasicData = PlanRepositoryImpl.getInstance().getPlan(item.getId());
                        // The dialog is attached to the second-to-last tracked activity, the one
                        // below this screen, since this screen finishes right after; this needs at
                        // least two tracked activities.
                        PlanSignDialog planSignDialog = new PlanSignDialog((Context) SmartToolApplication.getInstance().getActivities().get(SmartToolApplication.getInstance().getActivities().size()-2),new TodoUnitData(planBasicData),new DateTime(item.getTodotime()));
                        planSignDialog.show();
                        planSignDialog.setDate(new DateTime(item.getTodotime()));
                        planSignDialog.setPlans(planHashMap);
                        // Opening the detail passes the plan under plan_data and dismisses the
                        // dialog.
                        planSignDialog.setDetailClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("plan_data", planBasicData);
                                Intent it = new Intent(activity, PlanDetailActivity.class);
                                activity.startActivity(PlanDetailActivity.class,bundle);
                                planSignDialog.dismiss();
                            }
                        });
                    }

                    // Refresh events and closing the screen happen whether or not the dialog was
                    // shown.
                    EventBus.getDefault().post("refresh_schedule");
                    EventBus.getDefault().post("event_key_refresh_daysummary_list");
                    activity.finish();
                }
            });
        }

    }

    /**
     * A null push plays nothing.
     */
    public void playPushNotice(PushBean pushBean,Context context){
        if (pushBean == null){
            return;
        }
        try {
            // The user's chosen alert mode decides between vibration, silence and a ringtone; any
            // other value does nothing.
            int pushType = UserPrefs.getDefaultInstance().getRingScheduleNoticeType();

            if (pushType == SchedulePushRingSettingActivity.TYPE_VIBRATE){

                // Any playing sound or vibration is stopped first so alerts do not overlap.
                MediaVibrator.getInstance(context).stopAll();
                MediaVibrator.getInstance(context).startVibrate();

            } else if (pushType == SchedulePushRingSettingActivity.TYPE_QUIET){

            } else if (pushType == SchedulePushRingSettingActivity.TYPE_RING){
                Type type = new TypeToken<FoucesRingBean>(){}.getType();
                String musicStr = UserPrefs.getDefaultInstance().getPushNoticeMusic();
                // The saved ringtone choice is stored as JSON and parsed back into a
                // FoucesRingBean.
                FoucesRingBean foucesRingBean = JsonUtils.getInstance().getParser().fromJson(musicStr,type);

                if (foucesRingBean != null){
                    // Type 1 names a packaged raw resource looked up by name; getIdentifier
                    // returns 0 when the name is not found. Any other type plays from the stored
                    // URL.
                    if ("1".equals(foucesRingBean.getType())){
                        int resID = context.getResources().getIdentifier(foucesRingBean.getLocalUrlResource(), "raw", context.getPackageName());
                        MediaVibrator.getInstance(context).playResource(resID, false ,false);

                    } else {
                        MediaVibrator.getInstance(context).playUrl(foucesRingBean.getUrl(), false ,false);
                    }
                } else {
                    // With no saved choice the bundled push_notice sound plays.
                    MediaVibrator.getInstance(context).playResource(R.raw.push_notice, false ,false);
                }

            }
        }
        catch (Exception e){
            // Any failure while reading preferences or playing is only printed, so the push screen
            // keeps running.
            e.printStackTrace();
        }
    }
}

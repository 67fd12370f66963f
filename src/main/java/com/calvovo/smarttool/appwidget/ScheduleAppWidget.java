package com.calvovo.smarttool.appwidget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AppWidgetByDayBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.MultiDaySchedule;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.WidgetSchedule;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.miniprogram.countdown.CountdownActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implementation of App Widget functionality.
 */
public class ScheduleAppWidget extends AppWidgetProvider {


    /**
     * Broadcast actions that the widget's PendingIntents carry back into onReceive; each is
     * matched against intent.getAction().
     */
    public static final String ACTION_CHANGE_DAY = "com.calvovo.smarttool.appwidget.ACTION_CHANGE_DAY";
    public static final String ACTION_UPDATE = "com.calvovo.smarttool.appwidget.ACTION_UPDATE";
    public static final String ACTION_EXIT_LOGIN = "com.calvovo.smarttool.appwidget.ACTION_EXIT_LOGIN";
    /**
     * Used both for the add button and as the list's item-click template, so the "click_action"
     * extra decides which one was tapped.
     */
    public static final String ACTION_CLICK = "com.calvovo.smarttool.appwidget.CLICK";
    /**
     * Extra key for the tapped day's index in the week strip, 0 for Monday through 6 for Sunday.
     */
    public static final String EXTRA_POSITION = "extra_position";
    /**
     * Values of the "click_action" extra; 0 is also the default that getIntExtra returns when the
     * extra is absent, so an item tap with no action opens its detail.
     */
    public static final int CLICK_OPEN_DETAIL = 0;
    public static final int CLICK_FINISH = 1;
    public static final int CLICK_ADD = 2;

    //默认选中的日期position
    private static int selectedPosition = UserPrefs.getDefaultInstance().getAppWidgetPosition();
    /**
     * Static so the values survive between broadcasts. selectedPosition (declared above) is the
     * 0-6 offset of the selected day from Monday, and it is restored from UserPrefs when the class
     * loads.
     */
    private static int[] appWidgetIds;
    /**
     * Rebuilt from scratch by buildRemoteViews on every update; the asynchronous load callbacks in
     * loadSchedules edit whichever instance is current when they run.
     */
    private RemoteViews remoteViews;
    /**
     * Flat list of headers and items for the selected day, rebuilt by loadSchedules; getSchedules
     * returns this same list object rather than a copy.
     */
    private static List<WidgetSchedule> scheduleList = new ArrayList<>();
    private ComponentName componentName;
    /**
     * Set on each onUpdate and onReceive call, because the asynchronous callbacks need a Context
     * after the broadcast method has returned.
     */
    private Context context;

    /**
     * Loads schedules for today and selects today's column. Joda's getDayOfWeek runs from 1 for
     * Monday to 7 for Sunday, so Sunday becomes index 6.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        // The network call only subscribes here. Its result is delivered on the main-thread
        // scheduler after this method returns, so the remoteViews built on the next line already
        // exist when the callback edits them.
        loadSchedules(System.currentTimeMillis());
        buildRemoteViews(context);
        DateTime calendarDay = DateTime.now();
        // 获取当前是一周的第几天
        int dayOfWeek = calendarDay.getDayOfWeek() - 1;
        renderWeek(context, dayOfWeek);
        // renderWeek has already pushed these views, so this pushes the same views to every
        // instance of the provider component a second time.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
        ScheduleAppWidget.appWidgetIds = appWidgetIds;
    }



    /**
     * super.onReceive routes the standard widget broadcasts, such as the update broadcast to
     * onUpdate, before the custom actions below are checked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;
        LogUtils.Logger.log("onReceive", "super.onReceive(context, intent)");
        // Day tap: with no stored token this opens the login screen and shows a toast. Otherwise
        // it stores the tapped index and reloads the list for that day.
        if (ACTION_CHANGE_DAY.equals(intent.getAction())) {
            if(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                Intent intentJump = new Intent(context, LoginOneActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
                // Activity.
                intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentJump);
                ToastUtils.showShortToast("\u82e5\u60f3\u4f7f\u7528\u66f4\u591a\u529f\u80fd,\u8bf7\u60a8\u5148\u767b\u5f55");
            } else {
                startServiceIfNeeded(context);
                // 点击日期
                selectedPosition = intent.getIntExtra(EXTRA_POSITION, UserPrefs.getDefaultInstance().getAppWidgetPosition());
                // Persisted so that a newly loaded class, which reads the static default from
                // UserPrefs, starts on the same day.
                UserPrefs.getDefaultInstance().setAppWidgetPosition(selectedPosition);
                // Replaces the cached widget ids only when the intent carries an "appWidgetIds"
                // array; the day-tap intents built in fillDayHeaders carry only the position
                // extra.
                int[] extras = intent.getExtras().getIntArray("appWidgetIds");
                if (extras != null) {
                    ScheduleAppWidget.appWidgetIds = extras;
                }
                updateWidget(context);
            }

        } else if (ACTION_UPDATE.equals(intent.getAction())) {
            // 点击刷新
            startServiceIfNeeded(context);
            // Refresh tap: the same login gate as a day tap; a logged-in user gets a reload of the
            // currently selected day.
            if(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                Intent intentJump = new Intent(context, LoginOneActivity.class);
                intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentJump);
                ToastUtils.showShortToast("\u82e5\u60f3\u4f7f\u7528\u66f4\u591a\u529f\u80fd,\u8bf7\u60a8\u5148\u767b\u5f55");
            } else {
                updateWidget(context);
            }
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            startServiceIfNeeded(context);
            // 点击日程条目
            int clickAction = intent.getIntExtra("click_action", 0);
            // For list items the template intent from buildRemoteViews gets "click_action" and
            // "schedule_bean" from the fill-in intent of the tapped row. The add button's own
            // intent has no bean, so it reaches the CLICK_ADD branch further down.
            AppWidgetByDayBean.TodolistBean todolistBean = (AppWidgetByDayBean.TodolistBean) intent.getSerializableExtra("schedule_bean");

            if (todolistBean != null) {
                switch (clickAction) {
                    case CLICK_FINISH: {
                        // 完成按钮
                        TodoUnitData todoUnitData = toUnitData(todolistBean);
                        if ( todoUnitData == null){
                            Intent intentJump = new Intent(context, ContainerActivity.class);
                            intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentJump);
                            return;
                        }
                        if (todoUnitData.getDataType() == TodoDataType.TYPE_PLAN){
                            final HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("checkday", new DateTime(todoUnitData.getTodotime()).toString("yyyyMMdd"));
                            hashMap.put("todotime", new DateTime(todoUnitData.getTodotime()).toString("HHmm"));
                            hashMap.put("planid", todoUnitData.getPlanBasicData().getId());
                            hashMap.put("blockid", todoUnitData.getPlanBasicData().getBlockid());
                            // 切换完成状态
                            hashMap.put("finishstate", todoUnitData.getFinishstate() == 0 ? 1 : 0);
                            final Map<String, String> param = RequestParams.buildParams(ApiCode.AppWidgetPlanCheck.getNo(),JsonUtils.getInstance().getGson().toJson(hashMap), null, null);
                            SmartToolApplication.getLoginNetClient().fetchPlanState(param)
                                    .subscribe(new ApiSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            BaseNewResult<PlanStateData> result = (BaseNewResult<PlanStateData>) o;
                                            handleResult(result);
                                        }
                                        @Override
                                        public void onError(NetErrors.ApiException e) {
                                            ToastUtils.showShortToast("\u6253\u5361\u5931\u8d25\uff01");
                                        }
                                        public void handleResult(BaseNewResult<PlanStateData> result){
                                            // On success the returned state is written to local
                                            // storage: inserted when no row exists for that plan
                                            // and check day, updated otherwise. The widget is then
                                            // reloaded and the plan screens are notified over
                                            // EventBus.
                                            if (result.isSuccessful() && result.isResultNoEmpty()){
                                                ReminderHelper.playScheduleFinishRing(SmartToolApplication.getInstance().getApplicationContext());
                                                PlanStateData stateData = result.getData().getResult();
                                                if (stateData != null){
                                                    PlanStateData data = PlanRepositoryImpl.getInstance().getPlanState(stateData.getPlanid(), stateData.getCheckday());
                                                    if (data == null) {
                                                        stateData.insert();
                                                    } else {
                                                        stateData.update();
                                                    }
                                                }
                                                refreshWidget(context);
                                                EventBus.getDefault().post("event_key_refresh_plan_update");
                                            } else if ("532".equals(result.getCode())){
                                                Intent intentJump = new Intent(context, ContainerActivity.class);
                                                intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intentJump);
                                            }
                                        }
                                    });
                        } else if(todoUnitData.getDataType() == TodoDataType.TYPE_SPECIAL){
                            // Special items with specialtype "10" open the countdown screen
                            // instead of checking in; other special types go through the
                            // repository's check-in and reload the widget on success.
                            if ("10".equals(todoUnitData.getSpecialtype())){
                                //倒计时
                                Intent intent1 = new Intent(context, CountdownActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            } else {
                                TodoPlanRepository.getInstance().checkIn(todoUnitData, new ApiSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        UserCheckResultNew ucrn = (UserCheckResultNew) o;
                                        handleResult(ucrn);
                                    }

                                    public void handleResult(UserCheckResultNew ucrn) {
                                        refreshWidget(context);
                                    }

                                    @Override
                                    public void onError(NetErrors.ApiException e) {
                                        ToastUtils.showShortToast("\u6253\u5361\u5931\u8d25\uff01");
                                    }
                                }, new UserCheckResultNew(), new DateTime(todoUnitData.getTodotime()));
                            }
                        } else {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", todoUnitData.getId() + "");
                            final Map<String, String> param;

                            if (todolistBean.getFinishstate() == 1) {
                                param = RequestParams.buildParams(ApiCode.TodoDataUnFinish.getNo(), JsonUtils.getInstance().getGson().toJson(hashMap), null, null);
                            } else {
                                param = RequestParams.buildParams(ApiCode.TodoDataFinish.getNo(), JsonUtils.getInstance().getGson().toJson(hashMap), null, null);
                            }
                            SmartToolApplication.getLoginNetClient().submitAck(param)
                                    .subscribe(new ApiSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            BaseNewResult result = (BaseNewResult) o;
                                            handleResult(result);
                                        }

                                        @Override
                                        public void onError(NetErrors.ApiException e) {
                                            ToastUtils.showShortToast("\u6253\u5361\u5931\u8d25\uff01");
                                        }

                                        public void handleResult(BaseNewResult result) {
                                            // The response body is not inspected; any onNext plays
                                            // the finish sound and flips the local copy.
                                            ReminderHelper.playScheduleFinishRing(SmartToolApplication.getInstance().getApplicationContext());
                                            //更新各自数据及子项
                                            TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(todoUnitData.getId());
                                            if (todoData.getFinishstate() == 1) {
                                                todoData.setFinishstate(0);
                                                todoData.setFinishtime(0);
                                            } else {
                                                todoData.setFinishstate(1);
                                                todoData.setFinishtime(System.currentTimeMillis());
                                            }
                                            TodoPlanRepository.getInstance().saveTodo(todoData);
                                            if ("p0".equals(todoData.getTodotype())) {
                                                //同步 子项
                                                List<TodoData> sonlist = TodoPlanRepository.getInstance().getSubTodos(todoData.getId());
                                                // For "p0" parents each child is flipped from its
                                                // own current state and saved one at a time, so a
                                                // child that was already in the new state ends up in
                                                // the opposite one.
                                                if (sonlist != null && sonlist.size() > 0) {
                                                    for (TodoData son : sonlist) {
                                                        if (son.getFinishstate() == 1) {
                                                            son.setFinishstate(0);
                                                            son.setFinishtime(0);
                                                        } else {
                                                            son.setFinishstate(1);
                                                            son.setFinishtime(System.currentTimeMillis());
                                                        }
                                                        TodoPlanRepository.getInstance().saveTodo(son);
                                                    }
                                                }
                                            }
                                            refreshWidget(context);
                                        }
                                    });
                        }
                        break;
                    }
                    case CLICK_OPEN_DETAIL:
                        // 点击要打开的页面
                        openTodoDetail(context, todolistBean);
                        // Item body taps open the item's detail screen, or the main container when
                        // toUnitData finds nothing.
                        break;
                }

            } else if (CLICK_ADD == clickAction) {
                // Add button: with no stored token this shows the same login redirect and toast;
                // otherwise it opens the add screen pre-filled with the selected day, formatted
                // with the pattern's literal separators.
                startServiceIfNeeded(context);
                if(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    Intent intentJump = new Intent(context, LoginOneActivity.class);
                    intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentJump);
                    ToastUtils.showShortToast("\u82e5\u60f3\u4f7f\u7528\u66f4\u591a\u529f\u80fd,\u8bf7\u60a8\u5148\u767b\u5f55");
                    return;
                }
                // 点击加号
                Intent intentJump = new Intent(context, AddScheduleOrMainfestActivity.class);
                intentJump.putExtra("extra_content", getSelectedDate().toString("yyyy\u5e74MM\u6708dd\u65e5"));
                intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentJump);
            }
        } else if (ACTION_EXIT_LOGIN.equals(intent.getAction())){
            // Logout: clears the cached list and hides both the list and the empty view. It then
            // notifies the list adapter, so that it re-reads the now empty list on every widget
            // instance.
            Log.e("AppWidget", "onReceive: ACTION_EXIT_LOGIN");
            scheduleList.clear();
            // A fresh receiver instance has no views yet, so they are built first;
            // buildRemoteViews also sets componentName, which the update below needs.
            if (remoteViews == null){
                buildRemoteViews(context);
            }
            remoteViews.setViewVisibility(R.id.appwidget_list_ll, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_empty_view, View.GONE);
            AppWidgetManager.getInstance(this.context).updateAppWidget(componentName, remoteViews);
            AppWidgetManager.getInstance(this.context).notifyAppWidgetViewDataChanged(AppWidgetManager.getInstance(this.context).getAppWidgetIds(componentName), R.id.lv_schedule);

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // Standard update broadcasts have already reached onUpdate through super.onReceive;
            // this branch then loads again for the stored selected day and re-renders.
            updateWidget(context);
        }
    }


    /**
     * 刷新日程列表
     */
    protected void refreshWidget(Context context) {
        // Reloads the selected day and then posts "refresh_schedule" on EventBus, so subscribers
        // elsewhere in the app can reload too.
        updateWidget(context);
        EventBus.getDefault().post("refresh_schedule");
    }

    /**
     * Adds no behavior of its own beyond the base class; restored widget ids are not copied into
     * appWidgetIds.
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    private void openTodoDetail(Context context, AppWidgetByDayBean.TodolistBean bean) {
        TodoUnitData todo = toUnitData(bean);
        if (todo == null){
            Intent intentJump = new Intent(context, ContainerActivity.class);
            intentJump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentJump);
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TodoIconHelper.openTodoDetailWithIntent(context, todo, intent);
        }
    }

    private TodoUnitData toUnitData(AppWidgetByDayBean.TodolistBean bean){
        TodoUnitData todoUnitData = null;
        if ("s".equalsIgnoreCase(bean.getTodotype()) && "pb".equalsIgnoreCase(bean.getSpecialtype())){
            // The day window runs from 00:00:00 to 23:59:59 of the bean's day in the default time
            // zone, so a plan block that occurs on that day matches.
            DateTime calendarDay = new DateTime(bean.getTodotime());
            long startTime = new DateTime(calendarDay.getYear(), calendarDay.getMonthOfYear(), calendarDay.getDayOfMonth(), 0, 0, 0).getMillis();
            long endTime = new DateTime(calendarDay.getYear(), calendarDay.getMonthOfYear(), calendarDay.getDayOfMonth(), 23, 59, 59).getMillis();
            // The two -1 arguments are passed as they stand; the plan is then picked from the
            // results by its block id.
            List<PlanBasicData> planList = TodoPlanRepository.getInstance().queryPlans(bean.getPlanid(), -1, -1, startTime, endTime);
            PlanBasicData plan = findPlanByBlockId(planList, bean.getBlockid());
            if (plan != null){
                todoUnitData = new TodoUnitData(plan);
            }
        } else if ("s".equalsIgnoreCase(bean.getTodotype()) || "t".equalsIgnoreCase(bean.getTodotype())){
            TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(bean.getId());
            if (todoData != null){
                todoUnitData = new TodoUnitData(todoData);
            }
        } else if ("p0".equalsIgnoreCase(bean.getTodotype())){
            TodoData todoData = TodoPlanRepository.getInstance().getLocalTodo(bean.getId());
            List<TodoData> sonlist = TodoPlanRepository.getInstance().getSubTodos(bean.getId());
            if (todoData != null) {
                todoData.setSonlist(sonlist);
                todoUnitData = new TodoUnitData(todoData);
            }
        } else {
            // Only this branch builds a result without a repository lookup, so it never yields
            // null; the other branches return null when the lookup misses.
            todoUnitData = new TodoUnitData();
            todoUnitData.setDataType(TodoDataType.TYPE_SPECIAL);
            todoUnitData.setSpecialtype(bean.getSpecialtype());
            todoUnitData.setId(bean.getId());
            todoUnitData.setTodotime(bean.getTodotime());
            todoUnitData.setLinkid(bean.getLinkid());
            todoUnitData.setLinkcode(bean.getLinkcode());
            todoUnitData.setFinishstate(bean.getFinishstate());
        }
        return todoUnitData;
    }

    /**
     * Returns the first plan whose block id string equals the decimal form of blockId, ignoring
     * case. It returns null for a null list or when nothing matches.
     */
    private PlanBasicData findPlanByBlockId(List<PlanBasicData> planList, long blockId){
        if (planList != null){
            for (PlanBasicData plan : planList){
                if (String.valueOf(blockId).equalsIgnoreCase(plan.getBlockid())){
                    return plan;
                }
            }
        }
        return null;
    }

    /**
     * Same sequence as onUpdate, but for the stored selectedPosition instead of today: loading
     * starts first, and the views are rebuilt and pushed before the asynchronous result arrives.
     */
    private void updateWidget(Context context) {
        //获取选中日期
        loadSchedules(getSelectedDate().getMillis());
        buildRemoteViews(context);
        renderWeek(context, selectedPosition);
    }

    /**
     * 获取当前选中日期
     */
    @NonNull
    private DateTime getSelectedDate() {
        // Computes the Monday of the current week at midnight plus selectedPosition days. On a
        // Wednesday (day 3) with position 4, it steps back 2 days to Monday and forward 4 to
        // Friday.
        DateTime calendarDay = new DateTime();
        return calendarDay.withTimeAtStartOfDay()
                .plusDays(-(calendarDay.getDayOfWeek() - 1))
                .plusDays(selectedPosition);
    }

    private void buildRemoteViews(Context context) {
        // 获取AppWidget对应的视图
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.schedule_app_widget);
        // The month label comes from the current date, not the selected one; the selection always
        // lies in the current week.
        remoteViews.setTextViewText(R.id.tv_month, new DateTime().getMonthOfYear() + "\u6708");

        // The add and refresh intents share request code 200, but they differ in action, so
        // PendingIntent treats them as separate and FLAG_UPDATE_CURRENT does not overwrite one
        // with the other.
        final Intent plusIntent = new Intent(context, ScheduleAppWidget.class);
        plusIntent.setAction(ACTION_CLICK);
        plusIntent.putExtra("click_action", CLICK_ADD);
        plusIntent.addCategory("com.calvovo.smarttool");
        final PendingIntent plusPendingIntent = PendingIntent
                .getBroadcast(context, 200, plusIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_add_schedule, plusPendingIntent);

        final Intent updateIntent = new Intent(context, ScheduleAppWidget.class);
        updateIntent.setAction(ACTION_UPDATE);
        updateIntent.addCategory("com.calvovo.smarttool");
        final PendingIntent updatePendingIntent = PendingIntent
                .getBroadcast(context, 200, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.appwidget_refresh_tododata_tv, updatePendingIntent);
        // 绑定RemoteViewsService到ListView
        Intent serviceIntent = new Intent(context, ScheduleListViewService.class);
        // The list rows come from ScheduleListViewService's adapter. While the list has no rows
        // the refresh layout is shown in its place.
        remoteViews.setRemoteAdapter(R.id.lv_schedule, serviceIntent);
        remoteViews.setEmptyView(R.id.lv_schedule, R.id.appwidget_refresh_ll);
        // 绑定点击LV每项的事件模板
        final Intent templateIntent = new Intent(context, ScheduleAppWidget.class);
        // A template for every row: a row's fill-in intent is merged into it at tap time, which is
        // how onReceive gets "click_action" and "schedule_bean".
        templateIntent.setAction(ACTION_CLICK);
        templateIntent.addCategory("com.calvovo.smarttool");
        final PendingIntent templatePendingIntent = PendingIntent
                .getBroadcast(context, -1, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.lv_schedule, templatePendingIntent);

        // Every push in this class targets this component, so all placed instances of the widget
        // show the same content.
        componentName = new ComponentName(context, ScheduleAppWidget.class);
    }

    // 设置日期
    private void renderWeek(Context context, int todayOfWeek) {
        // Persists the selection so that later broadcasts, which may run on a fresh instance,
        // render the same day.
        selectedPosition = todayOfWeek;
        UserPrefs.getDefaultInstance().setAppWidgetPosition(selectedPosition);
        long millis = System.currentTimeMillis();
        // 移除日期View
        remoteViews.removeAllViews(R.id.ll_day_title);
        // removeAllViews above runs first so the seven headers added below replace the previous
        // ones instead of piling up on every render.
        DateTime now = new DateTime(millis);
        // Monday of the current week at midnight; Joda's Monday is 1, so subtracting
        // getDayOfWeek() - 1 days lands on it.
        DateTime weekStart = now.withTimeAtStartOfDay().plusDays(-(now.getDayOfWeek() - 1));
        List<DateTime> daySchedules = new ArrayList<>();
        DateTime nextDay = weekStart;
        for (int i = 0; i < 7; i++) {
            daySchedules.add(nextDay);
            nextDay = nextDay.plusDays(1);
        }
        List<MultiDaySchedule> multiDaySchedulesList = toDaySchedules(daySchedules);
        fillDayHeaders(context, weekStart, multiDaySchedulesList);
        // After pushing the views, notifyAppWidgetViewDataChanged makes the list adapter reload,
        // so that it picks up the scheduleList filled by loadSchedules.
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), R.id.lv_schedule);
    }

    /**
     * Turns each day into a MultiDaySchedule holding its yyyyMMdd string and its start millis; a
     * null input gives null.
     */
    private List<MultiDaySchedule> toDaySchedules(List<DateTime> schedules ){
        List<MultiDaySchedule> multiDaySchedulesList = null;
        if (schedules != null){
            multiDaySchedulesList = new ArrayList<>();
            for (DateTime calendarDay : schedules){
                MultiDaySchedule multiDaySchedule = new MultiDaySchedule();
                multiDaySchedule.setDayString(calendarDay.toString("yyyyMMdd"));
                multiDaySchedule.setDayLong(calendarDay.getMillis());
            }
        }
        return multiDaySchedulesList;
    }

    /**
     * Builds seven header views starting from the given Monday. Each header shows the weekday name
     * and the day number, except that today gets a fixed label instead of its number.
     */
    private void fillDayHeaders(Context context, DateTime day, List<MultiDaySchedule> multiDaySchedulesList) {
        for (int i = 0; i < 7; i++) {
            RemoteViews dayTitle = new RemoteViews(context.getPackageName(), R.layout.layout_widget_head);
            dayTitle.setTextViewText(R.id.tv_week_china, DateUtils.getChineseWeekday(day.getDayOfWeek()));
            dayTitle.setTextViewText(R.id.tv_day_num, DateUtils.isToday(day) ? "\u4eca" : day.getDayOfMonth() + "");
            // 点击日子的效果
            styleDayView(context, dayTitle, i == selectedPosition, day);
            //小红点
            String dayString = day.plus((long) i).toString("yyyyMMdd");
            // The dot under a day is shown when a MultiDaySchedule with the matching day string is
            // found, and hidden as INVISIBLE otherwise, which keeps its space in the layout.
            MultiDaySchedule daySchedule = null;
            for (MultiDaySchedule mds : multiDaySchedulesList) {
                if (dayString.equals(mds.getDayString())){
                    daySchedule = mds;
                    break;
                }
            }
            if (daySchedule != null) {
                dayTitle.setViewVisibility(R.id.iv_point, View.VISIBLE);
            } else {
                dayTitle.setViewVisibility(R.id.iv_point, View.INVISIBLE);
            }
            // 点击每天的事件
            Intent dayIntent = new Intent(context, ScheduleAppWidget.class);
            // Request code i keeps the seven day intents distinct. Extras do not count when
            // PendingIntent compares intents, so with one shared code FLAG_UPDATE_CURRENT would
            // leave every day carrying the last position.
            dayIntent.setAction(ACTION_CHANGE_DAY);
            dayIntent.addCategory("com.calvovo.smarttool");
            dayIntent.putExtra(EXTRA_POSITION, i);
            PendingIntent dayPendingIntent = PendingIntent.getBroadcast(context, i, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            dayTitle.setOnClickPendingIntent(R.id.ll_day_parent, dayPendingIntent);
            remoteViews.addView(R.id.ll_day_title, dayTitle);
            // 下一天
            day = day.withTimeAtStartOfDay().plusDays(1);
        }
    }


    /**
     * The selected day shows the move indicator, blue text and a filled circle. Other days show
     * white text, with a ring for today and no background otherwise, since resource 0 clears it.
     */
    private void styleDayView(Context context, RemoteViews dayTitle, boolean selected, DateTime aCalendar) {
        if (selected) {
            dayTitle.setViewVisibility(R.id.move_image, View.VISIBLE);
            dayTitle.setTextColor(R.id.tv_day_num, context.getResources().getColor(R.color._4e8bff));
            dayTitle.setInt(R.id.tv_day_num, "setBackgroundResource", R.drawable.bg_circle_solid);
        } else {
            dayTitle.setViewVisibility(R.id.move_image, View.INVISIBLE);
            dayTitle.setTextColor(R.id.tv_day_num, context.getResources().getColor(R.color.white));
            // 今日特殊背景
            if (DateUtils.isToday(aCalendar)) {
                dayTitle.setInt(R.id.tv_day_num, "setBackgroundResource", R.drawable.bg_circle);
            } else {
                dayTitle.setInt(R.id.tv_day_num, "setBackgroundResource", 0);
            }
        }
    }


    /**
     * Fetches one day's widget data, keyed by "theday" as yyyyMMdd. The call runs on the
     * application scheduler and its result is delivered on the main thread, where scheduleList is
     * rebuilt.
     */
    public void loadSchedules(long dateTime) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("theday", new DateTime(dateTime).toString("yyyyMMdd"));
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.AppWidgetByDay.getNo()).setBody(paramMap).buildParams();

        SmartToolApplication.getLoginNetClient().fetchAppWidgetByDay(params)
                .getObservable()
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object result) {
                        BaseNewResult<AppWidgetByDayBean> resultNew = (BaseNewResult<AppWidgetByDayBean>) result;
                        handleResult(resultNew);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is cleared and both the list and the empty view are
                        // hidden, but only on the cached views; the change reaches the screen with
                        // the next updateAppWidget call.
                        scheduleList.clear();
                        if (remoteViews != null){
                            remoteViews.setViewVisibility(R.id.appwidget_list_ll, View.GONE);
                            remoteViews.setViewVisibility(R.id.appwidget_empty_view, View.GONE);
                        }
                    }

                    public void handleResult(BaseNewResult<AppWidgetByDayBean> result) {
                        // The list is cleared before checking success. An unsuccessful or empty
                        // result therefore leaves an empty list and does not touch the views.
                        scheduleList.clear();
                        if (result.isSuccessful() && result.isResultNoEmpty()) {
                            AppWidgetByDayBean resultData = result.getData().getResult();
                            List<AppWidgetByDayBean.TodolistBean> planList = resultData.getTodolist();

                            List<AppWidgetByDayBean.TodolistBean> tklist = resultData.getTklist();
                            if (planList != null && planList.size() > 0) {
                                int finishCount = 0;
                                for (AppWidgetByDayBean.TodolistBean bean : planList) {
                                    if (bean.getFinishstate() == 1) {
                                        finishCount++;
                                    }
                                }
                                WidgetSchedule title = new WidgetSchedule();
                                title.setType(WidgetSchedule.TYPE_TODAY_TITLE);
                                title.setTodayFinish(finishCount);
                                title.setTodayCount(planList.size());
                                scheduleList.add(title);
                                addToWidgetList(planList);
                            } else {
                                //无计划
                                WidgetSchedule title = new WidgetSchedule();
                                title.setType(WidgetSchedule.TYPE_ADD);
                                scheduleList.add(title);
                            }
                            if (tklist != null && tklist.size() > 0){
                                int finishTKCount = 0;
                                for (AppWidgetByDayBean.TodolistBean bean : tklist) {
                                    if (bean.getFinishstate() == 1) {
                                        finishTKCount++;
                                    }
                                }
                                WidgetSchedule title = new WidgetSchedule();
                                title.setType(WidgetSchedule.TYPE_DAI_BAN_TITLE);
                                title.setDaibanFinish(finishTKCount);
                                title.setDaibanCount(tklist.size());
                                scheduleList.add(title);
                                addToWidgetList(tklist);
                            }
                            // Makes the list visible and pushes the views, then notifies the
                            // adapter so it re-reads scheduleList. If no views exist yet, they are
                            // only built here and reach the screen on a later push.
                            if (remoteViews != null){
                                remoteViews.setViewVisibility(R.id.appwidget_list_ll, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.appwidget_empty_view, View.GONE);
                                AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
                                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(AppWidgetManager.getInstance(context).getAppWidgetIds(componentName), R.id.lv_schedule);
                            } else {
                                buildRemoteViews(context);
                            }
                        }

                    }
                });

    }

    /**
     * Wraps each bean in a WidgetSchedule row, passing 1 as the constructor's second argument, and
     * appends it after the header already added.
     */
    private static void addToWidgetList(List<AppWidgetByDayBean.TodolistBean> planList) {
        for (AppWidgetByDayBean.TodolistBean data : planList) {
            scheduleList.add(new WidgetSchedule(data, 1));
        }
    }

    public static List<WidgetSchedule> getSchedules() {
        return scheduleList;
    }

    /**
     * Starts ScheduleListViewService only when isProcessRunning finds no running process whose
     * name equals the service's class name.
     */
    public void startServiceIfNeeded(Context context){
        if (!isProcessRunning(context, ScheduleListViewService.class.getName())) {
            context.startService(new Intent(context, ScheduleListViewService.class));
        }
    }

    /**
     * Scans the running app processes and returns true on the first process whose name exactly
     * equals processName; it returns false when the system service is unavailable or nothing
     * matches.
     */
    public boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(processName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends ACTION_EXIT_LOGIN to this provider by explicit component, so onReceive clears and
     * hides the widget's list even when the app is not on screen.
     */
    public static void sendExitLoginBroadcast(){
        Intent intent = new Intent(ACTION_EXIT_LOGIN);
        intent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
        SmartToolApplication.getInstance().sendBroadcast(intent);
    }

}

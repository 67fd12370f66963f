package com.calvovo.smarttool.ui.main;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.BaseFragment;
import com.calvovo.library.base.BasePermissionFragment;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.PlanTodoUtils;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BatchIgnoreEntity;
import com.calvovo.smarttool.model.ClockDataShow;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.NoticeData;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.ScheduleBeanEmpty;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.TodoSortState;
import com.calvovo.smarttool.model.TodoSortStateJsonBeanNew;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginActivity;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.ui.mine.SuggestionActivity;
import com.calvovo.smarttool.ui.mine.listmanager.travel.TravelListManagerActivity;
import com.calvovo.smarttool.ui.mine.unconfirm.UnconfirmPlanAdapter;
import com.calvovo.smarttool.ui.miniprogram.bill.main.BillMainActivity;
import com.calvovo.smarttool.ui.miniprogram.birth.BirthdayTreeActivity;
import com.calvovo.smarttool.ui.miniprogram.calendar.ParticularCalendraActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.HomeScheduleAdapter;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmClockMainActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.alarmsetting.AlarmScheduler;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockCaculateActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockGestureActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockNumberStrokeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockOntimeActivity;
import com.calvovo.smarttool.ui.miniprogram.clock.clocknotice.AlarmClockShakeItOffActivity;
import com.calvovo.smarttool.ui.miniprogram.countdown.CountdownActivity;
import com.calvovo.smarttool.ui.miniprogram.memorial.MemorialActivity;
import com.calvovo.smarttool.ui.miniprogram.record.DaySummaryActivity;
import com.calvovo.smarttool.ui.miniprogram.repayment.creditcard.RepaymentListActivity;
import com.calvovo.smarttool.ui.miniprogram.weather.WeatherActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.ui.schedule.notice.ScehduleNoticeActivity;
import com.calvovo.smarttool.ui.schedule.notice.ScheduleStartActivity;
import com.calvovo.smarttool.ui.timehepler.MemoryDayActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.AppraiseDialog;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.GuessTaskDialog;
import com.calvovo.smarttool.widght.MyLeftTextView;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.PlanSignNoticeDialog;
import com.chad.library.adapter.base.animation.SlideInRightAnimation;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.necer.ncalendar.homecalender.HomeWeekCalendar;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MainPresenter2 extends BasePresenter<HomeContract.View2> implements HomeContract.Presenter {

    private CommonIosDialog tipDialog;
    /**
     * Built on the first showAddDialog call with non-empty input and reused afterwards; its button
     * callbacks refer back to this field to dismiss it and to read the edited text.
     */
    private GuessTaskDialog addScheduleDialog;

    public MainPresenter2(HomeContract.View2 view) {
        super(view);
    }

    /**
     * Branches on the plan's finish state. A value of 1 opens a confirmation dialog whose confirm
     * button only shows a toast. Any other value opens a sign-notice dialog whose right button
     * starts ShareActivity from the given activity. The dialogs are shown before their text and
     * listeners are set, and neither is stored, so each call creates a fresh one.
     */
    public void showCheckInDialog(PlanBasicData data, BaseActivity activity) {
        if (data.getFinishstate() == 1) {
            CommonIosDialog commonIosDialog = new CommonIosDialog(activity);
            commonIosDialog.show();
            commonIosDialog.setTitle("确定取消打卡吗？")
                    .setContent("再次打卡将消耗一次补签卡")
                    .setCancelText("再想想")
                    .setConfirmListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShortToast("取消打卡");
                        }
                    }));
        } else {
            PlanSignNoticeDialog planSignNoticeDialog = new PlanSignNoticeDialog(activity);
            planSignNoticeDialog.show();
            planSignNoticeDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivitywithnoBundle(ShareActivity.class);
                }
            });
        }
    }

    /**
     * Maps the two alarm beans onto fixed scheduler ids: alarmone goes to id 2 and alarmtwo to id
     * 1. For each bean, fillWeeks first writes the weeks string. An onoff value of "1" then
     * cancels whatever is held under that id and schedules the bean with the id stamped on it. A
     * null bean or any other onoff value only cancels the id.
     */
    public void saveAlarmClocks(Context context, AlarmClockBean alarmone, AlarmClockBean alarmtwo, ClockDataShow.Evaluate evaluate) {
        alarmone = fillWeeks(alarmone);
        if (alarmone != null && "1".equals(alarmone.getOnoff())) {
            AlarmScheduler.cancelAlarm(context, 2);
            alarmone.setClockId(2);
            AlarmScheduler.scheduleAlarm(SmartToolApplication.getInstance().getApplicationContext(), alarmone);
        } else {
            AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(), 2);
        }

        alarmtwo = fillWeeks(alarmtwo);
        if (alarmtwo != null && "1".equals(alarmtwo.getOnoff())) {
            AlarmScheduler.cancelAlarm(context, 1);
            alarmtwo.setClockId(1);
            AlarmScheduler.scheduleAlarm(SmartToolApplication.getInstance().getApplicationContext(), alarmtwo);
        } else {
            AlarmScheduler.cancelAlarm(SmartToolApplication.getInstance().getApplicationContext(), 1);
        }
    }

    /**
     * Turns the seven day flags into a weekday list: each dayN equal to "1" appends N+1, followed
     * by a comma for day0 to day5 but not for day6. For example, day0, day2 and day6 set gives
     * "1,3,7", and only day0 and day2 set gives "1,3,". A null bean yields null and nothing is
     * written. A bean with no day set gets an empty weeks string. The same bean instance is
     * modified and returned.
     */
    private AlarmClockBean fillWeeks(AlarmClockBean alarmone) {
        alarmone = alarmone != null ? alarmone : null;
        StringBuilder builder = new StringBuilder();
        if (alarmone != null && "1".equals(alarmone.getDay0())) {
            builder.append("1,");
        }
        if (alarmone != null && "1".equals(alarmone.getDay1())) {
            builder.append("2,");
        }
        if (alarmone != null && "1".equals(alarmone.getDay2())) {
            builder.append("3,");
        }
        if (alarmone != null && "1".equals(alarmone.getDay3())) {
            builder.append("4,");
        }
        if (alarmone != null && "1".equals(alarmone.getDay4())) {
            builder.append("5,");
        }
        if (alarmone != null && "1".equals(alarmone.getDay5())) {
            builder.append("6,");
        }
        if (alarmone != null && "1".equals(alarmone.getDay6())) {
            builder.append("7");
        }
        if (alarmone != null) {
            alarmone.setWeeks(builder.toString());
        }
        return alarmone;
    }

    /**
     * Shows a microphone notice dialog whose confirm button asks the fragment for RECORD_AUDIO
     * with request code 1. The dialog is dismissed only from onPermissionAllGranted. The
     * per-result callback leaves it open and shows a toast pointing the user to system settings.
     */
    public void showMicrophonePermissionDialog(final BasePermissionFragment fragment) {
        final NoticeDialog microphoneDialog = new NoticeDialog(fragment.getActivity());
        microphoneDialog.show();
        microphoneDialog.setTitleImage(R.drawable.pupup_img_microphone);
        microphoneDialog.setTitle("无法使用麦克风");
        microphoneDialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
        microphoneDialog.setConfirmText("马上开启");
        microphoneDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = new String[1];
                permissions[0] = "android.permission.RECORD_AUDIO";
                fragment.checkPermissions(null, permissions, 1, new BasePermissionsActivity.PermissionCallback() {
                    @Override
                    public void onPermissionAllGranted() {
                        if (microphoneDialog != null)
                            microphoneDialog.dismiss();
                    }

                    @Override
                    public void onPermissionGranted(int[] grantResults) {
                        ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                    }
                });
            }
        });
    }

    public void showEvaluateDialog(final Context context) {
        final AppraiseDialog appraiseDialog = new AppraiseDialog(context);
        appraiseDialog.show();
        appraiseDialog.setGoodListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appraiseDialog.dismiss();
                saveSetting("isevaluate", "1");
                try {
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("请先安装个应用市场");
                }
            }
        });
        appraiseDialog.setBadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting("isevaluate", "2");
                appraiseDialog.dismiss();
                Intent suggestionIntent = new Intent(context, SuggestionActivity.class);
                context.startActivity(suggestionIntent);
            }
        });
        appraiseDialog.setSeeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting("isevaluate", "3");
                appraiseDialog.dismiss();
            }
        });
    }

    /**
     * The data's expanded flag decides the direction: an expanded item is collapsed and marked not
     * expanded, otherwise it is expanded and marked expanded. notifyItemChanged then rebinds the
     * row at position so it reflects the new flag. Position must be the adapter position of data.
     */
    public void toggleExpand(UnconfirmPlanAdapter adapter, TodoData data, int position) {
        if (data.isExpanded()) {
            // 收起
            adapter.collapse(position);
            data.setExpanded(false);
            adapter.notifyItemChanged(position);
        } else {
            // 展开
            adapter.expand(position);
            data.setExpanded(true);
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * 为指定位置的列表项播放动画
     */
    public void playItemAnimation(final Handler handler, final LinearLayoutManager manager,
                                 final RecyclerView recyclerView, final int position) {
        // The work is deferred by 100 ms on the given handler. RecyclerView children are indexed
        // by what is on screen, so the adapter position is shifted by the first visible position:
        // position 7 with item 4 first visible reads child 3. An item scrolled off screen has no
        // child, so getChildAt returns null and no animation runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstPosition = manager.findFirstVisibleItemPosition();
                SlideInRightAnimation itemAnimation = new SlideInRightAnimation();
                View itemView = recyclerView.getChildAt(position - firstPosition);
                if (itemView != null) {
                    // Each animator that SlideInRightAnimation produces for this view gets a 400
                    // ms duration and a linear interpolator.
                    for (Animator anim : itemAnimation.getAnimators(itemView)) {
                        anim.setDuration(400).start();
                        anim.setInterpolator(new LinearInterpolator());
                    }
                }
            }
        }, 100);
    }

    /**
     * Collects every date key whose list holds at least one unit and passes those keys to the
     * calendar's point list. A null or empty map returns before setPointList is called, so the
     * calendar keeps whatever points it already has. A non-empty map whose lists are all empty
     * passes an empty list.
     */
    public void markCalendarPoints(Map<String, List<TodoUnitData>> groupedData, HomeWeekCalendar calendar) {
        if (groupedData == null || groupedData.size() == 0) {
            return;
        }
        List<String> dateList = new ArrayList<>();
        for (Map.Entry<String, List<TodoUnitData>> entry : groupedData.entrySet()) {
            if (entry.getValue().size() > 0) {
                dateList.add(entry.getKey());
            }
        }
        calendar.setPointList(dateList);
    }

    /**
     * Requests the signed-in user's profile with the GetPersonMessage action and passes a
     * successful result to showUserMessage. Unsuccessful results and network errors are silently
     * dropped.
     */
    @Override
    public void onTodayClick() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetPersonMessage.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchUserMessage(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleUserMessage((BaseNewResult) t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {}

            public void handleUserMessage(BaseNewResult<UserMessage> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showUserMessage(result);
                    }
                }
            }
        });
    }

    /**
     * Fetches clock data with the ClockDataShow action, and success goes to showClockData. An
     * unsuccessful result toasts its msg, and a network error toasts the exception message.
     * editClockUnit calls this again after toggling units of special types 3 and 4, so the clock
     * data is reloaded.
     */
    @Override
    public void onUserClick() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.ClockDataShow.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchClockData(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleClockData((BaseNewResult) t);
            }

            public void handleClockData(BaseNewResult<ClockDataShow> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showClockData(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }
        });

    }

    public void loadTodoUnitsAndRefresh(final Context context, final Date date, final TodoData todoData) {
        TimeSequenceDatabase.getSortManager().getTodoUnits(context, date.getTime(), todoData).subscribe(new ErrorLoggingSubscriber<List<TodoUnitData>>() {
            @Override
            public void onNext(List<TodoUnitData> data) {
                handleUnits(data);
            }

            public void handleUnits(List<TodoUnitData> data) {
                if (view != null) {
                    view.showUnitsForTodo(data, date.getTime(), todoData);
                }
            }
        });
    }

    /**
     * Runs the same sort-manager query as loadTodoUnitsAndRefresh but delivers only the list, to
     * showUnits.
     */
    @Override
    public void changeTodoDate(Context context, Date date, TodoData data) {
        TimeSequenceDatabase.getSortManager().getTodoUnits(context, date.getTime(), data).subscribe(new ErrorLoggingSubscriber<List<TodoUnitData>>() {
            @Override
            public void onNext(List<TodoUnitData> data) {
                handleUnits(data);
            }

            public void handleUnits(List<TodoUnitData> data) {
                if (view != null) {
                    view.showUnits(data);
                }
            }
        });
    }

    /**
     * Chooses the notice carousel action by login state: an empty stored token uses
     * MessageCarouselUnLogin, otherwise MessageCarousel is used. Success reaches showNotice, an
     * unsuccessful result toasts its msg, and network errors are ignored.
     */
    @Override
    public void refresh() {
        Map<String, String> params = TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())
                ? RequestParams.buildParams(ApiCode.MessageCarouselUnLogin.getNo(), null, null, null)
                : RequestParams.buildParams(ApiCode.MessageCarousel.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchNotice(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleNotice((BaseNewResult) t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {}

            public void handleNotice(BaseNewResult<NoticeData> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showNotice(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Loads the units grouped by date key for the selected date and delivers the map to
     * showGroupedUnits after a 500 ms delay.
     */
    @Override
    public void selectDate(Date date) {
        TimeSequenceDatabase.getSortManager().getTodoUnitsGroupedByDate(date).subscribe(new ErrorLoggingSubscriber<Map<String, List<TodoUnitData>>>() {
            @Override
            public void onNext(Map<String, List<TodoUnitData>> data) {
                handleMap(data);
            }

            public void handleMap(final Map<String, List<TodoUnitData>> map) {
                // The Handler is created inside onNext, so it binds to the looper of the thread
                // delivering the result, and that thread must have one. The view is checked when
                // the delayed task runs, not when the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showGroupedUnits(map);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Puts a fixed plain-text string on the clipboard and toasts that it was copied before trying
     * to launch another app, so the copy stays on the clipboard even when the launch fails.
     */
    public void copyAndOpenWechat(Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "时光序APP"));
        ToastUtils.showLongToast("复制成功,进入微信粘贴即可!");
        try {
            Intent intent = new Intent();
            // The target is named by package and activity class. The launch uses ACTION_MAIN with
            // the launcher category and FLAG_ACTIVITY_NEW_TASK, which is required because it
            // starts from the application context. If that app is not installed,
            // ActivityNotFoundException is caught and a toast asks the user to install its client.
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            SmartToolApplication.getInstance().getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showLongToast("请先安装微信客户端");
        }
    }

    /**
     * Toggles the unit's finish state on the given day through the repository and passes the check
     * result to the proxy view. For units whose specialtype is "3" or "4", it then calls
     * onUserClick so the clock data is fetched again. Network errors are ignored.
     */
    @Override
    public void editClockUnit(final TodoUnitData data, HomeScheduleAdapter adapter, DateTime day, Context context) {
        TodoPlanRepository.getInstance().toggleFinishState(data, day, context).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleUserCheck((UserCheckResultNew) t);
            }

            public void handleUserCheck(UserCheckResultNew ucrn) {
                getProxyView().showUserCheck(ucrn);
                if ("3".equals(data.getSpecialtype()) || "4".equals(data.getSpecialtype())) {
                    onUserClick();
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {}
        });
    }

    /**
     * On error the adapter is enabled again. A success goes to the view only while one is
     * attached.
     */
    @Override
    public void confirmTodo(final TodoData todoData, Date date, final UnconfirmPlanAdapter adapter, Context context) {
        TodoPlanRepository.getInstance().toggleFinishState(new TodoUnitData(todoData), new DateTime(date), context).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleUserCheck((UserCheckResultNew) t);
            }

            public void handleUserCheck(UserCheckResultNew ucrn) {
                if (view != null) {
                    view.showUserStatus(ucrn);
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                adapter.setEnabled(true);
            }
        });
    }

    /**
     * Shows the loading state, then toggles the unit's finish state with no day or context. It
     * passes the result, together with the anchor view, to showUserCheckWithView. Loading is
     * hidden on both success and error, each time only if a view is still attached.
     */
    @Override
    public void showUnitMenu(TodoUnitData todoUnitData, View anchor) {
        view.showLoading();
        TodoPlanRepository.getInstance().toggleFinishState(todoUnitData, null, null).subscribe(new ErrorLoggingSubscriber<UserCheckResultNew>() {
            @Override
            public void onNext(UserCheckResultNew data) {
                handleUserCheck(data);
            }

            public void handleUserCheck(UserCheckResultNew ucrn) {
                if (view != null) {
                    view.hideLoading();
                    view.showUserCheckWithView(ucrn, anchor);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view != null) {
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void saveTodoSort(DateTime day, String tabType, UnconfirmPlanAdapter adapter) {
        List<TodoData> todos = adapter.getData();
        if (todos != null && todos.size() != 0) {
            HashMap map = new HashMap();
            map.put("sortday", day.toString("yyyyMMdd"));
            map.put("tabtype", tabType);
            List<TodoSortStateJsonBeanNew> sortList = new ArrayList<>();
            List<TodoSortStateJsonBeanNew> unfinishedList = new ArrayList<>();
            List<TodoSortStateJsonBeanNew> finishedList = new ArrayList<>();
            int index = 0;
            // The index advances only for kept items, so ranks stay contiguous. For example,
            // [unfinished A, p1 B, finished C] gives A config "0" and C config "1". A lands in the
            // unfinished list and C in the finished list, and B appears in neither.
            for (TodoData todoData : todos) {
                if (!"p1".equals(todoData.getTodotype())) {
                    TodoSortStateJsonBeanNew sortBean = new TodoSortStateJsonBeanNew();
                    sortBean.setConfig("" + index);
                    sortBean.setId("" + todoData.getId());
                    sortBean.setType(todoData.getFinishstate() == 0 ? "unfinished" : "finished");
                    sortBean.setUpdatetime("" + System.currentTimeMillis());
                    sortList.add(sortBean);
                    index++;
                    if (todoData.getFinishstate() == 0) {
                        unfinishedList.add(sortBean);
                    } else {
                        finishedList.add(sortBean);
                    }
                }
            }
            // The server payload holds the full combined list under sortjson, along with the day
            // as yyyyMMdd and the tab type.
            map.put("sortjson", sortList);
            // Local rows are split by state. The unfinished row uses tab type "t-unfinishedtask"
            // with sortday "0", and the finished row uses "t-finishedtask" with the yyyyMMdd day.
            // Both carry the day's millis as sortdate. A state with no items gets no row.
            List<TodoSortState> sortStates = new ArrayList<>();
            if (unfinishedList != null && unfinishedList.size() > 0) {
                TodoSortState state = new TodoSortState();
                state.setTabtype("t-unfinishedtask");
                state.setSortjson(JsonUtils.getInstance().toJson(unfinishedList));
                state.setSortday("0");
                state.setSortdate(day.getMillis());
                sortStates.add(state);
            }
            if (finishedList != null && finishedList.size() > 0) {
                TodoSortState state = new TodoSortState();
                state.setTabtype("t-finishedtask");
                state.setSortjson(JsonUtils.getInstance().toJson(finishedList));
                state.setSortday(day.toString("yyyyMMdd"));
                state.setSortdate(day.getMillis());
                sortStates.add(state);
            }
            // Local states are saved before the request is sent, so the local order is stored
            // whether or not the server call succeeds.
            TodoPlanRepository.getInstance().saveSortStates(sortStates);
            Map<String, String> params = RequestParams.buildParams(ApiCode.HomeSort.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
            SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object t) {
                    handleResult((BaseNewResult) t);
                }

                @Override
                public void onError(NetErrors.ApiException e) {}

                public void handleResult(BaseNewResult result) {
                    if (result.isSuccessful()) {
                        if (view != null) {
                            view.showBaseResult(result);
                        }
                        // On success, the view gets the result and an explicit ACTION_UPDATE
                        // broadcast is sent to the ScheduleAppWidget component. Unsuccessful
                        // results and errors trigger neither.
                        Intent appWidgetIntent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
                        appWidgetIntent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
                        SmartToolApplication.getInstance().sendBroadcast(appWidgetIntent);
                    }
                }
            });
        }
    }

    /**
     * Sends a single sort entry to the HomeDaibanDataSort action, with specialtype fixed to "0".
     * Success goes to showBaseResult, an unsuccessful result toasts its msg, and a network error
     * toasts the exception message.
     */
    @Override
    public void saveDaibanSort(String linkId, String timeSpace, String config) {
        HashMap map = new HashMap();
        map.put("linkid", linkId);
        map.put("timespace", timeSpace);
        map.put("config", config);
        map.put("specialtype", "0");
        Map<String, String> params = RequestParams.buildParams(ApiCode.HomeDaibanDataSort.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchTodoSortInfo(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleResult((BaseNewResult) t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<TodoSortState.Sortinfo> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showBaseResult(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void modifySchedule(String id, String title, String start, String end, String remark, boolean allDay,
                               boolean remind, HomeScheduleAdapter adapter) {}

    /**
     * Deletes the unit through the repository while showing the loading state. The result goes to
     * showDeleteResult, and loading is hidden on both success and error. On error, the message is
     * toasted through showShortToastIfContextSet after ErrorLoggingSubscriber's own handling.
     */
    @Override
    public void openUnit(TodoUnitData data, Context context) {
        view.showLoading();
        TodoPlanRepository.getInstance().deleteTodo(context, data).subscribe(new ErrorLoggingSubscriber<DeleteResultNew>() {
            @Override
            public void onNext(DeleteResultNew data) {
                handleDelete(data);
            }

            public void handleDelete(DeleteResultNew drn) {
                view.hideLoading();
                if (view != null) {
                    view.showDeleteResult(drn);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
                ToastUtils.showShortToastIfContextSet(e.getMessage());
            }
        });
    }

    @Override
    public void deleteTodo(long time, TodoData data) {
        boolean isToday = Utils.isToday(new DateTime(time).withTimeAtStartOfDay());
        // Logs the start of the day being checked under the "Main" tag.
        LogUtils.Logger.log("Main", new DateTime(time).withTimeAtStartOfDay().toString());
        if (isToday) {
            TimeSequenceDatabase.getSortManager().observeTodos(time, data).subscribe(new ErrorLoggingSubscriber<List<TodoData>>() {
                @Override
                public void onNext(List<TodoData> todos) {
                    handleTodos(todos);
                }

                public void handleTodos(List<TodoData> todos) {
                    if (view != null) {
                        view.showTodoList(todos);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        } else {
            TimeSequenceDatabase.getSortManager().loadTodoChildren(time, data).subscribe(new ErrorLoggingSubscriber<List<TodoData>>() {
                @Override
                public void onNext(List<TodoData> todos) {
                    handleTodos(todos);
                }

                public void handleTodos(List<TodoData> todos) {
                    if (view != null) {
                        view.showTodoList(todos);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    public void clearCache(Context context) {
        TodoIconHelper.openMensesPage();
    }

    /**
     * Fetches the user's stored configuration with GetUserConfigure and hands a successful result
     * to showFinishConfig. An unsuccessful result toasts its msg.
     */
    @Override
    public void reloadList() {
        Map<String, String> params = RequestParams.buildParams(ApiCode.GetUserConfigure.getNo(), null, null, null);
        SmartToolApplication.getLoginNetClient().fetchHomeFinishConfig(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleConfig((BaseNewResult) t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {}

            public void handleConfig(BaseNewResult<HomeFinishConfig> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showFinishConfig(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Saves one type/config pair with AddUserConfigure. Both the result and any error are ignored,
     * so callers get no feedback. showEvaluateDialog uses it to record the rating choice.
     */
    @Override
    public void saveSetting(String type, String config) {
        HashMap map = new HashMap();
        map.put("type", type);
        map.put("config", config);
        Map<String, String> params = RequestParams.buildParams(ApiCode.AddUserConfigure.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleResult((BaseNewResult) t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {}

            public void handleResult(BaseNewResult result) {}
        });
    }

    /**
     * Sends the given code under the key "code" with the WeixinBand action. Success goes to
     * showSettings, and an unsuccessful result or a network error is toasted.
     */
    @Override
    public void sendRequest(String code) {
        Map data = new HashMap();
        data.put("code", code);
        Map<String, String> params = RequestParams.buildParams(ApiCode.WeixinBand.getNo(), JsonUtils.getInstance().getGson().toJson(data), null, null);
        SmartToolApplication.getLoginNetClient().fetchStringMap(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleResult((BaseNewResult) t);
            }

            public void handleResult(BaseNewResult<Map<String, String>> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showSettings(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Requests mini-program entries with the fixed type "smallapp05" and passes a successful
     * result to showMiniProgram. Failures are toasted.
     */
    @Override
    public void loadMore() {
        Map param = new HashMap();
        param.put("type", "smallapp05");
        Map<String, String> params = RequestParams.buildParams(ApiCode.MyLittleProgram.getNo(), JsonUtils.getInstance().getGson().toJson(param), null, null);
        SmartToolApplication.getLoginNetClient().fetchLittleProgram(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object t) {
                handleResult((BaseNewResult) t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult<LittleProgram> result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showMiniProgram(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Sends key as appcode with the ModifyMyLittleProgram action. Success is passed to
     * showConfigMap, and failures are toasted.
     */
    @Override
    public void removeKey(String key) {
        HashMap map = new HashMap();
        map.put("appcode", key);
        Map<String, String> params = RequestParams.buildParams(ApiCode.ModifyMyLittleProgram.getNo(), JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().submitAck(params).subscribe(new ApiSubscriber<BaseNewResult>() {
            @Override
            public void onNext(BaseNewResult t) {
                handleResult(t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                ToastUtils.showShortToast(e.getMessage());
            }

            public void handleResult(BaseNewResult result) {
                if (result.isSuccessful()) {
                    if (view != null) {
                        view.showConfigMap(result);
                    }
                } else {
                    ToastUtils.showShortToast(result.getMsg());
                }
            }
        });

    }

    /**
     * Fetches the message list and reports a count to the proxy view, using -1 whenever no count
     * can be read. A network error, an unsuccessful result, missing data or result, or a null
     * msglist all give -1. Otherwise the count field from NoticeData is passed on as reported, not
     * the size of msglist.
     */
    @Override
    public void onRetry() {
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.MessageList.getNo()).buildParams();
        SmartToolApplication.getLoginNetClient().fetchNotice(params).subscribe(new ApiSubscriber<BaseNewResult<NoticeData>>() {
            @Override
            public void onNext(BaseNewResult<NoticeData> t) {
                handleMessageList(t);
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                getProxyView().showNoticeCount(-1);
            }

            public void handleMessageList(BaseNewResult<NoticeData> result) {
                if (result != null && result.isSuccessful() && result.getData() != null && result.getData().getResult() != null) {
                    NoticeData noticeData = result.getData().getResult();
                    if (noticeData.getMsglist() != null) {
                        getProxyView().showNoticeCount(noticeData.getCount());
                    } else {
                        getProxyView().showNoticeCount(-1);
                    }
                } else {
                    getProxyView().showNoticeCount(-1);
                }
            }
        });

    }

    @Override
    public void openClock(DateTime today) {

        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()))
            return;
        if (!UserPrefs.getDefaultInstance().isDbInit()) {
            return;
        }
        queryTodosOfDay(today).flatMap(new Func1<List<TodoData>, Observable<List<TodoData>>>() {
            @Override
            public Observable<List<TodoData>> call(final List<TodoData> todos) {
                return buildIgnoreRequest().flatMap(new Func1<BaseNewResult<BatchIgnoreEntity>, Observable<List<TodoData>>>() {
                    @Override
                    public Observable<List<TodoData>> call(BaseNewResult<BatchIgnoreEntity> baseResult) {
                        if (baseResult.isSuccessful() && baseResult.isResultNoEmpty()) {
                            List<String> mReceivedTodoIds = baseResult.getData().getResult().getTodoids();
                            for (int i = 0; i < todos.size(); i++) {
                                if (containsTodoId(todos.get(i), mReceivedTodoIds)) {
                                    todos.remove(i);
                                    i--;
                                }
                            }
                        }
                        // The filtered list is emitted through a new Observable so it continues
                        // down the flatMap chain to the subscriber below.
                        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
                            @Override
                            public void call(Subscriber<? super List<TodoData>> subscriber) {
                                subscriber.onNext(todos);
                            }
                        });
                    }
                });
            }
        }).subscribe(new ErrorLoggingSubscriber<List<TodoData>>() {
            @Override
            public void onNext(List<TodoData> data) {
                handleTodos(data);
            }

            public void handleTodos(List<TodoData> todoDatas) {
                if (todoDatas != null) {
                    getProxyView().setTabIndex(todoDatas.size());
                } else {
                    getProxyView().setTabIndex(0);
                }
            }
        });
    }

    private boolean containsTodoId(TodoData todoData, List<String> mReceivedTodoIds) {
        if (mReceivedTodoIds != null) {
            Iterator<String> iterator = mReceivedTodoIds.iterator();
            String tid;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                tid = iterator.next();
            } while (!String.valueOf(todoData.getId()).equals(tid));

            return true;
        } else {
            return false;
        }
    }


    /**
     * Builds the IgnoreTodoDataList request with the raw body {"type":"s"}. The network call
     * subscribes on the application scheduler and its result is observed on the Android main
     * thread, so the filtering in openClock runs there.
     */
    private Observable<BaseNewResult<BatchIgnoreEntity>> buildIgnoreRequest() {
        Map bodyParams = new HashMap();
        bodyParams.put("type", "s");
        String json = JsonUtils.getInstance().toJson(bodyParams);
        Map<String, String> params = ReportRequestBuilder.create().setAction(ApiCode.IgnoreTodoDataList.getNo()).setRawBody(json).buildParams();
        return SmartToolApplication.getLoginNetClient().batchIgnore(params).getObservable()
                .subscribeOn(SmartToolApplication.getScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The range is computed when the Observable is subscribed, not when it is built. It ends at
     * the start of the given day and starts at the start of the day one year and one day earlier.
     * No scheduler is set here, so the database read runs on the subscribing thread.
     */
    private Observable<List<TodoData>> queryTodosOfDay(final DateTime day) {
        return Observable.create(new Observable.OnSubscribe<List<TodoData>>() {
            @Override
            public void call(Subscriber<? super List<TodoData>> subscriber) {
                DateTime end = day.withTimeAtStartOfDay();
                DateTime start = end.plusYears(-1).plusDays(-1).withTimeAtStartOfDay();
                subscriber.onNext(TimeSequenceDatabase.getSortManager().getTodoListInRange(start.getMillis(), end.getMillis()));
            }
        });
    }

    /**
     * Writes the month number followed by 月, for example "3月" for month 3; the switch has only its
     * default branch.
     */
    public void setMonthText(TextView tvMonth, DateTime day) {
        int month = day.getMonthOfYear();
        switch (month) {
            default:
                tvMonth.setText(month + "月");
                break;
        }
    }

    /**
     * Positions a calendar indicator under a day column, treating totalWidth as seven equal cells.
     * The division is done on ints before the float conversion, so 1000 px gives 142, not 142.86.
     * The base offset centres the image in the first cell and adds paddingLeft and 1 dp, and each
     * day index moves it by one cell. Example: width 1000, image 40, padding 10 and 1 dp as 3 px
     * give 71 - 20 + 10 + 3 = 64, so day 2 sits at 348.
     */
    public void animateTranslation(int startDay, int endDay, ImageView img_calendar_indicator, int totalWidth, int paddingLeft) {
        float cellWidth = totalWidth / 7;
        float initialTranslation = cellWidth / 2.0F - img_calendar_indicator.getWidth() / 2.0F + paddingLeft +
                DensityUtil.dp2px(SmartToolApplication.getInstance().getApplicationContext(), 1.0F);

        float startTranslation = initialTranslation + startDay * cellWidth;
        float endTranslation = initialTranslation + endDay * cellWidth;

        // This ObjectAnimator comes from nineoldandroids and animates the view's translationX
        // property from the start value to the end value over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(img_calendar_indicator, "translationX", startTranslation, endTranslation);
        animator.setDuration(200L);
        animator.start();
    }

    /**
     * Splits the units into finished (finishstate 1) and unfinished, skipping null entries. It
     * then updates the greeting and both counters, and returns the list to show.
     */
    public List<MultiItemEntity> filterTodoList(List<TodoUnitData> data, TextView tvUnfinishedCount,
                                            MyLeftTextView tv_plan_today_sayhi, ImageView ib_refresh, TextView tv_plan_choose_date,
                                           Date selectedDate, boolean showAll) {
        List<TodoUnitData> unfinished = new ArrayList<>();
        List<TodoUnitData> finished = new ArrayList<>();
        List<MultiItemEntity> filtered = new ArrayList<>();
        List<TodoUnitData> repeatTodos = new ArrayList<>();

        for (TodoUnitData item : data) {
            if (item != null) {
                if (item.getFinishstate() == 1) {
                    finished.add(item);
                } else {
                    unfinished.add(item);
                }
            }
        }

        // The greeting is shown only when thresholdCount reaches 3, the current time is between
        // 19:00:00 and 23:59:59 today, and the selected date is today. Otherwise it is hidden.
        int thresholdCount = data.size() - repeatTodos.size();
        DateTime now = new DateTime();
        DateTime start = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 19, 0, 0);
        DateTime end = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 23, 59, 59);

        if (thresholdCount >= 3
                && now.getMillis() >= start.getMillis()
                && now.getMillis() <= end.getMillis()
                && Utils.isToday(new DateTime(selectedDate).withTimeAtStartOfDay())) {
            tv_plan_today_sayhi.setVisibility(View.VISIBLE);
        } else {
            tv_plan_today_sayhi.setVisibility(View.GONE);
        }

        // Both counters show finished over total, with the finished part coloured and data.size()
        // as the total. Four units with one finished read "1/4".
        tvUnfinishedCount.setText(Html.fromHtml("<font color=\"#3a5ff5\">"
                + finished.size() + "</font>/" + data.size()));
        tv_plan_choose_date.setText(Html.fromHtml("<font color=\"#3a5ff5\">"
                + finished.size() + "</font>/" + data.size()));

        // With showAll, the whole input list is returned. Otherwise only unfinished units are
        // returned, plus a ScheduleBeanEmpty for the selected date when none remain, so the list
        // is never empty in that mode.
        if (showAll) {
            filtered.addAll(data);
        } else {
            filtered.addAll(unfinished);
            if (unfinished.size() == 0) {
                filtered.add(new ScheduleBeanEmpty(new DateTime(selectedDate)));
            }
        }

        return filtered;
    }

    /**
     * Recounts the finished/total text from the list the adapter already holds. The total is the
     * size of the whole list, whatever the entity types.
     */
    public void updateTodoCount(List<MultiItemEntity> data, TextView tvUnfinishedCount,
                                MyLeftTextView tv_plan_today_sayhi, ImageView ib_refresh, TextView tv_plan_choose_date,
                                Date selectedDate) {
        List<TodoUnitData> unfinished = new ArrayList<>();
        List<TodoUnitData> finished = new ArrayList<>();

        for (MultiItemEntity item : data) {
            if (item instanceof TodoUnitData) {
                TodoUnitData todo = (TodoUnitData) item;
                if (todo.getFinishstate() == 1) {
                    finished.add(todo);
                } else {
                    unfinished.add(todo);
                }
            }
        }

        tvUnfinishedCount.setText(Html.fromHtml("<font color=\"#3a5ff5\">"
                + finished.size() + "</font>/" + data.size()));
        tv_plan_choose_date.setText(Html.fromHtml("<font color=\"#3a5ff5\">"
                + finished.size() + "</font>/" + data.size()));
    }

    public void updateUnfinishedCount(List<TodoData> data, TextView tvUnfinishedCount) {
        if (data != null && data.size() != 0) {
            List<TodoData> unfinished = new ArrayList<>();

            for (TodoData item : data) {
                if (item != null && item.getFinishstate() == 0) {
                    unfinished.add(item);
                }
            }

            int finishedCount = data.size() - unfinished.size();
            tvUnfinishedCount.setText(Html.fromHtml("<font color=\"#3a5ff5\">"
                    + finishedCount + "</font>/" + data.size()));
        }
    }

    /**
     * Returns true when the user still has to log in, after starting a login screen, and returns
     * false when a token is stored; callers go ahead only on false. With a cached user message,
     * LoginActivity is opened with it under "user_message". With neither token nor message,
     * LoginOneActivity is opened and a toast is shown.
     */
    public boolean checkLogin(Context context) {
        boolean needLogin = true;
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getUserMessage())) {
                Bundle bundle = new Bundle();
                bundle.putString("user_message", UserPrefs.getDefaultInstance().getUserMessage());
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(context, LoginOneActivity.class));
                ToastUtils.showShortToast("若想使用更多功能,请您先登录");
            }
        } else {
            needLogin = false;
        }
        return needLogin;
    }

    /**
     * Returns a new list of the first five entries only when there are more than five. A list of
     * five or fewer, or a null list, gives null rather than an empty list, so callers must check
     * for null. For example, 7 entries yield 5, but exactly 5 yields null.
     */
    public List<MultiItemEntity> takeFirstFive(List<MultiItemEntity> data) {
        List<MultiItemEntity> result = new ArrayList<>();
        if (data != null && data.size() > 5) {
            for (int i = 0; i < 5; i++) {
                result.add(data.get(i));
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Writes the colours, week start, lunar flag and month height into Attrs static fields. The
     * values are therefore process-wide and reach every reader of Attrs, not a single calendar
     * instance. Colours come from the context's resources, and the month height is 290 dp
     * converted to pixels.
     */
    public void setCalendarColors(Context context) {
        Attrs.selectTextColor = context.getResources().getColor(R.color._4d7eff);
        Attrs.solarTextColor = context.getResources().getColor(R.color.white);
        Attrs.hollowCircleColor = context.getResources().getColor(R.color._a8c1ff);
        Attrs.selectCircleColor = context.getResources().getColor(R.color.white);
        Attrs.holidayColor = context.getResources().getColor(R.color.white);
        Attrs.hintColor = context.getResources().getColor(R.color._608cff);
        Attrs.pointColor = context.getResources().getColor(R.color._3599ff);
        Attrs.isShowLunar = false;
        Attrs.firstDayOfWeek = 1;
        Attrs.monthHeight = DensityUtil.dp2px(context, 290.0F);
    }

    /**
     * Formats the day as month and day followed by 月 and 日, then a space and the weekday from
     * DateUtils. Month 3, day 5 gives "3月5日 " followed by that weekday.
     */
    public String formatDate(DateTime calendarDay) {
        String todayCal = calendarDay.getMonthOfYear() + "月" + calendarDay.getDayOfMonth()
                + "日";
        return todayCal + " " + DateUtils.getWeekDay(new Date(calendarDay.getMillis()));
    }

    public boolean hasUnfinished(List<TodoData> data) {
        for (TodoData todoData : data) {
            if (todoData.getFinishstate() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the sync bar when the repository reports unuploaded items, and hides it when the count
     * is zero. Any exception while reading the count or setting up the views is caught and
     * printed, leaving the views as they were at that point. The click listener is set again on
     * each call.
     */
    public void showSyncStatus(final LinearLayout ll_tap_tongbu, final TextView tv_unsave,
                               final TextView tv_settongbu, final TextView tv_upLoading, Handler handle) {
        try {
            final int unuploadCount = TodoPlanRepository.getInstance().getUnuploadedCount();
            if (unuploadCount > 0) {
                ll_tap_tongbu.setVisibility(View.VISIBLE);
                tv_upLoading.setVisibility(View.GONE);
                tv_settongbu.setVisibility(View.VISIBLE);
                tv_unsave.setVisibility(View.VISIBLE);
                tv_unsave.setText("您有" +
                        unuploadCount
                        + "条未上传成功的日程");
                tv_unsave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_remind_repeat, 0, 0, 0);

                tv_settongbu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping sync swaps the button for the uploading label before syncing. An
                        // error restores the button unless its code equals AppConfig.sessionCount,
                        // in which case the uploading label stays. Success switches the icon and
                        // text to the success state, hides both controls, and hides the whole bar
                        // 600 ms later through the given handler.
                        tv_settongbu.setVisibility(View.GONE);
                        tv_upLoading.setVisibility(View.VISIBLE);
                        TodoPlanRepository.getInstance().syncPendingUploads(new ApiSubscriber<Boolean>() {
                            @Override
                            public void onError(NetErrors.ApiException e) {
                                if (e == null || e.getCode() != AppConfig.sessionCount) {
                                    tv_settongbu.setVisibility(View.VISIBLE);
                                    tv_upLoading.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNext(Boolean result) {
                                tv_unsave.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tongbu_sucess, 0, 0, 0);
                                tv_unsave.setText("上传成功");
                                tv_settongbu.setVisibility(View.GONE);
                                tv_upLoading.setVisibility(View.GONE);
                                handle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_tap_tongbu.setVisibility(View.GONE);
                                    }
                                }, 600);
                            }
                        });
                    }
                });

            } else {
                ll_tap_tongbu.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a mini-program tile by its appcode. Every code except "calender" and "weather" first
     * calls checkLogin, which opens a login screen and returns true when no token is stored, so
     * those screens open only for logged-in users. Some codes also record a click with
     * BehaviorTracker before opening. Unknown codes do nothing.
     */
    public void openMiniProgram(LittleProgram.SapplistBean item, BaseFragment fragment) {
        switch (item.getAppcode()) {
            case "focuslog":
                if (!checkLogin(fragment.getActivity())) {
                    fragment.startActivitywithnoBundle(ScheduleStartActivity.class);
                }
                break;
            case "dailyrecord":
                if (!checkLogin(fragment.getActivity())) {
                    BehaviorTracker.trackClick(fragment.getActivity(), "personal_center_applets_diary_bt", "单击“日总结”");
                    fragment.startActivitywithnoBundle(DaySummaryActivity.class);
                }
                break;
            case "clock":
                if (!checkLogin(fragment.getActivity())) {
                    BehaviorTracker.trackClick(fragment.getActivity(), "personal_center_applets_alarm_clock_bt", "单击“闹钟”");
                    fragment.startActivitywithnoBundle(AlarmClockMainActivity.class);
                }
                break;
            case "calender":
                BehaviorTracker.trackClick(fragment.getActivity(), "personal_center_applets_calendar_bt", "单击“万年历”");
                fragment.startActivitywithnoBundle(ParticularCalendraActivity.class);
                break;
            case "birthday":
                if (!checkLogin(fragment.getActivity())) {
                    BehaviorTracker.trackClick(fragment.getActivity(), "personal_center_applets_birthday_bt", "单击“生日”");
                    fragment.startActivitywithnoBundle(BirthdayTreeActivity.class);
                }
                break;
            case "bigaunt":
                if (!checkLogin(fragment.getActivity())) {
                    clearCache(fragment.getActivity());
                }
                break;
            case "weather":
                BehaviorTracker.trackClick(fragment.getActivity(), "personal_center_applets_weather_bt", "单击”天气“");
                fragment.startActivitywithnoBundle(WeatherActivity.class);
                break;
            case "bookkeep":
                if (!checkLogin(fragment.getActivity())) {
                    fragment.startActivitywithnoBundle(BillMainActivity.class);
                }
                break;
            case "anniversary":
                if (!checkLogin(fragment.getActivity())) {
                    fragment.startActivitywithnoBundle(MemorialActivity.class);
                }
                break;
            case "countdown":
                if (!checkLogin(fragment.getActivity())) {
                    fragment.startActivitywithnoBundle(CountdownActivity.class);
                }
                break;
            case "creditcard":
                if (!checkLogin(fragment.getActivity())) {
                    fragment.startActivitywithnoBundle(RepaymentListActivity.class);
                }
                break;
            default:

                break;
        }
    }

    public List<MultiItemEntity> filterUnfinished(HomeScheduleAdapter adapter, Date selectedDate) {
        List<MultiItemEntity> sourceList = adapter.getData();
        List<MultiItemEntity> unfinished = new ArrayList<>();
        List<TodoUnitData> finished = new ArrayList<>();

        for (MultiItemEntity item : sourceList) {
            if (item instanceof TodoUnitData) {
                TodoUnitData todo = (TodoUnitData) item;
                if (todo.getFinishstate() == 0) {
                    unfinished.add(todo);
                } else {
                    finished.add(todo);
                }
            } else {
                unfinished.add(item);
            }
        }

        return finished.size() == 0 ? sourceList : unfinished;
    }

    /**
     * Returns true when either position lies outside 0 to size minus one. For a list of 4,
     * positions 0 and 3 are in range, while 4 and -1 are not.
     */
    public boolean isOutOfRange(int fromPosition, int toPosition, List siklist) {
        return fromPosition < 0 || fromPosition >= siklist.size() || toPosition < 0 || toPosition >= siklist.size();
    }

    /**
     * Maps a type code to a target screen: "2" birthday tree, "3" memory day, "5" repayment list,
     * "6" travel list manager, "7" calendar, "9" weather. "8" and every other value, including
     * null, go to ContainerActivity. Only the target class is set on the intent.
     */
    public Intent getIntentForType(Context context, String type) {
        Intent intent = new Intent();
        if ("2".equals(type)) {
            intent.setClass(context, BirthdayTreeActivity.class);
        } else if ("3".equals(type)) {
            intent.setClass(context, MemoryDayActivity.class);
        } else if ("5".equals(type)) {
            intent.setClass(context, RepaymentListActivity.class);
        } else if ("6".equals(type)) {
            intent.setClass(context, TravelListManagerActivity.class);
        } else if ("7".equals(type)) {
            intent.setClass(context, ParticularCalendraActivity.class);
        } else if ("8".equals(type)) {
            intent.setClass(context, ContainerActivity.class);
        } else if ("9".equals(type)) {
            intent.setClass(context, WeatherActivity.class);
        } else {
            intent.setClass(context, ContainerActivity.class);
        }
        return intent;
    }

    /**
     * Picks the screen that opens when an alarm fires. A bean with a wake-up time and gametype
     * "99" gets one of four challenge screens at random: nextInt(4) + 1 yields 1 to 4, for
     * calculate, gesture, shake and number stroke. Any other bean, a missing wake-up time, or a
     * null bean gets AlarmClockOntimeActivity.
     */
    @NonNull
    public Intent buildAlarmIntent(Context context, AlarmClockBean alarmClockNew) {
        Intent intent;
        if (alarmClockNew != null && !TextUtils.isEmpty(alarmClockNew.getWakeuptime())) {
            if ("99".equals(alarmClockNew.getGametype())) {
                Random random = new Random();
                int type = random.nextInt(4) + 1;
                if (type == 1)
                    intent = new Intent(context, AlarmClockCaculateActivity.class);
                else if (type == 2)
                    intent = new Intent(context, AlarmClockGestureActivity.class);
                else if (type == 3)
                    intent = new Intent(context, AlarmClockShakeItOffActivity.class);
                else
                    intent = new Intent(context, AlarmClockNumberStrokeActivity.class);
            } else {
                intent = new Intent(context, AlarmClockOntimeActivity.class);
            }
        } else {
            intent = new Intent(context, AlarmClockOntimeActivity.class);
        }
        // The nap count is added only for a non-null bean, while the alarm extra is always put,
        // even when null. NEW_TASK allows starting from a non-activity context, and CLEAR_TOP
        // clears activities above an existing instance of the target.
        if (alarmClockNew != null) {
            intent.putExtra("nap_ran_times", alarmClockNew.getNapTimes());
        }
        intent.putExtra("alarm_clock", alarmClockNew);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void showPushNotice(Context context, PushBean pushBean) {
        Intent intent = new Intent();
        try {
            // Because && binds tighter than ||, the token check applies only to type "91". Types
            // "1", "88" and "90" pass whether or not a token is stored.
            if (("1".equals(pushBean.getType()) || "88".equals(pushBean.getType())
                    || "90".equals(pushBean.getType()) || "91".equals(pushBean.getType()) &&
                    !TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()))) {

                // A remindtype of "0" shows nothing. "2" means shake only, "1" sound only and "3"
                // both; any other non-zero value keeps the bean's existing modes. The bean is
                // modified in place and passed as the "alarm_clock" extra to
                // ScehduleNoticeActivity. Exceptions, including one from a null bean, are caught
                // and printed.
                if (!"0".equals(pushBean.getRemindtype())) {
                    if (("2".equals(pushBean.getRemindtype()))) {
                        pushBean.setShakemode("1");
                        pushBean.setSoundmode("0");
                    } else if ("1".equals(pushBean.getRemindtype())) {
                        pushBean.setSoundmode("1");
                        pushBean.setShakemode("0");
                    } else if ("3".equals(pushBean.getRemindtype())) {
                        pushBean.setShakemode("1");
                        pushBean.setSoundmode("1");
                    }
                    intent.putExtra("alarm_clock", pushBean);
                    intent.setClass(context, ScehduleNoticeActivity.class);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slides the layout down by its own current height over 350 ms with an accelerating curve. An
     * unmeasured layout has height 0 and does not move. showLayout reverses this by animating
     * translationY back to 0.
     */
    public void hideLayout(RelativeLayout layout) {
        layout.animate()
                .translationY(layout.getHeight())
                .setDuration(350)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    public void showLayout(RelativeLayout layout) {
        layout.animate()
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(350)
                .start();
    }

    /**
     * Empty or null input shows nothing. The first call builds the dialog with this input and
     * context and keeps it. Later calls only replace its text, so the context from the first build
     * is the one used.
     */
    public void showAddDialog(String planInput, Handler handler, Context context) {
        if (!TextUtils.isEmpty(planInput)) {
            if (addScheduleDialog == null) {
                addScheduleDialog = new GuessTaskDialog.Builder()
                        .setTitle("猜你想添加日程")
                        .setContent(planInput)
                        .setLeftText("取消")
                        .setRightText("添加")
                        .setListener(new GuessTaskDialog.ButtonClickListener() {
                            @Override
                            public void onLeftClick() {
                                addScheduleDialog.dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                addScheduleDialog.dismiss();
                                if (getProxyView().hasPendingData()) {
                                    String editContent = addScheduleDialog.getContentText();
                                    TodoData todoData = new TodoData();
                                    long Id = PlanTodoUtils.newLocalId();
                                    todoData.setId(Id);
                                    todoData.setLocalid(Id);
                                    todoData.setTitle(editContent);
                                    todoData.setShorttitle(editContent);
                                    todoData.setTodotype("t");
                                    todoData.setTodosubtype("t");
                                    todoData.setFinishstate(0);
                                    todoData.setDelstate(1);
                                    todoData.setAheadtype(UserPrefs.getDefaultInstance().getAheadType());
                                    todoData.setCallType("p");
                                    todoData.setTodoclassifyid(5);
                                    todoData.setImportance(2);
                                    todoData.setTaskfolderid(-1L);
                                    todoData.setTaskfoldername(AddManifestActivity.DEFAULT_FOLDER_NAME);
                                    TimeSequenceDatabase.getTodoManager().updateTodoRemote(todoData, new ApiSubscriber<TodoData>() {
                                        @Override
                                        public void onNext(TodoData t) {
                                            handleAdded(t);
                                        }

                                        @Override
                                        public void onError(NetErrors.ApiException e) {
                                            Log.e(BasePresenter.TAG, "onError: " + e.getMessage());
                                        }

                                        public void handleAdded(TodoData todoData) {
                                            broadcastAdded(todoData);
                                            TodoPlanRepository.getInstance().syncPendingUploads((ApiSubscriber) null);
                                        }
                                    });
                                }
                            }
                        }).build(context);
            } else {
                addScheduleDialog.setContentText(planInput);
            }
            addScheduleDialog.show();
        }
    }

    private void broadcastAdded(TodoData todoData) {
        todoData.setTodotime(System.currentTimeMillis());
        EventActionBean eventActionBean = new EventActionBean("refresh_schedule");
        eventActionBean.setAction_data("tododata_bean", todoData);
        eventActionBean.setAction_data("schedule_bean_add", true);
        eventActionBean.setAction_data("ADD", true);
        EventBus.getDefault().post(eventActionBean);
        Intent appWidgetIntent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
        appWidgetIntent.setComponent(new ComponentName(SmartToolApplication.getInstance().getApplicationContext(), ScheduleAppWidget.class));
        SmartToolApplication.getInstance().sendBroadcast(appWidgetIntent);
    }

    /**
     * Does nothing unless the map holds a non-empty keyword. The content is HTML with the keyword
     * wrapped in a coloured font tag. The dialog is a local variable, separate from the tipDialog
     * field. The cancel button, labelled as going to settings, only dismisses the dialog. The
     * confirm button stores false through setPopInsertScheduleDailyDialog before dismissing.
     */
    public void showKeywordDialog(HashMap<String, Object> map, BaseFragment fragment) {
        if (map != null && !TextUtils.isEmpty((String) map.get("keyword"))) {
            final String key = (String) map.get("keyword");
            StringBuilder content = new StringBuilder();
            content.append("您输入了关键词“").append("<font color='#FE424F'>").append(key).append
                    ("</font>”，<br/>是否需要设置一条“每天重复”的日程？");
            final CommonIosDialog tipDialog = new CommonIosDialog(fragment.getActivity());
            tipDialog.show();
            tipDialog.setTitle("温馨提示");
            tipDialog.setContent(content.toString());
            tipDialog.setCancelText("去设置");
            tipDialog.setConfirmText("不再提示");
            tipDialog.setCancelListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Bundle();
                    tipDialog.dismiss();
                }
            }));
            tipDialog.setConfirmListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.getDefaultInstance().setPopInsertScheduleDailyDialog(false);
                    tipDialog.dismiss();
                }
            }));
            tipDialog.show();
        }
    }

    public int findInsertPosition(HomeScheduleAdapter adapter, TodoData todoData) {
        int position = -1;
        int scanfinishstart = -1;
        List<MultiItemEntity> lis = adapter.getData();
        if (lis != null) {
            for (int i = 0; i < lis.size(); i++) {
                MultiItemEntity cur = lis.get(i);
                if (!(cur instanceof TodoUnitData)) {
                    continue;
                }
                TodoUnitData tdcur = (TodoUnitData) cur;
                if (scanfinishstart == -1 && tdcur.getFinishstate() == 1) {
                    scanfinishstart = i;
                }
                if (tdcur.getTodotime() >= todoData.getTodotime() && tdcur.getFinishstate() == 0) {
                    position = i;
                    break;
                }
            }
            if (position == -1 && scanfinishstart != -1) {
                position = scanfinishstart;
            } else if (position == -1 && scanfinishstart == -1) {
                position = lis.size();
            }
        }
        return position;
    }

    public int findFirstNonTenPosition(UnconfirmPlanAdapter adapter, TodoData todoData) {
        List<TodoData> list = adapter.getData();
        if (list != null) {
            int i = 0;
            while (i < list.size()) {
                TodoData curTodo = list.get(i);
                if (!"10".equals(curTodo.getTodotype())) {
                    break;
                }
                i++;
            }

            if (i == list.size()) {
                return list.size();
            }
            return i;
        }
        return -1;
    }

    /**
     * Puts the item at position at the top of the list with no offset.
     */
    public void scrollToPosition(LinearLayoutManager layoutManager, int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Scrolls to the index equal to the data size, one past the last data item, with zero offset.
     * When the tips view is showing, a further 50 dp scroll runs 100 ms later on the given
     * handler.
     */
    public void scrollToBottom(final RecyclerView rvList, final LinearLayoutManager manager, final HomeScheduleAdapter adapter, final MyLeftTextView tvTips, Handler handle,
                               final Context context) {
        int lastPosition = adapter.getData().size();
        manager.scrollToPositionWithOffset(lastPosition, 0);
        if (tvTips.getVisibility() == View.VISIBLE) {
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvList.scrollBy(0, DensityUtil.dp2px(context, 50.0F));
                }
            }, 100);
        }
    }

    /**
     * Returns at once once the preference has been set, so the tip stops appearing after the user
     * confirms it. The dialog is not cancelable, and the preference is written only from the
     * confirm listener.
     */
    public void showDragDeleteTip(final Context context) {
        if (UserPrefs.getDefaultInstance().isDeleteShowNotice()) {
            return;
        }
        CommonIosDialog mTipDialog = new CommonIosDialog(context);
        mTipDialog.show();
        mTipDialog.setButtonsVisibility(View.GONE);
        mTipDialog.setTitle("时光序其他页面也支持长按拖动删除");
        mTipDialog.setContentVisibility(View.GONE);
        mTipDialog.setConfirmText("我知道了");
        mTipDialog.setCancelable(false);
        mTipDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs.getDefaultInstance().setDeleteShowNotice(true);
            }
        });
    }

    /**
     * Delegates to the base class. The callbacks above read view when their result arrives, not
     * when the request starts.
     */
    @Override
    public void detachView() {
        super.detachView();
    }
}

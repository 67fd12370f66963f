package com.calvovo.smarttool.ui.schedule.view.week;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BasePermissionFragment;
import com.calvovo.library.base.BasePermissionsActivity;
import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.database.timesequence.TimeSequenceDatabase;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.GridEmpty;
import com.calvovo.smarttool.model.GridTimeSchedule;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanScheduleBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.ContainerActivity;
import com.calvovo.smarttool.ui.main.HomeFragment;
import com.calvovo.smarttool.ui.miniprogram.record.DaySummaryActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.utils.WeekUtils;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.DragImageView;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.MaxItemViewpager;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.calvovo.smarttool.widght.WeekChooseDialog;
import com.calvovo.smarttool.widght.highlight.Alignment;
import com.calvovo.smarttool.widght.highlight.HighLight;
import com.necer.ncalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Func1;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WeekGridViewFragment extends BasePermissionFragment<ContainerActivity> implements HomeFragment.HomeSlideCallback, HomeFragment.Refreshable {
    private MaxItemViewpager viewPager;
    private TextView titleText;
    private TextView monthText;
    private DragImageView addButton;
    private CommonIosDialog conflictDialog;
    private FrameLayout pageParent;
    private GridWeekFrameLayout gridParent;

    private final int firstPageIndex = 1;
    private final int initialPageIndex = 0;
    /**
     * Read by the item animator that bindRecycler installs: when set to 1, the next change
     * animation pops the new cell in with an overshoot scale. Every change animation resets it to
     * 0, so one insertion animates at most once.
     */
    private int animateNextMove = 0;
    /**
     * Tag key under which each page view stores its WeekScheduleAdapter; pageViews lookups, drag
     * callbacks and refresh loops all read the adapter back through this key.
     */
    private int headTagKey = R.id.ll_head;
    /**
     * Pager range bounds; weekCount is whatever Utils.monthsBetween returns for them, and the
     * middle page weekCount / 2 is the one anchored to currentWeekStart.
     */
    public static DateTime startDate = new DateTime("2000-01-01");
    public static DateTime endDate = new DateTime(System.currentTimeMillis()).plusYears(1);
    public static int weekCount = Utils.monthsBetween(startDate, endDate);
    private View weekSelectLayout;
    /**
     * Seven days in milliseconds (7 × 24 × 3600 × 1000); multiplied by a page offset it moves a
     * drop target into a neighbouring week.
     */
    private long weekMillis = 604800000L;

    /**
     * Anchor week for the middle page; getWeekCalendar adds seven days per page away from the
     * middle, so replacing this value retargets every page after refreshAllPages runs.
     */
    private Calendar currentWeekStart;
    private WeekPagerAdapter pagerAdapter;
    private ImageView backButton;
    /**
     * Created in initPager; its drag callback is swapped for a new ItemDragListener whenever
     * another page is selected.
     */
    private WeekDragHelper dragController;
    private int currentPageIndex = 0;

    // 是否需要刷新
    boolean needRefresh = false;
    private HighLight guideHighlight;
    /**
     * True until the first onSlideOpen, which builds the pager lazily instead of building it when
     * the view is created.
     */
    private boolean firstLoad = true;
    private TodoUnitData pendingUnit;
    private int selectedPageIndex = -1;
    private CommonIosDialog timeLimitDialog;
    /**
     * Pager position to live page view, filled in instantiateItem and emptied in destroyItem; with
     * an offscreen limit of 1 it holds the selected page and its direct neighbours.
     */
    private HashMap<Integer, View> pageViews = new HashMap<>();

    private long selectedTime = -1;

    /**
     * Page views that destroyItem detached; instantiateItem takes from the front before inflating
     * a new layout.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private float scrollOffset;

    /**
     * Static grid inflated in setUpData so the area is not blank before the pager exists; removed
     * from gridParent once initPager has run.
     */
    private View placeholderView;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void setListenner() {
        // Registration here pairs with the unregister in onDestroy; both @Subscribe methods below
        // depend on it.
        EventBus.getDefault().register(this);
        // Adding needs a login token; without one the login screen opens and the add screen does
        // not.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    Intent intent = new Intent(context, LoginOneActivity.class);
                    context.startActivity(intent);
                    ToastUtils.showShortToast("若想使用更多功能,请您先登录");
                    return;
                }
                startActivity(new Intent(getActivity(), NewHandWriteScheduleActivity.class));

                BehaviorTracker.trackClick(context, "week_add_bt", "单击“+”号添加日程");
                BehaviorTracker.trackView(context, "week_add_page", "打开日程添加页面（周视图）");
            }
        });
        // Only the missing-microphone-permission case does anything; the other drag events are
        // ignored.
        addButton.setDragEventListener(new DragImageView.DragEventListener() {
            @Override
            public void onVoiceStart() {

            }

            @Override
            public void onVoiceEnd() {

            }

            @Override
            public void onDragClick() {

            }

            @Override
            public void onNoRecordPermission() {
                // The explanation dialog appears only while RECORD_AUDIO is not granted; its
                // confirm button starts a request with request code 1.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    final NoticeDialog noticeDialog = new NoticeDialog(context);
                    noticeDialog.show();

                    noticeDialog.setTitleImage(R.drawable.pupup_img_microphone);
                    noticeDialog.setTitle("无法使用麦克风");
                    noticeDialog.setDetail("语音添加日程，告别手动输入\n语音进行总结，说出你的感受");
                    noticeDialog.setConfirmText("马上开启");
                    noticeDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                            checkPermissions(null, permissions, 1, new
                                    BasePermissionsActivity.PermissionCallback() {
                                        @Override
                                        public void onPermissionGranted(int[] grantResults) {
                                            ToastUtils.showShortToast("当前权限已被禁止，请前往系统设置页面打开该权限。");
                                        }

                                        @Override
                                        public void onPermissionAllGranted() {
                                            if (noticeDialog != null) {
                                                noticeDialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });

        // Opens drawer position 2, the same position refreshOrDefer and insertAddedTodo test
        // before updating the grid right away.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeFragment) getParentFragment()).getDrawerLayout().openDrawer(2);
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeekPicker();
                BehaviorTracker.trackClick(context, "week_select_bt", "单击头部选择周数");
            }
        });

        // Keeps the pager's edge locks, the header text and the drag target in step with the
        // visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reads the week date of the page being scrolled from its adapter; this assumes
                // pageViews already holds a view for that position.
                WeekScheduleAdapter weekScheduleAdapter = (WeekScheduleAdapter) pageViews.get
                        (position).getTag
                        (headTagKey);
                long dateMillis = weekScheduleAdapter.getDateMillis();
                Calendar calendar = createWeekCalendar();
                calendar.setTimeInMillis(dateMillis);

                // Upper bound is December 31 of the year after now; the lower bound below is a
                // fixed day set by the code. Both use a Monday-first calendar, so WEEK_OF_MONTH
                // matches the page's own week numbering.
                Calendar endTimeCalendar = createWeekCalendar();
                endTimeCalendar.set(Calendar.YEAR, endTimeCalendar.get(Calendar.YEAR) + 1);
                endTimeCalendar.set(Calendar.MONTH, 11);
                endTimeCalendar.set(Calendar.DATE, 31);
                Calendar startTimeCalendar = createWeekCalendar();
                startTimeCalendar.set(Calendar.YEAR, 1999);
                startTimeCalendar.set(Calendar.MONTH, 11);
                startTimeCalendar.set(Calendar.DATE, 31);

                // When the page is in the same year, month and week-of-month as the upper bound,
                // only the left lock is set; in the lower bound's week only the right lock is set;
                // anywhere else both are cleared.
                if (calendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == endTimeCalendar.get(Calendar.MONTH)
                        && calendar.get(Calendar.WEEK_OF_MONTH) == endTimeCalendar.get(Calendar.WEEK_OF_MONTH)) {
                    viewPager.setNoLeftScroll(true);
                    viewPager.setNoRightScroll(false);
                } else if (calendar.get(Calendar.YEAR) == startTimeCalendar.get(Calendar.YEAR)
                        && calendar.get(Calendar.MONTH) == startTimeCalendar.get(Calendar.MONTH)
                        && calendar.get(Calendar.WEEK_OF_MONTH) == startTimeCalendar.get(Calendar.WEEK_OF_MONTH)) {
                    viewPager.setNoRightScroll(true);
                    viewPager.setNoLeftScroll(false);
                } else {
                    viewPager.setNoRightScroll(false);
                    viewPager.setNoLeftScroll(false);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                selectPage(position);

                if (pageViews.get(position) != null) {
                    dragController.setDragCallback(new ItemDragListener((WeekScheduleAdapter) pageViews.get
                            (position).getTag(headTagKey)));
                } else {
                    // The page may not be instantiated yet when selection fires, so one retry is
                    // posted to run after the pager's next layout pass; if the page still is
                    // missing, the old callback stays.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageViews.get(position) != null) {
                                dragController.setDragCallback(new ItemDragListener((WeekScheduleAdapter) pageViews.get
                                        (position).getTag(headTagKey)));
                            }
                        }
                    });
                }

                BehaviorTracker.trackSlide(getContext(), "week_change_bt", "左右滑动切换周数");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Down arrow is the resting state; showWeekPicker switches to the up arrow while the picker is
     * open and restores this on dismiss.
     */
    public void showDownArrow() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_edit_nav_nor, 0);
    }

    public void showUpArrow() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_edit_nav_nor, 0);
    }

    @Override
    protected int generateLayout() {
        return R.layout.fragment_week_schedule_new;
    }

    @Override
    protected void setUpView(View view) {
        viewPager = (MaxItemViewpager) view.findViewById(R.id.viewpage);
        titleText = (TextView) view.findViewById(R.id.title_text);
        monthText = (TextView) view.findViewById(R.id.tv_month_inside);
        pageParent = (FrameLayout) view.findViewById(R.id.fl_page_parent);
        gridParent = (GridWeekFrameLayout) view.findViewById(R.id.fl_grid_parent);
        addButton = (DragImageView) view.findViewById(R.id.iv_add_schedule);
        backButton = (ImageView) view.findViewById(R.id.back_button);
        weekSelectLayout = view.findViewById(R.id.week_selete_rl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        placeholderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_schedule_week_new, gridParent, false);
        gridParent.addView(placeholderView);

        // currentWeekStart must be set before getWeekCalendar, which copies its zone and millis;
        // at the middle page the result is the current week's Monday.
        currentWeekStart = getCurrentWeekStart();
        Calendar weekCalendar = getWeekCalendar(weekCount / 2);
        LinearLayout headerLayout = (LinearLayout) placeholderView.findViewById(R.id.ll_head);
        bindHeader(headerLayout, weekCalendar);
    }

    /**
     * Builds the pager on the first slide-open: a new drag helper and adapter, the middle page
     * selected, and labels set from today.
     */
    private void initPager() {
        dragController = new WeekDragHelper();
        Calendar calendar = createWeekCalendar();
        LogUtils.Logger.log("week", "" + calendar.get(Calendar.MONTH));

        showDownArrow();
        currentWeekStart = getCurrentWeekStart();

        pagerAdapter = new WeekPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps at most three pages instantiated, which is why pageViews and the
        // refresh loops deal with only a few views.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(pagerAdapter.getCount() / 2);
        // Height passed to the custom pager's setDisallowHeight, converted from 60 dp to pixels
        // for the device.
        viewPager.setDisallowHeight(DensityUtil.dip2px(getContext(), 60f));
        selectPage(pagerAdapter.getCount() / 2);
        // Calendar months are zero-based, so 1 is added for the label; March shows as "3月".
        monthText.setText(calendar.get(Calendar.MONTH) + 1 + "月");

        // The middle page's view exists only after the pager lays out, so the first drag callback
        // is attached in a posted runnable.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (pageViews != null && pageViews.get(viewPager.getCurrentItem()) != null) {
                    dragController.setDragCallback(new ItemDragListener((WeekScheduleAdapter) pageViews.get(viewPager
                            .getCurrentItem()).getTag(
                            headTagKey)));
                }
            }
        });

        updateTitle(calendar);
    }

    /**
     * March through November show "M月第W周"; January, February and December also prefix the year,
     * giving "Y年12月第1周". WEEK_OF_MONTH follows the calendar's own first-day-of-week setting.
     */
    private void updateTitle(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month > 2 && month < 12) {
            titleText.setText(calendar.get(Calendar.MONTH) + 1 + "月第" + calendar.get(Calendar
                    .WEEK_OF_MONTH) + "周");
        } else {
            titleText.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar
                    .MONTH) + 1) + "月第" + calendar.get(Calendar
                    .WEEK_OF_MONTH) + "周");
        }
    }

    /**
     * 移动计划日程时提交时间变更
     *
     * @param originUnit 移动之前的原时间
     * @param movedUnit  移动之后的新时间
     */
    private ApiObservable<BaseNewResult<PlanScheduleBean>> requestScheduleChange(TodoUnitData originUnit, TodoUnitData movedUnit) {
        // Both timestamps are formatted in DateTime's default zone: dates as yyyyMMdd and times as
        // HHmm, so 9:05 becomes "0905". The request carries the plan and block ids with the old
        // and new date and time.
        long originDate = originUnit.getTodotime();
        long newDate = movedUnit.getTodotime();
        DateTime originCalendarDay = new DateTime(originDate);
        DateTime newCalendarDay = new DateTime(newDate);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("planid", originUnit.getId());
        paramMap.put("blockid", originUnit.getBlockid());
        paramMap.put("tododate", originCalendarDay.toString("yyyyMMdd"));
        paramMap.put("todotime", originCalendarDay.toString("HHmm"));
        paramMap.put("newtododate", newCalendarDay.toString("yyyyMMdd"));
        paramMap.put("newtodotime", newCalendarDay.toString("HHmm"));
        Map<String, String> params = RequestParams.buildParams(ApiCode.PlanScheduleChange.getNo(),
                JsonUtils.getInstance().getConverter().toJson(paramMap), null, null);

        // Returns the observable without subscribing; saveMovedUnit subscribes and handles the
        // result.
        return SmartToolApplication.getLoginNetClient()
                .fetchPlanSchedule(params);
    }

    private ApiObservable<BaseNewResult<TodoData>> requestTodoUpdate(TodoUnitData unit) {
        TodoData todoData = unit.getTodoData();
        todoData.setTodotime(unit.getTodotime());
        Map<String, String> params = RequestParams.buildParams(ApiCode.TodoDataChange.getNo(),
                JsonUtils.getInstance().getConverter().toJson(todoData), null, null);

        return SmartToolApplication.getLoginNetClient()
                .fetchTodo(params);
    }

    public ApiObservable<BaseNewResult<TodoData>> requestAddTodo(TodoUnitData data) {
        String msgJson = JsonUtils.getInstance().toJson(data.getTodoData());
        Map<String, String> params = ReportRequestBuilder
                .create().setAction(ApiCode.AddTodoData.getNo()).setRawBody(msgJson).buildParams();
        return SmartToolApplication.getLoginNetClient()
                .fetchTodo(params);
    }


    private void saveMovedUnit(final TodoUnitData unit, TodoUnitData originTimeUnit) {
        if (unit.getPlanBasicData() != null) {
            // originTimeUnit is a clone taken before the time changed, so the request can carry
            // both the old and the new date.
            requestScheduleChange(originTimeUnit, unit).subscribe(new
                    ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((BaseNewResult) o);
                        }

                        @Override
                        public void onError(NetErrors.ApiException e) {
                            ToastUtils.showShortToast(e.getMessage());
                        }

                        public void handleResult(BaseNewResult<PlanScheduleBean> resultNew) {
                            // On success or a non-empty result the returned plan, operation and
                            // check records are each applied locally through update() when
                            // present.
                            if (resultNew.isSuccessful() || resultNew.isResultNoEmpty()) {
                                PlanScheduleBean result = resultNew.getData().getResult();
                                if (result.getPlandata() != null) {
                                    result.getPlandata().update();
                                }
                                if (result.getOperationdata() != null) {
                                    result.getOperationdata().update();
                                }
                                if (result.getCheckdata() != null) {
                                    result.getCheckdata().update();
                                }
                                EventBus.getDefault().post("event_key_refresh_week_schedule");
                            }
                        }
                    });
        } else if (unit.getTodoData() != null
                && (TodoPlanRepository.getInstance().getTodoByLocalId(unit.getTodoData().getLocalid()) == null
                || TodoPlanRepository.getInstance().getTodoByLocalId(unit.getTodoData().getLocalid()).getId() < 0)) {
            requestAddTodo(unit).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((BaseNewResult) o);
                }

                @Override
                public void onError(NetErrors.ApiException e) {
                    ToastUtils.showShortToast(e.getMessage());
                }

                public void handleResult(BaseNewResult<TodoData> result) {
                    TodoData data = result.getData().getResult();
                    TimeSequenceDatabase.getTodoManager().saveLocalTodo(data);
                    EventBus.getDefault().post("event_key_refresh_week_schedule");
                    EventBus.getDefault().post("event_key_uploadappcache_update_state");
                }
            });
        } else {
            // The update path needs the server id, so it is read from the local record found by
            // local id and copied onto the unit.
            TodoData dataBean = TodoPlanRepository.getInstance().getTodoByLocalId(unit.getTodoData().getLocalid());
            unit.setId(dataBean.getId());

            if ("p0".equals(dataBean.getTodotype())) {
                List<TodoData> sonlist = unit.getTodoData().getSonlist();
                for (TodoData son : sonlist) {
                    son.setId(TodoPlanRepository.getInstance().getTodoByLocalId(son.getLocalid()).getId());
                    son.setParenttodoid(dataBean.getId());
                }
            }
            requestTodoUpdate(unit).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((BaseNewResult) o);
                }

                @Override
                public void onError(NetErrors.ApiException e) {
                    ToastUtils.showShortToast(e.getMessage());
                }

                public void handleResult(BaseNewResult<TodoData> resultNew) {
                    // A null or empty result leaves local data alone and posts no refresh.
                    if (resultNew == null || !resultNew.isResultNoEmpty()) {
                        return;
                    }
                    resultNew.getData().getResult().update();
                    EventBus.getDefault().post("event_key_refresh_week_schedule");
                }
            });
        }
    }

    /**
     * Opens the week picker at the current page's week and, on a selection, re-anchors
     * currentWeekStart to that week's Monday so the middle page shows it.
     */
    private void showWeekPicker() {
        Calendar calendar = getWeekCalendar(viewPager.getCurrentItem());
        WeekChooseDialog weekChooseDialog = new WeekChooseDialog(context, calendar);
        weekChooseDialog.setListener(new WeekChooseDialog.OnWeekSelectedListener() {
            @Override
            public void onWeekSelected(int year, int month, int week) {
                Calendar startDay = WeekUtils.getChinaCalendar();
                startDay.set(Calendar.YEAR, year);
                startDay.set(Calendar.MONTH, month);
                startDay.set(Calendar.WEEK_OF_MONTH, week);
                // Steps back to the week's Monday, in the month before for some first weeks.
                // Minutes and seconds are cleared, but the hour is left as it is.
                startDay.set(Calendar.DAY_OF_MONTH, startDay.get(Calendar.DAY_OF_MONTH) - WeekUtils
                        .calendarDayToWeek(startDay.get(Calendar.DAY_OF_WEEK)) + 1);
                startDay.set(Calendar.MINUTE, 0);
                startDay.set(Calendar.SECOND, 0);
                currentWeekStart = startDay;
                // Jumping to the middle page without animation and then rebinding all live pages
                // makes both the middle page and its neighbours show the new anchor week and the
                // weeks beside it.
                viewPager.setCurrentItem(weekCount / 2, false);
                selectPage(weekCount / 2);
                refreshAllPages();
                updateTitle(startDay);
            }
        });
        weekChooseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showDownArrow();
            }
        });
        showUpArrow();
        weekChooseDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(final EventActionBean bean) {
        if ("refresh_jump_schedule".equals(bean.getAction_key())
                || "refresh_schedule".equals(bean.getAction_key())
                || "event_key_login_success".equals(bean.getAction_key())) {
            boolean inserted = insertAddedTodo(bean);
            if (inserted) {
                animateNextMove = 1;
            } else {
                refreshOrDefer();
            }
        }
    }

    /**
     * Plain string events: schedule and plan-list refreshes wait while the view is hidden, whereas
     * exit and login-success reload live pages at once. "event_key_refresh_week_schedule", which
     * this class posts, is not among these keys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callback(final String key) {
        if ("refresh_month_schedule".equals(key)
                || "refresh_quadrant_schedule".equals(key)
                || "refresh_schedule".equals(key)
                || "event_key_refresh_plan_list".equals(key)
                || "EVENT_NO_MAIN".equals(key)) {
            refreshOrDefer();
        } else if ("com.calvovo.smarttool.exit".equals(key) || "event_key_login_success".equals(key)) {
            reloadPagesData();
        }
    }

    /**
     * Reloads straight away only when drawer position 2 is open; otherwise marks needRefresh so
     * onResumeRefresh reloads on the next open.
     */
    private void refreshOrDefer() {
        if (((HomeFragment) getParentFragment()).getDrawerLayout().getOpenPosition() == 2) {
            reloadPagesData();
        } else {
            needRefresh = true;
        }
    }

    /**
     * Re-anchors the pager on the unit's week the same way the week picker does: back to that
     * week's Monday with minutes and seconds cleared and the hour kept, then a rebind of every
     * live page.
     */
    private void jumpToUnit(TodoUnitData unit) {
        Calendar startDay = WeekUtils.getChinaCalendar();
        startDay.setTime(new Date(unit.getTodotime()));
        startDay.set(Calendar.DAY_OF_MONTH, startDay.get(Calendar.DAY_OF_MONTH) -
                WeekUtils
                        .calendarDayToWeek(startDay.get(Calendar.DAY_OF_WEEK)) + 1);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        currentWeekStart = startDay;
        viewPager.setCurrentItem(weekCount / 2, false);
        selectPage(weekCount / 2);
        refreshAllPages();
        updateTitle(startDay);
    }

    /**
     * 新增日程后插入到当前周视图中，不在当前周时先跳转到所在周
     *
     * @param bean
     * @return 是否已处理
     */
    private boolean insertAddedTodo(final EventActionBean bean) {
        if (bean.getAction_data() == null) {
            return false;
        }
        if (!(bean.getAction_data().get("ADD") instanceof Boolean) ||
                !((Boolean) bean.getAction_data().get("ADD"))) {
            return false;
        }
        if (!(bean.getAction_data().get("tododata_bean") instanceof TodoData)) {
            return false;
        }
        if (((HomeFragment) getParentFragment()).getDrawerLayout().getOpenPosition() != 2) {
            return false;
        }
        TodoData todoData = (TodoData) bean.getAction_data().get("tododata_bean");
        final TodoUnitData today = new TodoUnitData(todoData);
        DateTime startDay = new DateTime(getWeekCalendar(currentPageIndex)).withTimeAtStartOfDay();
        if (today.getTodotime() < startDay.getMillis() || today.getTodotime() > startDay
                .plusWeeks(1).getMillis()) {
            pendingUnit = today;
            jumpToUnit(today);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateNextMove = 1;
                    insertAddedTodo(bean);
                }
            }, 1000);
            return true;
        }
        // Works on the selected page's adapter; insertions mutate its data list directly and then
        // report the changed range.
        RecyclerView recyclerView = (RecyclerView) pageViews.get(viewPager.getCurrentItem()).findViewById(R.id.recycleView);
        final WeekScheduleAdapter adapter = (WeekScheduleAdapter) recyclerView.getAdapter();
        int startPosition = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            MultiItemEntity multiItemEntity = adapter.getData().get(i);
            if (multiItemEntity instanceof GridTimeSchedule) {
                GridTimeSchedule gridTimeSchedule = (GridTimeSchedule) multiItemEntity;
                int timeInt = gridTimeSchedule.getTimeInt();
                DateTime endDay = new DateTime(today.getTodotime());
                if (endDay.getHourOfDay() == timeInt) {
                    startPosition = i;
                    break;
                }
            }
        }
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (startPosition != -1) {
            if (startPosition < firstVisibleItem || startPosition > lastVisibleItem) {
                // The hour row is scrolled into view only when it lies outside the visible range,
                // so the insert animation can be seen.
                layoutManager.scrollToPosition(startPosition);
            }

            Calendar startTime = createWeekCalendar();
            startTime.setTimeInMillis(today.getTodotime());
            int targetInterval = WeekUtils.getWeekIndex(startTime);
            final int finalTargetPosition = targetInterval + startPosition;
            MultiItemEntity oldUnit = adapter.getData().get(finalTargetPosition);
            if (oldUnit.getItemType() == 0) {
                final List<MultiItemEntity> newGroup = createHourGroup("");
                placeUnit(newGroup, today);
                // finalTargetPosition + columnCount − targetInterval equals startPosition +
                // columnCount, the first cell of the row right after the hour's header row: 19 + 8
                // − 3 = 24.
                final int insertPosition = finalTargetPosition + WeekScheduleAdapter.columnCount -
                        targetInterval;
                // The 500 ms delay lets the scroll finish before the data change so the change
                // animation is visible.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getData().addAll(insertPosition, newGroup);
                        adapter.notifyItemRangeInserted(insertPosition, newGroup.size());
                    }
                }, 500);
                return true;
            }
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.getData().set(finalTargetPosition, today);
                    adapter.notifyItemChanged(finalTargetPosition);
                }
            }, 500);
            return true;
        }
        recyclerView.scrollToPosition(0);
        String timeString = formatHour(today.getTodotime());
        final List<MultiItemEntity> newGroup = createHourGroup(timeString);
        placeUnit(newGroup, today);

        // Hour comes from the first two characters of "HH:00", so "06:00" gives 6.
        int todoHour = Integer.parseInt(timeString.substring(0, 2));
        // 插入行的位置
        int target = -1;
        // Stepping by columnCount visits the first cell of every row; each row starts with a
        // GridTimeSchedule, and continuation rows with empty text are skipped.
        for (int j = 0; j < adapter.getData().size(); j += WeekScheduleAdapter.columnCount) {
            String headerTime = ((GridTimeSchedule) adapter.getData().get(j)).getTime();
            // 确定插入位置
            if (!TextUtils.isEmpty(headerTime) && Integer.parseInt(headerTime.substring(0, 2)) > todoHour) {
                target = j;
                break;
            }
        }
        // When no header hour is larger, target stays −1 and nothing is inserted.
        if (target >= 0) {
            final int finalTarget = target;
            layoutManager.scrollToPosition(0);
            // 如果显示第一行之前的日程
            if (finalTarget == 0) {
                adapter.getData().addAll(finalTarget, newGroup);
                adapter.notifyItemRangeInserted(finalTarget, newGroup.size());
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPosition(0);
                    }
                }, 500);
                // 如果显示非第一行之前的日程
            } else {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 插入一整组数据
                        adapter.getData().addAll(finalTarget, newGroup);
                        adapter.notifyItemRangeInserted(finalTarget, newGroup.size());
                    }
                }, 500);
            }
        }
        return true;
    }

    /**
     * Rebinds every live page to the week its position now maps to; needed whenever
     * currentWeekStart changes, because pages keep their old dates otherwise.
     */
    private void refreshAllPages() {
        for (Map.Entry<Integer, View> data : pageViews.entrySet()) {
            View view = data.getValue();
            WeekScheduleAdapter adapter = (WeekScheduleAdapter) view.getTag(headTagKey);
            adapter.setNewData(new ArrayList<MultiItemEntity>());
            int position = data.getKey();
            Calendar weekCalendar = getWeekCalendar(position);
            adapter.setDateMillis(weekCalendar.getTimeInMillis());
            bindPage(view, adapter, weekCalendar);
        }
    }

    /**
     * Reloads each live page's data for the week already stored in its adapter, without
     * recomputing dates from currentWeekStart.
     */
    private void reloadPagesData() {
        for (Map.Entry<Integer, View> data : pageViews.entrySet()) {
            View view = data.getValue();
            final WeekScheduleAdapter adapter = (WeekScheduleAdapter) view.getTag(headTagKey);
            // Pages are cleared first, then filled asynchronously from the repository through
            // ErrorLoggingSubscriber.
            adapter.setNewData(new ArrayList<MultiItemEntity>());
            TodoPlanRepository.getInstance().getTodosSortedByTime(adapter
                    .getDateMillis()).subscribe(new ErrorLoggingSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleList((List) o);
                }

                public void handleList(List<TodoUnitData> unitList) {
                    // Drops the TYPE_TODO entry whose local id equals pendingUnit's and clears
                    // pendingUnit, so only the first page that contains it is filtered.
                    if (pendingUnit != null) {
                        if (unitList != null) {
                            for (int i = 0; i < unitList.size(); i++) {
                                TodoUnitData data = unitList.get(i);
                                if (data.getDataType() == TodoDataType.TYPE_TODO &&
                                        data.getLocalid() == pendingUnit.getLocalid()) {
                                    unitList.remove(data);
                                    pendingUnit = null;
                                    break;
                                }
                            }
                        }
                    }
                    // The list is replaced in place and the adapter is notified in full, so no
                    // per-cell animation runs.
                    adapter.getData().clear();
                    adapter.getData().addAll(buildGridItems(unitList));
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 是否包含指定任务
     */
    private boolean containsUnit(long id, long time) {
        Iterator<Map.Entry<Integer, View>> iterator = pageViews.entrySet().iterator();
        while (iterator.hasNext()) {
            View page = iterator.next().getValue();
            WeekScheduleAdapter adapter = (WeekScheduleAdapter) page.getTag(headTagKey);
            for (MultiItemEntity target : adapter.getData()) {
                if (target instanceof TodoUnitData) {
                    TodoUnitData unit = (TodoUnitData) target;
                    if (unit.getTodotime() == time && unit.getId() == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSlideOpen() {
        onResumeRefresh();
    }

    private void onResumeRefresh() {
        // First open: the guide check runs after 50 ms and the pager is built after 200 ms, when
        // the placeholder is also removed.
        if (firstLoad) {
            firstLoad = false;
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isShowGuide = UserPrefs.getDefaultInstance().isWeekViewGuide();
                    if (isShowGuide) {
                        showGuide();
                    }
                }
            }, 50);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPager();
                    gridParent.removeView(placeholderView);
                }
            }, 200);
        } else {
            // Later opens apply any deferred reload, then return the pager to the middle page.
            if (needRefresh) {
                reloadPagesData();
            }
            needRefresh = false;
            if (viewPager.getCurrentItem() != weekCount / 2) {
                viewPager.setCurrentItem(weekCount / 2, false);
            }

            // Compares today's week start with the anchor by year, month and day. When the day
            // differs, for example after the week picker moved the anchor or after the calendar
            // week rolled over, the anchor returns to the current week and all live pages are
            // rebound.
            DateTime calendarWeek = new DateTime(getCurrentWeekStart().getTimeInMillis());
            DateTime calendarWeek2 = new DateTime(currentWeekStart.getTimeInMillis());
            if (calendarWeek.getYear() == calendarWeek2.getYear()
                    && calendarWeek.getMonthOfYear() == calendarWeek2.getMonthOfYear()
                    && calendarWeek.getDayOfMonth() == calendarWeek2.getDayOfMonth()) {
                needRefresh = false;
            } else {
                currentWeekStart = getCurrentWeekStart();
                selectPage(weekCount / 2);
                refreshAllPages();
            }
        }
    }

    @Override
    public void onSlideReset() {

    }

    @Override
    public void onSlideClose() {
    }

    /**
     * Updates month label, title and both page indices from the page's computed week.
     */
    private void selectPage(int index) {
        Calendar calendar = getWeekCalendar(index);
        monthText.setText(calendar.get(Calendar.MONTH) + 1 + "月");
        currentPageIndex = index;
        selectedPageIndex = index;

        updateTitle(calendar);
    }

    /**
     * Default time zone with Monday as the first weekday, so WEEK_OF_MONTH and week rows count
     * Monday-to-Sunday weeks.
     */
    private Calendar createWeekCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }

    /**
     * Subtracts getWeekIndex − 1 days from now; the time of day is kept, and only the date moves
     * back to the week's first day.
     */
    private Calendar getCurrentWeekStart() {
        Calendar calendar = createWeekCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - WeekUtils
                .getWeekIndex(calendar) + 1);
        return calendar;
    }

    /**
     * 构造分组数据
     */
    private List<MultiItemEntity> buildGridItems(List<TodoUnitData> unitList) {
        List<List<MultiItemEntity>> datas = new ArrayList<>();

        if (unitList == null || unitList.size() == 0) {
            Calendar calendar = createWeekCalendar();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            for (int j = 7; j < 24; j++) {
                calendar.set(Calendar.HOUR_OF_DAY, j);
                List<MultiItemEntity> group = createHourGroup(formatHour(calendar.getTimeInMillis()));
                datas.add(group);
            }
        } else {

            for (int i = 0; i < unitList.size(); i++) {
                TodoUnitData unit = unitList.get(i);
                String unitTime = formatHour(unit.getTodotime());
                List<List<MultiItemEntity>> targetGroup = findHourGroup(unitTime, datas);
                if (targetGroup != null) {
                    addUnitToGrid(unit, targetGroup);
                } else {
                    // 建立新的一个时间分组
                    List<MultiItemEntity> group = createHourGroup(unitTime);
                    placeUnit(group, unit);
                    insertHourGroup(datas, group, unitTime);
                }
            }
            fillHourRows(datas);
        }

        ArrayList<MultiItemEntity> multiItemEntities = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            multiItemEntities.addAll(datas.get(i));
        }
        return multiItemEntities;
    }

    /**
     * targetGroup is a subList view into the page's rows, so a row added here is inserted into the
     * full list right after the hour's last row.
     */
    private void addUnitToGrid(TodoUnitData unit, List<List<MultiItemEntity>> targetGroup) {
        Calendar calendar = createWeekCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(unit.getTodotime());

        int target = -1;
        // 从头扫描找到第一个具有该时间的空白单元格
        for (int m = 0; m < targetGroup.size(); m++) {
            if (targetGroup.get(m).get(WeekUtils.getWeekIndex(calendar)) instanceof GridEmpty) {
                target = m;
                break;
            }
        }
        // 如果没有空白的点可放置
        if (target == -1) {
            List<MultiItemEntity> group = createHourGroup("");
            placeUnit(group, unit);
            targetGroup.add(targetGroup.size(), group);
        } else {
            targetGroup.get(target).remove(WeekUtils.getWeekIndex(calendar));
            targetGroup.get(target).add(WeekUtils.getWeekIndex(calendar), unit);
        }
    }

    private void fillHourRows(List<List<MultiItemEntity>> datas) {
        // 补齐时间
        for (int i = 7; i < 24; i++) {
            insertHourRow(i, datas);
        }
    }

    /**
     * Reads the hour from the first two characters of the header text; continuation rows with
     * empty text give −1.
     */
    private int parseHour(GridTimeSchedule gridTimeSchedule) {
        int targetHour = -1;
        String time = gridTimeSchedule.getTime();
        if (!TextUtils.isEmpty(time)) {
            String targetHourString = time.substring(0, 2);
            targetHour = Integer.parseInt(targetHourString);
        }
        return targetHour;
    }

    /**
     * 试图将一个小时行插入到指定位置
     *
     * @param hour
     * @param datas
     */
    private void insertHourRow(int hour, List<List<MultiItemEntity>> datas) {
        for (int k = 0; k < datas.size(); k++) {
            List<MultiItemEntity> item = datas.get(k);
            int targetHour = parseHour((GridTimeSchedule) item.get(0));
            if (hour == targetHour) {
                return;
            }
            // 如果应该位于本身的后面
            if (hour < targetHour) {
                datas.add(k, createHourGroup(DateUtils.padZero(hour) + ":00"));
                return;
            }
        }
        // 插到最后一行后面
        datas.add(datas.size(), createHourGroup(DateUtils.padZero(hour) + ":00"));
    }

    /**
     * Overwrites the cell at getWeekIndex of the unit's time in the default zone; index 0 is the
     * header cell and is never targeted by this method.
     */
    private int placeUnit(List<MultiItemEntity> group, TodoUnitData unit) {
        Calendar calendar = createWeekCalendar();
        calendar.setTimeInMillis(unit.getTodotime());
        int target = WeekUtils.getWeekIndex(calendar);
        group.set(target, unit);
        return target;
    }

    /**
     * Inserts the new hour row before the first header with a later hour, skipping continuation
     * rows; if none is later, it goes at the end.
     */
    private void insertHourGroup(List<List<MultiItemEntity>> datas, List<MultiItemEntity> group, String unitTime) {
        int unitHour = Integer.parseInt(unitTime.substring(0, 2));
        int target = -1;
        for (int k = 0; k < datas.size(); k++) {
            List<MultiItemEntity> item = datas.get(k);
            GridTimeSchedule gridTimeSchedule = (GridTimeSchedule) item.get(0);
            int targetHour = parseHour(gridTimeSchedule);
            if (targetHour != -1) {
                if (targetHour > unitHour) {
                    target = k;
                    break;
                }
            }
        }
        if (target >= 0) {
            datas.add(target, group);
        } else {
            datas.add(datas.size(), group);
        }
    }

    /**
     * Returns a live view from the header row matching target up to the next non-empty header, so
     * the hour's continuation rows are included; null means no row for that hour. Edits through
     * the view change datas directly.
     */
    private List<List<MultiItemEntity>> findHourGroup(String target, List<List<MultiItemEntity>> datas) {
        int startIndex = -1;
        int endIndex = datas.size();

        for (int i = 0; i < datas.size(); i++) {
            List<MultiItemEntity> item = datas.get(i);
            GridTimeSchedule gridTimeSchedule = (GridTimeSchedule) item.get(0);

            if (startIndex != -1) {
                // 如果已扫描到下一组，则跳出扫描
                if (!TextUtils.isEmpty(gridTimeSchedule.getTime())) {
                    endIndex = i;
                    break;
                }
            } else {
                if (target.equals(gridTimeSchedule.getTime())) {
                    startIndex = i;
                }
            }
        }
        return startIndex == -1 ? null : datas.subList(startIndex, endIndex);
    }

    /**
     * Every row is exactly columnCount cells long: a time header, possibly empty for continuation
     * rows, followed by GridEmpty cells. Index arithmetic elsewhere depends on this length.
     */
    private List<MultiItemEntity> createHourGroup(String time) {
        List<MultiItemEntity> group = new ArrayList<>();
        group.add(new GridTimeSchedule(time));
        for (int i = 0; i < WeekScheduleAdapter.columnCount - 1; i++) {
            group.add(new GridEmpty());
        }
        return group;
    }

    private boolean isRowEmpty(List<MultiItemEntity> group) {
        boolean isRowEmpty = true;
        for (int j = 0; j < group.size(); j++) {
            MultiItemEntity entity = group.get(j);
            if (entity instanceof TodoUnitData) {
                isRowEmpty = false;
                break;
            }
        }
        return isRowEmpty;
    }

    /**
     * Truncates to the hour in GMT+8 whatever the device zone: 09:45 there becomes "09:00". This
     * string is the key used to match hour rows.
     */
    public String formatHour(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:00");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return dateFormat.format(new Date(millis));
    }

    // 绑定页面
    private void bindPage(View pageView, WeekScheduleAdapter adapter, Calendar dateCalendar) {
        RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycleView);
        LinearLayout headerLayout = (LinearLayout) pageView.findViewById(R.id.ll_head);
        bindRecycler(recyclerView, adapter, dateCalendar);
        bindHeader(headerLayout, dateCalendar);
    }

    /**
     * Child 0 shows the month; each later child shows one day starting from dateCalendar and
     * advancing a day per child, using a copy so the caller's calendar is left unchanged.
     */
    private void bindHeader(LinearLayout headerLayout, Calendar dateCalendar) {
        Calendar calendarCopy = createWeekCalendar();
        calendarCopy.setTimeInMillis(dateCalendar.getTimeInMillis());
        Calendar now = createWeekCalendar();
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        int currentMonth = now.get(Calendar.MONTH);
        int currentYear = now.get(Calendar.YEAR);
        // header : 周一周二周三等
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            View header = headerLayout.getChildAt(i);
            if (i == 0) {
                TextView monthText = (TextView) header.findViewById(R.id.tv_month_inside);
                monthText.setText(dateCalendar.get(Calendar.MONTH) + 1 + " 月");
            } else {
                TextView dayText = (TextView) header.findViewById(R.id.tv_day);
                TextView weekText = (TextView) header.findViewById(R.id.tv_week_day);

                // Check current day and apply background
                DateTime headerDay = new DateTime(calendarCopy.getTimeInMillis());
                // Today's column shows "今" in a 23 dp oval; other days reset the size to wrap
                // content, because reused header views may still carry the today styling.
                if (Utils.isToday(headerDay.withTimeAtStartOfDay())) {
                    dayText.setText("今");
                    ViewGroup.LayoutParams layoutParams = dayText.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(context, 23f);
                    layoutParams.height = layoutParams.width;
                    dayText.setLayoutParams(layoutParams);
                    dayText.setBackgroundResource(R.drawable.bg_oval_19000000);
                } else {
                    ViewGroup.LayoutParams layoutParams = dayText.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dayText.setLayoutParams(layoutParams);

                    dayText.setText("" + calendarCopy.get(Calendar.DAY_OF_MONTH));
                    dayText.setBackgroundResource(R.color.transparent);
                }
                header.setTag(calendarCopy);
                weekText.setText("周" + WeekUtils.getWeekNames()[WeekUtils
                        .getWeekIndex(calendarCopy) - 1]);

                // Each header click opens the day summary with that day's millis, captured before
                // the copy advances.
                final long dayMillis = calendarCopy.getTimeInMillis();
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("select_time", dayMillis);
                        startActivity(DaySummaryActivity.class, bundle);
                        BehaviorTracker.trackClick(context, "week_diary_bt", "单击头部其他日期进入日总结");
                    }
                });
                calendarCopy.set(Calendar.DAY_OF_MONTH, calendarCopy.get(Calendar
                        .DAY_OF_MONTH) + 1);
            }
        }

    }

    private void bindRecycler(final RecyclerView recyclerView, final WeekScheduleAdapter adapter, Calendar dateCalendar) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 8);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Reused pages keep the previous listener in the view tag, and removing it first keeps
        // long presses from firing twice.
        if (recyclerView.getTag() != null) {
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) recyclerView.getTag());
        }
        RecyclerTapListener listener = new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // 判断是否是不空的项
                MultiItemEntity multiItemEntity = adapter.getData().get(vh.getAdapterPosition());
                if (multiItemEntity instanceof TodoUnitData) {
                    TodoUnitData unit = (TodoUnitData) multiItemEntity;
                    BehaviorTracker.trackPress(getContext(), "week_agenda_press", "长按吸附日程");
                    TodoIconHelper.vibrateDevice(getActivity(), 80L);
                    dragController.startDrag(vh, gridParent, addButton, recyclerView, unit);
                    ViewGroup itemLayout = (ViewGroup) vh.itemView;
                    View card = itemLayout.getChildAt(0);
                    card.setVisibility(View.INVISIBLE);
                    // 设置日程不显示
                    unit.setShow(false);
                }
            }
        };
        recyclerView.setTag(listener);
        recyclerView.addOnItemTouchListener(listener);
        DateTime startDay = new DateTime(dateCalendar.getTimeInMillis());
        // 设置移动动画
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateChange(final RecyclerView.ViewHolder oldHolder,
                             final RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                com.chad.library.adapter.base.BaseViewHolder baseViewHolder = (com.chad.library.adapter.base.BaseViewHolder) oldHolder;

                // With the flag set, the old holder is hidden and the new one scales from 0.1 to 1
                // over 600 ms, and the old view is shown again when the animation ends. Returning
                // true tells the animator that this change is handled.
                if (animateNextMove == 1) {
                    oldHolder.itemView.setVisibility(View.GONE);
                    newHolder.itemView.setScaleX(0.1f);
                    newHolder.itemView.setScaleY(0.1f);
                    newHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(600L)
                            .setInterpolator(new OvershootInterpolator()).setListener(new
                            AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            newHolder.itemView.animate().setListener(null);


                            oldHolder.itemView.setVisibility(View.VISIBLE);
                        }
                    }).start();

                    animateNextMove = 0;
                    return true;
                } else {
                    animateNextMove = 0;
                    return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
                }
            }
        });


        // Without a login token the page shows the empty 07:00–23:00 grid and the repository is
        // not queried.
        if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
            adapter.getData().clear();
            adapter.getData().addAll(buildGridItems(new ArrayList<TodoUnitData>()));
            adapter.notifyDataSetChanged();
            return;
        }

        // Grid building happens in map before the scheduler switches, so it runs on the
        // repository's emitting thread; the final observeOn delivers the result on the main
        // thread.
        TodoPlanRepository.getInstance().getTodosSortedByTime(startDay.getMillis()).map(new Func1<List<TodoUnitData>, List<MultiItemEntity>>() {
            @Override
            public List<MultiItemEntity> call(List<TodoUnitData> unitList) {
                if (pendingUnit != null) {
                    if (unitList != null) {
                        for (int i = 0; i < unitList.size(); i++) {
                            TodoUnitData data = unitList.get(i);
                            if (data.getDataType() == TodoDataType.TYPE_TODO &&
                                    data.getLocalid() == pendingUnit.getLocalid()) {
                                unitList.remove(data);
                                pendingUnit = null;
                                break;
                            }
                        }
                    }
                }
                return buildGridItems(unitList);
            }
        }).observeOn(SmartToolApplication.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorLoggingSubscriber() {
            @Override
            public void onNext(Object o) {
                handleList((List) o);
            }

            public void handleList(List<MultiItemEntity> datas) {
                adapter.getData().clear();
                adapter.getData().addAll(datas);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取指定组的时间
     */
    private String getGroupTime(List<MultiItemEntity> group) {
        return ((GridTimeSchedule) group.get(0)).getTime();
    }

    /**
     * 获取指定item的时间
     */
    private String getItemTime(MultiItemEntity item) {
        return ((GridTimeSchedule) item).getTime();
    }

    /**
     * 获取指定的一行
     *
     * @param all
     * @param sectionHeaderIndex
     * @return
     */
    private List<MultiItemEntity> subGroup(List<MultiItemEntity> all, int sectionHeaderIndex) {
        return all.subList(sectionHeaderIndex, sectionHeaderIndex + WeekScheduleAdapter
                .columnCount);
    }

    /**
     * 根据页码获取对应周的日期
     *
     * @param pageIndex
     * @return
     */
    private Calendar getWeekCalendar(int pageIndex) {
        Calendar calendar = createWeekCalendar();
        calendar.setTimeZone(currentWeekStart.getTimeZone());
        calendar.setTimeInMillis(currentWeekStart.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_MONTH, currentWeekStart.get(Calendar.DAY_OF_MONTH) + (pageIndex
                - weekCount / 2) * 7);
        return calendar;
    }

    /**
     * Creates pages on demand and recycles detached page views; the weeks list built in the
     * constructor is used only by indexOfWeek.
     */
    class WeekPagerAdapter extends PagerAdapter {
        private List<Calendar> weeks = new ArrayList<>();

        public WeekPagerAdapter() {
            Calendar chinaCalendar = WeekUtils.getChinaCalendar();
            // For each year from the loop's start through tomorrow's year, and each month, one
            // calendar clone per week-of-month up to that month's actual maximum.
            for (int i = 2000; i <= new DateTime(System.currentTimeMillis()).plusDays(1).getYear(); i++) {
                chinaCalendar.set(Calendar.YEAR, i);
                for (int j = 0; j < 12; j++) {
                    chinaCalendar.set(Calendar.MONTH, j);
                    for (int k = 1; k <= chinaCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH); k++) {
                        chinaCalendar.set(Calendar.WEEK_OF_MONTH, k);
                        weeks.add((Calendar) chinaCalendar.clone());
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // Page count is weekCount, independent of the size of weeks.
            return weekCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar calendarWeek = getWeekCalendar(position);
            View view;
            WeekScheduleAdapter adapter;
            // A reused view keeps its adapter in the tag; clearing the data and setting the new
            // week date before bindPage stops the previous week's cells from showing.
            if (recycledViews.size() > 0) {
                view = recycledViews.removeFirst();
                adapter = (WeekScheduleAdapter) view.getTag(headTagKey);
                adapter.setNewData(new ArrayList<MultiItemEntity>());
                adapter.setDateMillis(calendarWeek.getTimeInMillis());
            } else {
                view = LayoutInflater.from(context).inflate(R.layout
                        .layout_schedule_week_new, null);
                adapter = new WeekScheduleAdapter(new ArrayList<MultiItemEntity>(), getCuActivity(),
                        calendarWeek.getTimeInMillis());
                view.setTag(headTagKey, adapter);
                RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycleView);
                rv.setAdapter(adapter);

                // 缓存
                rv.getRecycledViewPool().setMaxRecycledViews(2, 20);
            }
            // Binding loads data asynchronously, so the page is added and registered in pageViews
            // before its cells arrive.
            bindPage(view, adapter, calendarWeek);
            container.addView(view);
            pageViews.put(position, view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pageView = (View) object;
            container.removeView(pageView);
            // Detached pages go to recycledViews and leave pageViews, so refresh loops no longer
            // touch them.
            recycledViews.add(pageView);
            pageViews.remove(position);
        }

        /**
         * Linear search by year, month and week-of-month; returns −1 when no stored week matches.
         */
        public int indexOfWeek(Calendar calendar) {
            for (int i = 0; i < weeks.size(); i++) {
                Calendar calendarTemp = weeks.get(i);
                if (calendarTemp.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                        calendarTemp.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                        calendarTemp.get(Calendar.WEEK_OF_MONTH) == calendar.get(Calendar.WEEK_OF_MONTH)
                        ) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Drag callback bound to one page's adapter; onDragStart can rebind it to a neighbouring page
     * when a drag changes pages.
     */
    class ItemDragListener implements WeekDragHelper.DragCallback {
        private WeekScheduleAdapter gridAdapter;

        public ItemDragListener(WeekScheduleAdapter adapter) {
            gridAdapter = adapter;
        }

        @Override
        public boolean canDrop(int position, TodoUnitData unit, int pageOffset) {
            boolean canDrop = false;
            int perWeek = WeekScheduleAdapter.columnCount;
            List<MultiItemEntity> group = gridAdapter.getData();
            // Row start is the position rounded down to a multiple of perWeek; with 8 per row,
            // position 27 gives row 24 and column 3.
            int target = position / perWeek * perWeek;

            Calendar time = createWeekCalendar();
            time.setTimeInMillis(unit.getTodotime());
            WeekUtils.setCalendarWeekDay(time, position % perWeek);

            GridTimeSchedule starter = (GridTimeSchedule) group.get(target);
            int offset = 0;
            // Continuation rows have empty headers, so the walk moves up a row at a time until it
            // meets the hour header; if row 24 is empty and row 16 reads "10:00", the hour is 10.
            while (TextUtils.isEmpty(starter.getTime())) {
                offset += 1;
                starter = (GridTimeSchedule) group.get(target - perWeek * offset);
            }
            time.set(Calendar.HOUR_OF_DAY, parseHour(starter));
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            // pageOffset whole weeks are added when the drag crossed pages, using weekMillis per
            // week.
            final long targetTime = time.getTimeInMillis() + weekMillis * pageOffset;
            if (unit.getTodotime() != targetTime) {
                if (unit.getPlanBasicData() != null) {
                    PlanBasicData basicData = unit.getPlanBasicData();
                    // Plans marked forever accept any time at or after their start date; the
                    // others need the time between start and end, both ends included.
                    if (1 == basicData.getIsforever() && targetTime >= basicData.getStartdate()
                            || 1 != basicData.getIsforever() && targetTime >= basicData.getStartdate()
                            && targetTime <= basicData.getEnddate()) {
                        canDrop = true;
                    } else {
                        showTimeLimitTip();
                    }
                } else {
                    canDrop = true;
                }
            }
            return canDrop;
        }

        @Override
        public void onCancel(int releasePosition, TodoUnitData releaseUnit) {
            releaseUnit.setShow(true);
            gridAdapter.notifyItemChanged(releasePosition);
        }

        @Override
        public void onDrop(int dropPosition, int releasePosition, TodoUnitData releaseUnit,
                           int pageOffset) {
            // A release on the header column, a column index of 0 or less, or beyond the list end,
            // saves nothing and only sets the origin cell to GridEmpty.
            if (dropPosition < 0 || releasePosition % WeekScheduleAdapter.columnCount <= 0
                    || releasePosition > gridAdapter.getData().size()) {
                gridAdapter.getData().set(dropPosition, new GridEmpty());
                gridAdapter.notifyItemChanged(dropPosition);
                return;
            }

            // When the drag crossed pages the origin lives on the page pageOffset positions back,
            // so its cell is cleared there, if that page is still live.
            if (pageOffset != 0) {
                View page = pageViews.get(viewPager.getCurrentItem() - pageOffset);
                if (page != null) {
                    WeekScheduleAdapter oldAdapter = (WeekScheduleAdapter) page.getTag(headTagKey);
                    oldAdapter.getData().set(dropPosition, new GridEmpty());
                    oldAdapter.notifyItemChanged(dropPosition);
                }
            }

            final int perWeek = WeekScheduleAdapter.columnCount;
            final List<MultiItemEntity> group = gridAdapter.getData();
            final int target = releasePosition / perWeek * perWeek;
            final TodoUnitData unit = releaseUnit;
            // 设置日程可显示
            unit.setShow(true);

            // 复制前一个位置对象
            final TodoUnitData oldUnit = (TodoUnitData) unit.clone();

            Calendar time = createWeekCalendar();
            time.setTimeInMillis(unit.getTodotime());
            WeekUtils.setCalendarWeekDay(time, releasePosition % perWeek);

            GridTimeSchedule starter = (GridTimeSchedule) group.get(target);
            int offset = 0;
            while (TextUtils.isEmpty(starter.getTime())) {
                offset += 1;
                starter = (GridTimeSchedule) group.get(target - perWeek * offset);
            }
            time.set(Calendar.HOUR_OF_DAY, parseHour(starter));
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            final long targetTime = time.getTimeInMillis() + weekMillis * pageOffset;
            // An entry with the same id already at the target time goes through the
            // replace-or-cancel dialog and is neither saved nor moved here.
            if (containsUnit(unit.getId(), targetTime)) {
                showConflictDialog(dropPosition, releasePosition, gridAdapter, unit, targetTime);
                return;
            }
            unit.setTodotime(targetTime);
            saveMovedUnit(unit, oldUnit);
            // 使用删除动画取消原占位
            if (pageOffset == 0) {
                group.set(dropPosition, new GridEmpty());
                gridAdapter.notifyItemChanged(dropPosition);
            }

            // 处理目标点
            if (group.get(releasePosition).getItemType() == -23) {
                group.set(releasePosition, unit);
                gridAdapter.notifyItemChanged(releasePosition);
            } else {
                // 需要新建一行
                final List<MultiItemEntity> newGroup = createHourGroup("");
                // The new row starts at the next row boundary after the release row: release 19
                // with 8 per row gives 24. The unit goes into its new weekday column in that row.
                int offsetPosition = (releasePosition / perWeek + 1) * perWeek;
                placeUnit(newGroup, unit);
                group.addAll(offsetPosition, newGroup);
                gridAdapter.notifyItemRangeInserted(offsetPosition, perWeek);
                // Inserting a row above the origin shifts the origin cell down by one row, so
                // dropPosition is moved by perWeek before shiftItem runs.
                if (offsetPosition / perWeek < dropPosition / perWeek) {
                    // new inserted row above
                    dropPosition += perWeek;
                }
            }

            // 去掉原占位
            if (pageOffset == 0) {
                shiftItem(dropPosition, perWeek, group);
                BehaviorTracker.trackPress(getContext(), "week_change_time_bt", "长按日程移至空白格修改时间");
            }
        }

        @Override
        public void onDelete(final int position, final int pageOffset, final TodoUnitData unit) {
            BehaviorTracker.trackPress(getContext(), "week_delete_bt", "删除日程");
            if (unit.getTodoData() != null && unit.getId() <= 0) {
                TodoData dataBean = TodoPlanRepository.getInstance().getTodoByLocalId(unit.getTodoData().getLocalid());
                unit.setId(dataBean.getId());

                if ("p0".equals(dataBean.getTodotype())) {
                    List<TodoData> sonlist = unit.getTodoData().getSonlist();
                    ArrayList<TodoUnitData> unitSonList = new ArrayList<>();
                    for (TodoData son : sonlist) {
                        son.setId(TodoPlanRepository.getInstance().getTodoByLocalId(son.getLocalid()).getId());
                        son.setParenttodoid(dataBean.getId());

                        unitSonList.add(new TodoUnitData(son));
                    }
                    unit.setSonlist(unitSonList);
                }
            }
            TodoPlanRepository.getInstance().deleteUnit(UserPrefs.getDefaultInstance().getUsercode(), unit).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showShortToast(e.getMessage());
                    unit.setShow(true);
                    gridAdapter.notifyItemChanged(position);

                }

                @Override
                public void onNext(Object o) {
                    DeleteResultNew dataDeleteResultNew = (DeleteResultNew) o;
                    switch (dataDeleteResultNew.getType()) {
                        // Deleting one repeat collapses the row when the delete stayed on this
                        // page; deleting all repeats needs a full refresh, as several cells
                        // change; a cancel shows the unit again.
                        case DeleteResultNew.TYPE_REPEAT_DELETE_SINGLE:
                            if (pageOffset == 0) {
                                shiftItem(position, WeekScheduleAdapter.columnCount, gridAdapter.getData());
                            }
                            break;
                        case DeleteResultNew.TYPE_REPEAT_DELETE_ALL:
                            refreshOrDefer();
                            break;
                        case DeleteResultNew.TYPE_CANCEL:
                            unit.setShow(true);
                            gridAdapter.notifyItemChanged(position);
                            break;
                        default:
                            // Default case empties the cell and collapses its row on this page;
                            // the refresh event is posted for every result type.
                            if (pageOffset == 0) {
                                gridAdapter.getData().set(position, new GridEmpty());
                                gridAdapter.notifyItemChanged(position);
                                shiftItem(position, WeekScheduleAdapter.columnCount, gridAdapter.getData());
                            }
                            break;
                    }
                    EventBus.getDefault().post("event_key_refresh_week_schedule");
                }
            });
        }

        /**
         * 移除指定位置所在的空行
         *
         * @param startPosition 要移除的行中的位置
         * @param columnCount   每行的item数量
         * @return 是否移除了该行
         */
        private boolean shiftItem(final int startPosition, final int columnCount, final List<MultiItemEntity> group) {
            int sectionHeaderIndex = startPosition / columnCount * columnCount;
            List<MultiItemEntity> line = subGroup(group, sectionHeaderIndex);
            boolean shiftResult = false;
            // 如果指定的行中有日程
            if (!isRowEmpty(line)) {
                gridAdapter.notifyItemChanged(startPosition);
                // 本行没有时间头，直接删除本行
            } else if (TextUtils.isEmpty(getGroupTime(line))) {
                shiftResult = true;
                final int lastBarrier = sectionHeaderIndex;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = lastBarrier; i < lastBarrier + WeekScheduleAdapter.columnCount; i++) {
                            group.remove(lastBarrier);
                        }
                        gridAdapter.notifyItemRangeRemoved(lastBarrier, columnCount);
                    }
                }, 200);
            } else if (sectionHeaderIndex + columnCount < group.size() && TextUtils
                    .isEmpty(getItemTime(group.get(sectionHeaderIndex + columnCount)))) {
                // 下一行属于同一时间分组时，把时间头移到下一行再删除本行
                shiftResult = true;
                // Swapping the header cell with the next row's empty header keeps the hour label:
                // rows 16 "10:00" and 24 "" become row 16 "" and row 24 "10:00", and after row 16
                // is removed the labelled row moves up to 16.
                final int barrier = sectionHeaderIndex;
                MultiItemEntity tmp = group.get(barrier);
                group.set(barrier, group.get(barrier + columnCount));
                group.set(barrier + columnCount, tmp);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group.removeAll(subGroup(group, barrier));
                        gridAdapter.notifyItemChanged(barrier + columnCount);
                        gridAdapter.notifyItemRangeRemoved(barrier, columnCount);
                    }
                }, 200);
            }
            // True when a removal was scheduled; an empty sole header row is kept, so its hour
            // stays on the grid.
            return shiftResult;
        }

        @Override
        public void onDragStart(int position) {
            View page;
            switch (position) {
                case 0:
                    page = pageViews.get(viewPager.getCurrentItem() - 1);
                    dragController.setRecyclerView((RecyclerView) page.findViewById(R.id.recycleView));
                    gridAdapter = (WeekScheduleAdapter) page.getTag(headTagKey);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    break;
                case 1:
                    page = pageViews.get(viewPager.getCurrentItem() + 1);
                    dragController.setRecyclerView((RecyclerView) page.findViewById(R.id.recycleView));
                    gridAdapter = (WeekScheduleAdapter) page.getTag(headTagKey);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shown when a plan is dropped outside its allowed dates; the dialog only offers a dismiss
     * button.
     */
    protected void showTimeLimitTip() {
        timeLimitDialog = new CommonIosDialog(getContext()).setContent("只能在计划周期内更改时间")
                .setButtonsVisibility(View.GONE).setTitleVisibility(View.GONE).setConfirmText("我知道了").setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeLimitDialog.dismiss();
            }
        });
        timeLimitDialog.show();
    }

    /**
     * Asks whether to replace the existing entry at the target time. Confirm moves the unit into
     * the target cell, overwriting that cell, empties the origin and saves with the pre-move
     * clone; cancel puts the unit back in its origin cell.
     */
    private void showConflictDialog(final int position, final int targetPosition, final WeekScheduleAdapter adapter, final TodoUnitData unit, final long targetTime) {
        conflictDialog = new CommonIosDialog(getContext())
                .setContent("该日期下已有相同的计划\n修改将替换原计划内容")
                .setTitleVisibility(View.GONE).setCancelText("取消").setConfirmText("确定").setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TodoUnitData oldUnit = (TodoUnitData) unit.clone();
                        unit.setTodotime(targetTime);

                        adapter.getData().set(position, new GridEmpty());
                        adapter.getData().set(targetPosition, unit);
                        adapter.notifyItemChanged(position);
                        adapter.notifyItemChanged(targetPosition);

                        saveMovedUnit(unit, oldUnit);
                    }
                }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        conflictDialog.dismiss();
                        // 复原移动对象
                        adapter.getData().set(position, unit);
                        adapter.notifyItemChanged(position);
                    }
                });
        conflictDialog.show();
    }

    /**
     * Highlights the back button and the week selector with tip images; a click anywhere on the
     * guide dismisses it.
     */
    public void showGuide() {
        guideHighlight = new HighLight.Builder().addCircleWithRadius(backButton,
                Utils.dp2px(getContext(), 20f))
                .addBottomTip(R.drawable.week_xryd_one, Alignment.CENTER)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissGuide();
                    }
                })
                .addRoundRect(weekSelectLayout)
                .addBottomTip(R.drawable.week_xryd_two, Alignment.CENTER).build();
        guideHighlight.show(getActivity());
    }

    private void dismissGuide() {
        // Acts only while the guide is showing: clears the preference so it is not shown again,
        // opens drawer position 2 and posts "event_key_from_weekview".
        if (guideHighlight != null && guideHighlight.isShowing()) {
            guideHighlight.dismiss();
            UserPrefs.getDefaultInstance().setWeekViewGuide(false);
            ((HomeFragment) getParentFragment()).getDrawerLayout().openDrawer(2);
            EventBus.getDefault().post("event_key_from_weekview");
        }
    }

    @Override
    public void refreshContent() {
        dismissGuide();
    }
}

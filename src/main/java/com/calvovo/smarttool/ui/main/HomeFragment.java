package com.calvovo.smarttool.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.BasePermissionFragment;
import com.calvovo.library.base.mvp.BaseMvpFragment;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.AlarmClockBean;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ClockDataShow;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.HomeLab;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.model.NoticeData;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.ScheduleBeanEmpty;
import com.calvovo.smarttool.model.ScheduleBeanTitle;
import com.calvovo.smarttool.model.TimeHelperNotice;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.UserMessage;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.adapter.LittleProgramAdapter;
import com.calvovo.smarttool.ui.mine.dayschedule.DaySheduleNewActivity;
import com.calvovo.smarttool.ui.mine.unconfirm.InventoryFolderActivity;
import com.calvovo.smarttool.ui.mine.unconfirm.UnconfirmPlanAdapter;
import com.calvovo.smarttool.ui.miniprogram.clock.adapter.HomeScheduleAdapter;
import com.calvovo.smarttool.ui.miniprogram.record.DaySummaryActivity;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.schedule.ResolveNotFinishTodoActivity;
import com.calvovo.smarttool.ui.schedule.VoiceInputView;
import com.calvovo.smarttool.ui.schedule.handwrite.AddManifestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.AddScheduleOrMainfestActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.ui.schedule.view.month.MonthViewActivity;
import com.calvovo.smarttool.ui.timehepler.TimeHelperActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.PopupHelper;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.ApplicationDialog;
import com.calvovo.smarttool.widght.DailysoupDialog;
import com.calvovo.smarttool.widght.DragImageHome;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.MyLeftTextView;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.calvovo.smarttool.widght.SlideDrawerLayout;
import com.calvovo.smarttool.widght.UpMarqueeTextView;
import com.calvovo.smarttool.widght.highlight.Alignment;
import com.calvovo.smarttool.widght.highlight.HighLight;
import com.calvovo.smarttool.widght.pullextend.ExtendListHeader;
import com.calvovo.smarttool.widght.pullextend.PullExtendLayoutForRecyclerView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.homecalender.HomeWeekCalendar;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseMvpFragment<MainPresenter2> implements HomeContract.View2 {
    private HomeWeekCalendar weekCalendar;
    private View homeView;
    private View clickView;
    /**
     * Joda copy of the selected day. Every path that moves the selection updates this field and
     * selectedDate together. It feeds weekCalendar.setDateTime and the title texts.
     */
    private DateTime lastSelectedDate = new DateTime();
    private RecyclerView rv_home;
    private LinearLayoutManager layoutManager;
    private HomeScheduleAdapter scheduleListAdapter;
    private ExtendListHeader extendHeader;
    private PullExtendLayoutForRecyclerView pull_layout;
    private LinearLayout linear_title;
    private FrameLayout fl_containor;
    private ImageView iv_back;
    private ImageView iv_cat_button;
    /**
     * Frame passed to both drag helpers as their drag surface, for rows of either list.
     */
    private GridWeekFrameLayout fl_grid_parent;//日周月parent
    private TextView tv_schedule_num;
    /**
     * The date that every presenter load in this fragment is keyed on. The isClick path and
     * setUpData also store it in the application extras under "select_time".
     */
    private Date selectedDate = new Date();
    private FrameLayout top_fragment;
    private TextView tv_back_today;
    private TextView tv_header_back_today;
    /**
     * Zero-based weekday of the moving indicator under the week calendar. Joda's getDayOfWeek
     * returns 1 for Monday through 7 for Sunday, so Monday is 0 and Sunday is 6. updateWeekIndex
     * animates from this value to the new one.
     */
    private int lastWeekIndex;
    private TextView tv_dushu;
    private TextView tv_schedule_type;
    private TextView tv_header_schedule_type;
    private ImageView iv_eye;
    private ImageView iv_header_eye;
    private TextView tv_schedule_num_title;
    private MyLeftTextView tv_addDaySummary;
    private LinearLayout ll_daiban_header;
    private TextView tv_daiban_num;
    private TextView tv_daiban_title;
    private UnconfirmPlanAdapter homeDaibanAdapter;
    private RecyclerView recycle_schedule;
    private TextView tv_open_month_view;
    /**
     * Drags rows of rv_home. Its positions include the header row, so its listener subtracts 1
     * before indexing the data.
     */
    private TodoDragHelper todoDragHelper;
    /**
     * Set from the "ADD" entry of a "refresh_schedule" message. It stays true until one of the
     * insert paths has placed pendingTodo into a list, and each of those paths clears it.
     */
    private boolean pendingAdd;
    private TextView tv_uploading;
    private TodoData pendingTodo;

    //记录选中的
    private TodoData currentTodo;
    /**
     * Schedule row last tapped, long-pressed or dragged. showUserCheck and showDeleteResult act on
     * this object, so it must still point at the row the presenter request was made for.
     */
    private TodoUnitData currentUnit;
    /**
     * Adapter data index of the tapped row, used by the remove calls in the check callbacks. For
     * an rv_home drag delete it is originPosition - 1, which removes the header offset.
     */
    private int selectedPosition;
    private FrameLayout fl_banner;
    /**
     * 首页头广告
     */
    private ImageView iv_banner;
    private ImageView iv_clear_list;
    /**
     * First ad from showHomeLabs. Its id is what the banner close button records as dismissed.
     */
    private HomeLab homeLab;
    /**
     * Last clock settings from showClockData. It is passed on to saveAlarmClocks.
     */
    private ClockDataShow clockData;
    private RelativeLayout rlHomeParent;
    private TextView tv_unload;
    private TextView tv_upload;
    private LinearLayout ll_schedule_unupload;
    /**
     * While true, a non-empty showTodoList saves the unconfirmed order with saveTodoSort. While
     * false, that call is skipped once and the flag is set back to true.
     */
    private boolean isRefresh = true;
    private UpMarqueeTextView marquee_message;
    /**
     * 待办本地数据
     */
    private List<TodoData> todoDataList;
    /**
     * 用户信息
     */
    private UserMessage userMessage;

    /**
     * Static, so every HomeFragment shares one reference, and setUpView replaces it each time a
     * view is built. getDrawerLayout returns it.
     */
    private static SlideDrawerLayout drawerLayout;
    private TextView tv_festival;
    private DragImageHome dragAddButton;
    private ImageView iv_festival;
    private ImageView iv_weatherimg;
    private TextView tv_weather;
    private LinearLayout ll_weather;
    private LinearLayout ll_festival;
    private VoiceInputView input_view;
    private ImageView iv_move_image;
    private LinearLayout ll_move_linear;
    private LinearLayout ll_bottom;
    private ImageView little_chengxu;
    /**
     * Mini-program list passed to the quick add dialog. It is replaced only by a non-empty server
     * list in showMiniProgram.
     */
    private List<LittleProgram.SapplistBean> littleProgramList;
    private LittleProgramAdapter mLittleProgramAdapter;
    private RecyclerView rv_little_progrm;
    /**
     * Index of the last tapped mini-program. showConfigMap moves that entry of cacheLittleList to
     * the front.
     */
    private int clickPosition;

    private FrameLayout fl_fragment_content;
    private LinearLayout ll_relative;
    private LinearLayout footerView;
    private LinearLayout headerView;
    /**
     * Filtered schedule rows last passed to scheduleListAdapter by filterTodoList.
     */
    private List<MultiItemEntity> list;
    /**
     * Set at the end of setUpView. loadData checks it so that it never touches marquee_message
     * before the view exists.
     */
    private boolean m_bViewReady = false;
    private TodoDragHelper unconfirmDragHelper;
    /**
     * The first non-click change event from the week calendar is swallowed through this flag.
     * Every later swipe is handled.
     */
    private boolean skipFirstCalendarChange = true;
    /**
     * Plain copy of the last unit list delivered to showUnits or showUnitsForTodo.
     */
    private List<MultiItemEntity> list1 = new ArrayList<>();
    /**
     * Scroll-direction flag for rv_home. It is false after content scrolls up (dy > 0), and true
     * after dy < 0 or when the list goes idle with more content below.
     */
    private boolean isBottomShow = true;
    /**
     * Starts as the same list object as littleProgramList. showConfigMap reorders it in place and
     * saves it.
     */
    private List<LittleProgram.SapplistBean> cacheLittleList;
    /**
     * Passed to ApplicationDialog.setApplications and then cleared. It is true only on the first
     * open after a new list arrives from showMiniProgram.
     */
    private boolean needShowDialog = true;
    /**
     * onResume compares its day with the current day. A different day triggers a full reload and a
     * new title.
     */
    private DateTime lastCheckedDate = new DateTime();
    private LinearLayout ll_notice_main;
    private TextView tv_notice_info;
    private TextView tv_notice_deal_with;
    private ImageView iv_notice_close;
    private TextView mNoticeCountTextView;
    /**
     * The guide overlay last built by any of the three guide methods. getGuideHighlighter exposes
     * it.
     */
    private HighLight guideHighlighter;
    /**
     * Created lazily on the first showQuickAddDialog call and reused after that.
     */
    private ApplicationDialog quickAddDialog;
    private LinearLayoutManager layoutManager2;
    /**
     * True shows finished schedule rows too. The value is written to and read from the
     * DayScheduleHideFinish preference as is, so a stored false means finished rows are filtered
     * out.
     */
    private boolean showAllSchedule = true;
    /**
     * Time of the last throttled refresh in onResume. It starts at 0, so the first logged-in
     * resume always refreshes.
     */
    private long lastResumeTime;
    /**
     * Public and static, so the value is shared across instances and reachable from other classes.
     * Every week-calendar change sets it to true.
     */
    public static boolean needCalendarRefresh = true;

    @Override
    public MainPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    protected int generateLayout() {
        return R.layout.fragmnt_main;
    }

    @Override
    protected void setUpView(View view) {
        // Only binds views here. Listeners are attached in setListenner and data in setUpData.
        // Pairs such as tv_back_today and tv_header_back_today, or tv_schedule_type and
        // tv_header_schedule_type, are a pinned title copy and a list-header copy, and the code
        // keeps each pair in step.
        drawerLayout = (SlideDrawerLayout) view.findViewById(R.id.slideDrawerLayout);

        homeView = view.findViewById(R.id.home_view);
        clickView = view.findViewById(R.id.click_view);
        ll_relative = (LinearLayout) view.findViewById(R.id.rl_relative);
        rv_home = (RecyclerView) view.findViewById(R.id.home_recycler);
        extendHeader = (ExtendListHeader) view.findViewById(R.id.extend_header);
        pull_layout = (PullExtendLayoutForRecyclerView) view.findViewById(R.id.parent);
        linear_title = (LinearLayout) view.findViewById(R.id.linear_title);
        fl_grid_parent = (GridWeekFrameLayout) view.findViewById(R.id.fl_grid_parent);
        tv_dushu = (TextView) view.findViewById(R.id.tv_dushu);
        iv_back = (ImageView) view.findViewById(R.id.back_button);
        iv_cat_button = (ImageView) view.findViewById(R.id.right_button);
        mNoticeCountTextView = (TextView) view.findViewById(R.id.tv_notice_count);
        marquee_message = (UpMarqueeTextView) view.findViewById(R.id.tv_message);
        dragAddButton = (DragImageHome) view.findViewById(R.id.add_schedule);

        //天气预报
        tv_weather = (TextView) view.findViewById(R.id.tv_weather);
        tv_festival = (TextView) view.findViewById(R.id.tv_festival);
        iv_weatherimg = (ImageView) view.findViewById(R.id.wearther_image);
        iv_festival = (ImageView) view.findViewById(R.id.festival_image);
        ll_weather = (LinearLayout) view.findViewById(R.id.wearther_linear);
        ll_festival = (LinearLayout) view.findViewById(R.id.ll_festival);
        input_view = (VoiceInputView) view.findViewById(R.id.vocie_input);


        weekCalendar = (HomeWeekCalendar) view.findViewById(R.id.home_calendar);
        iv_move_image = (ImageView) view.findViewById(R.id.move_image);
        ll_move_linear = (LinearLayout) view.findViewById(R.id.move_linear);

        rlHomeParent = (RelativeLayout) view.findViewById(R.id.rlHomeParent);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

        little_chengxu = (ImageView) view.findViewById(R.id.little_chengxu);

        ll_schedule_unupload = (LinearLayout) view.findViewById(R.id.ll_schedule_unupload);
        tv_unload = (TextView) view.findViewById(R.id.tv_schedule_unload);
        tv_upload = (TextView) view.findViewById(R.id.tv_upload);
        tv_uploading = (TextView) view.findViewById(R.id.tv_uploading);

        // Footer and header are inflated without a parent. setUpData later attaches them to
        // scheduleListAdapter as its footer and header, so they scroll with rv_home.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.footerview_home, null);
        tv_daiban_num = (TextView) footerView.findViewById(R.id.day_daiban_num);
        ll_daiban_header = (LinearLayout) footerView.findViewById(R.id.daiban_header_linear);
        tv_daiban_title = (TextView) footerView.findViewById(R.id.daiban_biaoti);
        fl_footerView_parent = (GridWeekFrameLayout) footerView.findViewById(R.id.fl_footerView_parent);
        recycle_schedule = (RecyclerView) footerView.findViewById(R.id.recycle_schedule);
        tv_addDaySummary = (MyLeftTextView) footerView.findViewById(R.id.tv_addDaySummary);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_home_day_chedule, null);
        tv_schedule_num = (TextView) headerView.findViewById(R.id.day_schedule_num);
        // This counter title comes from the fragment view, while tv_schedule_num comes from the
        // header. The scroll listener copies the header text into it, coloured.
        tv_schedule_num_title = (TextView) view.findViewById(R.id.day_schedule_num_title);
        tv_schedule_type = (TextView) view.findViewById(R.id.tv_schedule_type);
        tv_back_today = (TextView) view.findViewById(R.id.tv_back_today);
        tv_header_back_today = (TextView) headerView.findViewById(R.id.header_back_today);
        iv_eye = (ImageView) view.findViewById(R.id.im_eye);
        iv_header_eye = (ImageView) headerView.findViewById(R.id.im_header_eye);
        tv_header_schedule_type = (TextView) headerView.findViewById(R.id.header_schedule_type);
        fl_banner = (FrameLayout) headerView.findViewById(R.id.framelayout_banner);
        iv_banner = (ImageView) headerView.findViewById(R.id.im_banner);
        iv_clear_list = (ImageView) headerView.findViewById(R.id.et_clear);
        fl_containor = (FrameLayout) view.findViewById(R.id.fl_containor);
        top_fragment = (FrameLayout) view.findViewById(R.id.top_fragment);
        fl_fragment_content = (FrameLayout) view.findViewById(R.id.fl_fragment_content);
        tv_open_month_view = (TextView) view.findViewById(R.id.iv_open_month_view);

        ll_notice_main = (LinearLayout) view.findViewById(R.id.ll_notice_main);
        tv_notice_info = (TextView) view.findViewById(R.id.tv_notice_info_main);
        tv_notice_deal_with = (TextView) view.findViewById(R.id.tv_notice_deal_with);
        iv_notice_close = (ImageView) view.findViewById(R.id.iv_notice_close);

        // prepare runs only after every view is bound. The ready flag is raised last so that
        // loadData waits for a fully built view.
        pull_layout.prepare();
        m_bViewReady = true;
    }

    /**
     * 传入数量
     *
     * @param size
     */
    private void setNoticeText(int size) {
        // Integer.valueOf boxes the count for the %s slot. A size of 3, for example, puts "3" into
        // the notice sentence.
        tv_notice_info.setText(String.format("您有%s条历史未完成日程", Integer.valueOf(size)));
    }

    public void stopPull() {
        // The null check lets this be called before setUpView has bound pull_layout.
        if (pull_layout != null)
            pull_layout.finishPull();
    }


    public MainPresenter2 newPresenter() {
        return new MainPresenter2(this);
    }


    @Override
    protected void setUpData(Bundle savedInstanceState) {

        // Registers the three @Subscribe methods: callback(String), EventBusAction and
        // weixnLoginSuccess. onDestroy unregisters them.
        EventBus.getDefault().register(this);
        todoDragHelper = new TodoDragHelper();
        unconfirmDragHelper = new TodoDragHelper();
        // Both adapters start with null data and are filled by presenter callbacks or by the
        // placeholders below.
        homeDaibanAdapter = new UnconfirmPlanAdapter(null, context);
        layoutManager2 = new LinearLayoutManager(context);
        recycle_schedule.setLayoutManager(layoutManager2);
        recycle_schedule.setAdapter(homeDaibanAdapter);

        scheduleListAdapter = new HomeScheduleAdapter(null, context);
        layoutManager = new LinearLayoutManager(context);
        rv_home.setLayoutManager(layoutManager);
        // With one header added, data index i sits at adapter position i + 1. That is why the
        // long-press, drag and animation code around rv_home shifts positions by one.
        scheduleListAdapter.addFooterView(footerView);
        scheduleListAdapter.addHeaderView(headerView);
        rv_home.setAdapter(scheduleListAdapter);

        selectedDate = new Date();
        // Example: on a Wednesday Joda returns 3, so the indicator starts at index 2.
        lastWeekIndex = new DateTime().withZone(DateTimeZone.getDefault()).getDayOfWeek() - 1;
        SmartToolApplication.getInstance().putExtra("select_time", selectedDate);
        // Posted so that it runs after layout: weekCalendar's width and left edge are 0 until the
        // view has been measured.
        weekCalendar.post(new Runnable() {
            @Override
            public void run() {
                presenter.animateTranslation(0, lastWeekIndex, iv_move_image, weekCalendar.getWidth(), weekCalendar.getLeft());
            }
        });
        // Restores the saved show-or-hide choice. When finished rows are hidden, the eye icons
        // replace the counters, as in collapseSchedules.
        showAllSchedule = UserPrefs.getDefaultInstance().isDayScheduleHideFinish();
        if (!showAllSchedule) {
            iv_eye.setVisibility(View.VISIBLE);
            iv_header_eye.setVisibility(View.VISIBLE);
            tv_schedule_num_title.setVisibility(View.GONE);
            tv_schedule_num.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) && UserPrefs.getDefaultInstance().isDbInit()) {
            // isRefresh is cleared before the first load so that the next non-empty
            // showTodoList skips saveTodoSort and turns the flag back on.
            isRefresh = false;
            // Initial load order: schedule units for the date, the unconfirmed list, calendar dots
            // (selectDate), then the other home data requests.
            presenter.changeTodoDate(context, selectedDate, null);
            presenter.deleteTodo(System.currentTimeMillis(), null);
            presenter.selectDate(selectedDate);
            presenter.onTodayClick();
            presenter.onUserClick();
            presenter.loadMore();
            presenter.onRetry();
        } else {//未登录或数据库未初始化
            List<MultiItemEntity> multiItemEntities = new ArrayList<>();
            multiItemEntities.add(new ScheduleBeanEmpty(new DateTime()));
            scheduleListAdapter.setNewData(multiItemEntities);
            presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);

            TodoData todoData = new TodoData();
            todoData.setTodotype("empty");
            todoData.setFinishstate(0);
            homeDaibanAdapter.addData(todoData);
            presenter.updateUnfinishedCount(homeDaibanAdapter.getData(), tv_daiban_num);
        }

        // The mini-program strip lives inside the pull-extend header and uses a one-row horizontal
        // staggered grid.
        rv_little_progrm = extendHeader.getRecyclerView();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        // Falls back to built-in defaults when nothing is saved. cacheLittleList is aliased to the
        // same list object.
        littleProgramList = LittleProgramAdapter.getSavedPrograms();
        if (littleProgramList == null) {
            littleProgramList = LittleProgramAdapter.createDefaultPrograms();
        }
        cacheLittleList = littleProgramList;
        mLittleProgramAdapter = new LittleProgramAdapter(littleProgramList);
        rv_little_progrm.setLayoutManager(staggeredGridLayoutManager);
        rv_little_progrm.setAdapter(mLittleProgramAdapter);

        //判断6点
        DateTime calendarDay = new DateTime(System.currentTimeMillis());
        int hourOfDay = calendarDay.getHourOfDay();
        DateTime currentDay = UserPrefs.getDefaultInstance().getUnfinishScheduleShowDate();
        if (hourOfDay < 6) {
            DateTime calendarDay1 = calendarDay.plusDays(-1).withTimeAtStartOfDay();
            if (!currentDay.withTimeAtStartOfDay().equals(calendarDay1))
                getPresenter().openClock(calendarDay1);
            else
                ll_notice_main.setVisibility(View.GONE);
        } else {
            if (!currentDay.withTimeAtStartOfDay().equals(calendarDay.withTimeAtStartOfDay()))
                getPresenter().openClock(calendarDay);
            else
                ll_notice_main.setVisibility(View.GONE);

        }
    }

    @Override
    public void setTabIndex(int index) {
        // A positive count shows the unfinished notice with that number. Zero or a negative count
        // hides it.
        if (index > 0) {
            ll_notice_main.setVisibility(View.VISIBLE);
            setNoticeText(index);
        } else {
            ll_notice_main.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setListenner() {
        mLittleProgramAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Saved so that showConfigMap can move this entry to the front once the server
                // confirms the open.
                clickPosition = position;
                LittleProgram.SapplistBean item = mLittleProgramAdapter.getItem(position);
                presenter.openMiniProgram(item, HomeFragment.this);
                // The removeKey call is made only with a login token. The mini-program itself
                // opens either way.
                if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    presenter.removeKey(item.getAppcode());
                }
            }
        });

        // A downward pull that starts on the week calendar opens the month view (the top menu).
        drawerLayout.setOnTouchListener(new View.OnTouchListener() {
            private float downY = -1;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] calendarAt = new int[2];
                    weekCalendar.getLocationOnScreen(calendarAt);
                    // downY is recorded only when the drawer is closed and the raw screen Y falls
                    // inside the calendar's on-screen bounds. Otherwise it is set to -1, which
                    // disables the check on ACTION_MOVE.
                    downY = !drawerLayout.isDrawerOpen() && event.getRawY() >= calendarAt[1] && event.getRawY() < calendarAt[1] + weekCalendar.getHeight() ? event.getY() : -1;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && event.getY() - downY > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    downY = -1;
                    drawerLayout.startDraggingTop();
                }
                // Always returns false, so the drawer still receives and handles every event
                // itself.
                return false;
            }
        });

        drawerLayout.setOnViewOpenListener(new SlideDrawerLayout.OnViewOpenListener() {
            // Holds the child fragment at the current position once onOpenStateChanged has looked
            // it up.
            private HomeSlideCallback callback;
            private int currentState = -1;

            @Override
            public void onOpenPositionChanged(int position) {
                // Position -1 is the resting state, where the cover view is hidden. Any other
                // position hides the activity's tab bar while sliding.
                if (position == -1) {
                    //恢复原状
                    homeView.setVisibility(View.GONE);
                } else {
                    ((ContainerActivity) getActivity()).hideTabBar();
                }
                // callback is assigned only in onOpenStateChanged, so before the first slide start this
                // does nothing. The same position twice in a row is also skipped through
                // currentState. Positions are 0 for the quadrant, 1 for top_fragment and 2 for the
                // week grid.
                if (null != callback && position != currentState) {
                    switch (position) {
                        case 0:
                            BehaviorTracker.trackSlide(getContext(), "home_enter_four-quadrant_slide", "右滑进入“四象限”");
                            BehaviorTracker.trackView(getContext(), "home_four-quadrant_page", "打开四象限", "home_page");
                            if (getChildFragmentManager().findFragmentById(R.id.quadrantfragment) != null) {
                                callback = (HomeSlideCallback) getChildFragmentManager().findFragmentById(R.id.quadrantfragment);
                                callback.onSlideOpen();
                            }
                            break;
                        case 1:

                            BehaviorTracker.trackSlide(getContext(), "home_enter_month_slide", "下滑进入“月视图”");
                            BehaviorTracker.trackView(getContext(), "home_month_page", "打开月视图", "home_page");
                            if (getChildFragmentManager().findFragmentById(R.id.top_fragment) != null) {
                                callback = (HomeSlideCallback) getChildFragmentManager().findFragmentById(R.id.top_fragment);
                                callback.onSlideOpen();
                            }
                            break;
                        case 2:
                            BehaviorTracker.trackSlide(getContext(), "home_enter_week_slide", "左滑进入“周视图”");
                            BehaviorTracker.trackView(getContext(), "home_week_page", "打开周视图", "home_page");
                            if (getChildFragmentManager().findFragmentById(R.id.weekGridfragment) != null) {
                                callback = (HomeSlideCallback) getChildFragmentManager().findFragmentById(R.id.weekGridfragment);
                                callback.onSlideOpen();
                            }
                            break;
                    }
                }
                // Recorded after the dispatch so that later events at the same position do not
                // report onSlideOpen again.
                currentState = position;
            }

            @Override
            public void onOpenStateChanged(int position) {
                // Makes the cover view visible for any open position, then sends onSlideClose to
                // the fragment there and keeps it as callback. Assigning callback here is what
                // enables the dispatch in onOpenPositionChanged.
                if (position != -1) {
                    homeView.setVisibility(View.VISIBLE);
                    ((ContainerActivity) getActivity()).hideTabBar();
                }
                switch (position) {
                    case 0:
                        if (getChildFragmentManager().findFragmentById(R.id.quadrantfragment) != null) {
                            callback = (HomeSlideCallback) getChildFragmentManager().findFragmentById(R.id.quadrantfragment);
                            callback.onSlideClose();
                        }
                        break;
                    case 1:
                        if (getChildFragmentManager().findFragmentById(R.id.top_fragment) != null) {
                            callback = (HomeSlideCallback) getChildFragmentManager().findFragmentById(R.id.top_fragment);
                            callback.onSlideClose();
                        }
                        break;
                    case 2:
                        if (getChildFragmentManager().findFragmentById(R.id.weekGridfragment) != null) {
                            callback = (HomeSlideCallback) getChildFragmentManager().findFragmentById(R.id.weekGridfragment);
                            callback.onSlideClose();
                        }
                        break;
                }
            }

            @Override
            public void onClosed() {
                // Full close: hides the cover view and brings the tab bar back.
                homeView.setVisibility(View.GONE);
                ((ContainerActivity) getActivity()).showTabBar();
            }

        });

        // Tapping either counter hides finished rows. collapseSchedules does nothing when there
        // are none.
        tv_schedule_num_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseSchedules();
            }
        });

        tv_schedule_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseSchedules();
            }
        });

        // Either eye icon shows finished rows again and reloads the day.
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandSchedules();
            }
        });

        iv_header_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandSchedules();
            }
        });

        iv_cat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the mini-program header first. If checkLogin returns true, the tap
                // stops there.
                pull_layout.collapseHeader();
                if (presenter.checkLogin(context)) {
                    return;
                }
                BehaviorTracker.trackClick(context, "home_cat_body_bt", "单击龙猫身体");
                startActivitywithnoBundle(TimeHelperActivity.class);
            }
        });

        marquee_message.setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View view) {
                BehaviorTracker.trackClick(context, "home_cat_bubble_bt", "单击龙猫气泡");
                // Each tap on the message bubble steps the marquee to its next message.
                marquee_message.advanceNext();
            }
        });

        tv_addDaySummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter.checkLogin(context)) {
                    return;
                }
                startActivitywithnoBundle(DaySummaryActivity.class);
                BehaviorTracker.trackClick(context, "home_diary_bt", "单击“添加日总结”");

            }
        });


        weekCalendar.setOnWeekCalendarChangedListener(new HomeWeekCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateTime calendarDay, boolean isClick, boolean needLunar) {
                // Any date change collapses the header, shows the new month number (for example
                // "3"), and re-enables rows that a pending edit may have disabled.
                pull_layout.collapseHeader();
                needCalendarRefresh = true; // 标记需要刷新
                tv_open_month_view.setText("" + calendarDay.getMonthOfYear());
                scheduleListAdapter.setItemEnabled(true);
                homeDaibanAdapter.setEnabled(true);
                // A tap selects that exact day. Data is reloaded only when the user is logged in
                // and the database is initialized, and isRefresh is cleared so the reply does not
                // save the sort order.
                if (isClick) {
                    //底部日期,点击
                    selectedDate = calendarDay.toDate();
                    updateWeekIndex(calendarDay);
                    lastSelectedDate = calendarDay;
                    SmartToolApplication.getInstance().putExtra("select_time", selectedDate);
                    updateScheduleTitle(calendarDay.withTimeAtStartOfDay(), presenter.formatDate(calendarDay));
                    if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) && UserPrefs.getDefaultInstance().isDbInit()) {
                        isRefresh = false;
                        presenter.deleteTodo(selectedDate.getTime(), null);
                        presenter.changeTodoDate(context, selectedDate, null);
                        BehaviorTracker.trackClick(context, "home_week_calendar_bt", "周历区域单击不同日期");
                    }
                } else {
                    BehaviorTracker.trackSlide(context, "home_week_calendar_slide", "周历区域左右滑动");
                    if (skipFirstCalendarChange) {
                        skipFirstCalendarChange = false;
                        return;
                    }
                    //左滑：选中周的第一位推进一周，右滑:选中周的第一位回退一周
                    if (needLunar) {
                        // A swipe moves the selection into the newly shown week. Example: if
                        // calendarDay is a Wednesday, subtracting 2 days gives that week's Monday
                        // at 00:00, and adding 7 days minus 1 ms gives Sunday at 23:59:59.999. The
                        // Sunday is used when the old selection lies after the new week; the
                        // Monday is used otherwise.
                        if (new DateTime(selectedDate).isAfter(calendarDay.getMillis())) {
                            calendarDay = calendarDay.withTimeAtStartOfDay().plusDays(-(calendarDay.getDayOfWeek() - 1)).plusDays(7).plusMillis(-1);
                            selectedDate = calendarDay.toDate();
                            LogUtils.Logger.debug("home", calendarDay.toString());
                            updateWeekIndex(calendarDay);
                            lastSelectedDate = calendarDay;
                            weekCalendar.setDateTime(lastSelectedDate.withTimeAtStartOfDay());
                            updateScheduleTitle(lastSelectedDate.withTimeAtStartOfDay(), presenter.formatDate(lastSelectedDate));

                            // The unconfirmed list is reloaded even when logged out. Only the
                            // schedule reload and calendar dots wait for the login check.
                            presenter.deleteTodo(selectedDate.getTime(), null);
                            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) || !UserPrefs.getDefaultInstance().isDbInit()) {
                                return;
                            }
                            presenter.changeTodoDate(context, selectedDate, null);
                        } else {
                            calendarDay = calendarDay.withTimeAtStartOfDay().plusDays(-(calendarDay.getDayOfWeek() - 1));
                            LogUtils.Logger.debug("home", calendarDay.toString());
                            selectedDate = calendarDay.toDate();
                            updateWeekIndex(calendarDay);
                            lastSelectedDate = calendarDay;
                            weekCalendar.setDateTime(lastSelectedDate.withTimeAtStartOfDay());
                            updateScheduleTitle(lastSelectedDate.withTimeAtStartOfDay(), presenter.formatDate(lastSelectedDate));
                            presenter.deleteTodo(selectedDate.getTime(), null);

                            if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) || !UserPrefs.getDefaultInstance().isDbInit()) {
                                return;
                            }
                            presenter.changeTodoDate(context, selectedDate, null);
                        }
                        if (!(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) || !UserPrefs.getDefaultInstance().isDbInit())) {
                            // Requests the calendar dots for the new week after the schedule
                            // reload.
                            presenter.selectDate(selectedDate);
                        }
                    }
                }
            }
        });

        tv_header_back_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the calendar, then resets the fragment's own date state. resetToToday
                // reloads only when the user is logged in.
                weekCalendar.toToday();
                resetToToday();
                BehaviorTracker.trackClick(context, "home_backtoday_bt", "单击”回到今天“按钮");
            }
        });

        tv_back_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weekCalendar.toToday();
                resetToToday();
                BehaviorTracker.trackClick(context, "home_backtoday_bt", "单击”回到今天“按钮");
            }
        });

        iv_clear_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner and adds the current ad id to the JSON list of dismissed ids in
                // UserPrefs. showHomeLabs and updateScheduleTitle read that list to keep this ad
                // hidden.
                fl_banner.setVisibility(View.GONE);
                String homeAds = UserPrefs.getDefaultInstance().getHomeLab();
                List<String> reads = null;
                if (!TextUtils.isEmpty(homeAds)) {
                    Type headType = new TypeToken<List<String>>() {
                    }.getType();
                    reads = JsonUtils.getInstance().getParser().fromJson(homeAds, headType);
                } else {
                    reads = new ArrayList<>();
                }
                // A missing homeLab leaves the stored list unchanged. The banner is still hidden
                // for now.
                if (null != homeLab) {
                    reads.add("" + homeLab.getId());
                    UserPrefs.getDefaultInstance().setHomeLab(JsonUtils.getInstance().getParser().toJson(reads).toString());
                }
            }
        });


        scheduleListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedPosition = position;
                MultiItemEntity multiItemEntity = scheduleListAdapter.getItem(position);
                // Title rows ignore taps. The empty placeholder opens the add screen.
                if (multiItemEntity instanceof ScheduleBeanTitle) {
                    return;
                }
                if (multiItemEntity instanceof ScheduleBeanEmpty) {
                    startActivitywithnoBundle(AddScheduleOrMainfestActivity.class);
                    return;
                }

                currentUnit = (TodoUnitData) multiItemEntity;
                switch (view.getId()) {
                    case R.id.schedule_status:
                        if (currentUnit.isSystem()) {
                            TodoIconHelper.openTodoDetail(context, currentUnit);
                        } else {
                            if (presenter.checkLogin(context))
                                return;
                            // The two guide rows open an add screen rather than editing. Dates
                            // that fail the Utils.isToday check get the date passed as "extra_content" in
                            // the format "yyyy年MM月dd日".
                            if ("guidvoicetodo".equals(currentUnit.getSpecialtype()) || "guidtexttodo".equals(currentUnit.getSpecialtype())) {
                                DateTime calendarDay = new DateTime(selectedDate.getTime());
                                if (!Utils.isToday(calendarDay)) {
                                    Intent intent = new Intent(context, NewHandWriteScheduleActivity.class);
                                    intent.putExtra("extra_content", calendarDay.toString("yyyy年MM月dd日"));
                                    startActivity(intent);
                                } else
                                    startActivitywithnoBundle(AddScheduleOrMainfestActivity.class);
                                BehaviorTracker.trackClick(context, "home_quick_add_bt", "单击“快速添加今日日程”");
                                return;
                            }
                            // Rows stay disabled for 1200 ms so that repeated taps cannot send
                            // more edits while one is in flight.
                            scheduleListAdapter.setItemEnabled(false);
                            presenter.editClockUnit(currentUnit, scheduleListAdapter, new DateTime(selectedDate), context);
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scheduleListAdapter.setItemEnabled(true);
                                }
                            }, 1200);
                        }
                        break;
                }

            }

        });

        homeDaibanAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                currentTodo = homeDaibanAdapter.getItem(position);
                selectedPosition = position;
                switch (view.getId()) {
                    case R.id.schedule_status:
                        if (currentTodo != null) {
                            // Type "10" rows cannot be completed by tapping their status. The
                            // "empty" placeholder opens the add screen after the login check.
                            if ("10".equals(currentTodo.getTodotype())) {
                                ToastUtils.showShortToastIfContextSet("倒数日不能直接完成");
                                return;
                            }
                            if ("empty".equals(currentTodo.getTodotype())) {
                                if (presenter.checkLogin(context))
                                    return;
                                startActivitywithnoBundle(AddManifestActivity.class);
                                return;
                            }
                            // Disabled for 1200 ms, as in the schedule list. The result comes back
                            // through showUserStatus or showUserCheckWithView, which act on
                            // currentTodo and selectedPosition.
                            homeDaibanAdapter.setEnabled(false);
                            presenter.confirmTodo(currentTodo, selectedDate, homeDaibanAdapter, context);
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    homeDaibanAdapter.setEnabled(true);
                                }
                            }, 1200);
                        }
                        break;
                    case R.id.fl_status:
                        TodoUnitData todoUnitData = new TodoUnitData(currentTodo);
                        presenter.showUnitMenu(todoUnitData, view);
                        break;
                    case R.id.ff_time:
                        if (currentTodo.getSubItems() != null && currentTodo.getSubItems().size() > 0) {
                            presenter.toggleExpand(homeDaibanAdapter, currentTodo, position);
                        }
                        break;
                }
            }
        });

        scheduleListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Taps on the footer fall past the data size and are ignored.
                if (i >= scheduleListAdapter.getData().size()) {
                    return;
                }
                pull_layout.collapseHeader();
                MultiItemEntity multiItemEntity = scheduleListAdapter.getData().get(i);
                if (multiItemEntity instanceof ScheduleBeanTitle) {
                    return;
                }
                if (multiItemEntity instanceof ScheduleBeanEmpty) {
                    if (presenter.checkLogin(context))
                        return;
                    // The empty placeholder opens an add screen: the handwrite screen with the
                    // selected date for dates failing the Utils.isToday check, and the general add
                    // screen otherwise.
                    DateTime calendarDay = new DateTime(selectedDate.getTime());
                    if (!Utils.isToday(new DateTime(selectedDate.getTime()))) {
                        Intent intent = new Intent(context, NewHandWriteScheduleActivity.class);
                        intent.putExtra("extra_content", calendarDay.toString("yyyy年MM月dd日"));
                        startActivity(intent);
                    } else
                        startActivitywithnoBundle(AddScheduleOrMainfestActivity.class);
                    BehaviorTracker.trackClick(context, "home_quick_add_bt", "单击“快速添加今日日程”");
                } else {
                    currentUnit = (TodoUnitData) multiItemEntity;
                    TodoIconHelper.openTodoDetailWithIntent(context, currentUnit, new Intent());
                }
            }
        });

        homeDaibanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // Guards against taps that land outside the current data, for example during a
                // reload.
                if (homeDaibanAdapter.getData() == null || homeDaibanAdapter.getData().size() <= i) {
                    return;
                }
                currentTodo = homeDaibanAdapter.getItem(i);
                if ("empty".equals(currentTodo.getTodotype())) {
                    if (presenter.checkLogin(context))
                        return;
                    startActivitywithnoBundle(AddManifestActivity.class);
                } else {
                    pull_layout.collapseHeader();
                    if ("p1".equals(currentTodo.getTodotype())) {
                        List<TodoData> subTodos = TodoPlanRepository.getInstance().getSubTodos(currentTodo.getParenttodoid());
                        TodoData parentTodo = TodoPlanRepository.getInstance().getLocalTodo(currentTodo.getParenttodoid());
                        if (parentTodo != null) {
                            parentTodo.setSonlist(subTodos);
                        }
                        TodoUnitData todoUnitData = new TodoUnitData(parentTodo);
                        TodoIconHelper.openTodoDetailWithIntent(context, todoUnitData, new Intent());
                        return;
                    }
                    TodoUnitData data = new TodoUnitData(currentTodo);
                    TodoIconHelper.openTodoDetailWithIntent(context, data, new Intent());
                }
            }
        });

        // Empty listeners make these overlay views clickable, so touches stop there and do not
        // reach the views underneath.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rv_home.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles with more content below, the flag is set back to true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.canScrollVertically(1)) {
                        isBottomShow = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.Logger.debug("home", "dy=" + dy + ",isBottomShow=" + isBottomShow);
                LogUtils.Logger.debug("home", "recyclerView.canScrollVertically(1)=" + recyclerView.canScrollVertically(1));
                if (dy > 0) {
                    //上拉
                    if (isBottomShow) {
                        isBottomShow = false;
                    }
                } else if (dy < 0) {
                    //下拉
                    if (!isBottomShow) {
                        isBottomShow = true;
                    }
                }
                super.onScrolled(recyclerView, dx, dy);


                // Compares the screen Y of the list counter with that of the pinned title. If the
                // counter is at 0 or below the pinned title, the schedule section is treated as on
                // top; otherwise the pinned title switches to "清单列表" and the list counter.
                int[] location = new int[2];
                int[] location2 = new int[2];
                tv_daiban_num.getLocationOnScreen(location);
                tv_schedule_num_title.getLocationOnScreen(location2);
                LogUtils.Logger.debug("pull", "location2=" + location2[1]);
                LogUtils.Logger.debug("pull", "location=" + location[1]);
                if (location[1] == 0 || location2[1] < location[1]) {
                    DateTime calendarDay = new DateTime(selectedDate);
                    if (Utils.isToday(calendarDay.withTimeAtStartOfDay())) {
                        tv_header_schedule_type.setText("今日日程");
                        tv_schedule_type.setText("今日日程");
                    } else {
                        tv_header_schedule_type.setText(presenter.formatDate(calendarDay));
                        tv_schedule_type.setText(presenter.formatDate(calendarDay));
                    }
                    // Counters read "done/total". Example: "3/5" becomes a blue "3" followed by
                    // "/5". Text without exactly one slash leaves the pinned counter unchanged.
                    String title = tv_schedule_num.getText().toString();
                    if (!TextUtils.isEmpty(title)) {
                        String[] titles = title.split("/");
                        if (titles.length == 2) {
                            tv_schedule_num_title.setText(Html.fromHtml("<font color=\"#3a5ff5\">" + titles[0] + "</font>" + "/" + titles[1]));
                        }
                    }
                    return;
                }
                tv_schedule_type.setText("清单列表");
                String dayUnfinished = tv_daiban_num.getText().toString();
                if (!TextUtils.isEmpty(dayUnfinished)) {
                    String[] titles = dayUnfinished.split("/");
                    if (titles.length == 2) {
                        tv_schedule_num_title.setText(Html.fromHtml("<font color=\"#3a5ff5\">" + titles[0] + "</font>" + "/" + titles[1]));
                    }
                }
            }
        });
        pull_layout.setOnScrollListener(new PullExtendLayoutForRecyclerView.PullScrollListener() {
            @Override
            public void onScrollAction(int action) {
                // The pinned title row is shown only for action 0 from the pull layout. Any other
                // action hides it.
                linear_title.setVisibility(action == 0 ? View.VISIBLE : View.GONE);
            }
        });
        rv_home.addOnItemTouchListener(new RecyclerTapListener(rv_home) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // On rv_home the item is read at holder.getAdapterPosition() - 1, while recycle_schedule below
                // reads holder.getAdapterPosition() directly. Both long-press listeners must keep their own offset
                // in step with their drag listener.
                if (holder.getAdapterPosition() > 0) {
                    MultiItemEntity unit = scheduleListAdapter.getItem(holder.getAdapterPosition() - 1);
                    if (unit instanceof TodoUnitData) {

                        TodoUnitData td = (TodoUnitData) unit;
                        // Rows with an id of 0 or less and specialtype "0" are not draggable.
                        if (td.getId() <= 0 && "0".equals(td.getSpecialtype())) {
                            return;
                        }
                        TodoIconHelper.vibrateDevice(context, 80L);
                        BehaviorTracker.trackPress(getContext(), "home_agenda_press", "长按单条日程");
                        todoDragHelper.startDrag(holder, fl_grid_parent, dragAddButton, rv_home, td, null);
                    }
                }
            }
        });

        recycle_schedule.addOnItemTouchListener(new RecyclerTapListener(recycle_schedule) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if (holder.getAdapterPosition() >= 0) {
                    TodoData todoData = homeDaibanAdapter.getItem(holder.getAdapterPosition());
                    // Only saved rows (id above 0) with specialtype "0" that are not the "empty"
                    // placeholder can be long-pressed.
                    if (todoData.getId() <= 0 || !"0".equals(todoData.getSpecialtype()) || "empty".equals(todoData.getTodotype())) {
                        return;
                    }
                    TodoIconHelper.vibrateDevice(context, 80L);
                    // An expandable "p0" parent toggles open or closed instead of being dragged.
                    // Other rows drag, and rv_home is handed over as a second list.
                    if ("p0".equals(todoData.getTodotype()) && todoData.ismExpandable()) {
                        presenter.toggleExpand(homeDaibanAdapter, todoData, holder.getAdapterPosition());
                    } else
                        unconfirmDragHelper.startDrag(holder, fl_grid_parent, dragAddButton, recycle_schedule, new TodoUnitData(todoData), rv_home);
                }
            }
        });


        todoDragHelper.setDragListener(new TodoDragHelper.DragListener() {
            @Override
            public void onItemMoved(int originPosition, int targetPosition, TodoUnitData data, int upV) {

                // Adapter positions here include the header, so a valid target runs from 1 to the
                // data size.
                if (targetPosition > scheduleListAdapter.getData().size() || targetPosition < 1) {
                    return;
                }

                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeDaibanAdapter.notifyDataSetChanged();
                    }
                }, 300);
                // After a move, the schedule list is reloaded from the presenter instead of
                // keeping the local order. The unconfirmed list is repainted 300 ms later.
                presenter.changeTodoDate(context, selectedDate, null);
            }


            @Override
            public void onItemDeleted(int originPosition, int targetPosition, TodoUnitData data) {
                LogUtils.Logger.debug("drag", "删除=" + originPosition);
                currentUnit = data;
                // Stores the data index (origin minus the header row) and opens the row through
                // the presenter, whose reply arrives in showDeleteResult.
                selectedPosition = originPosition - 1;
                presenter.openUnit(currentUnit, context);
            }


            @Override
            public boolean canMoveTo(int originPosition, int targetPosition, TodoUnitData data) {
                // Both positions are shifted down by one to data indices before the range check.
                return !presenter.isOutOfRange(originPosition - 1, targetPosition - 1, scheduleListAdapter.getData());
            }

        });

        unconfirmDragHelper.setDragListener(new TodoDragHelper.DragListener() {
            @Override
            public void onItemMoved(int originPosition, int targetPosition, TodoUnitData data, int upV) {

                // These positions are data indices, so a valid target runs from 0 to size - 1.
                if (targetPosition >= homeDaibanAdapter.getData().size() || targetPosition < 0) {
                    return;
                }

                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeDaibanAdapter.notifyDataSetChanged();
                    }
                }, 300);
                // Checks the rows on each side of the target. If the one after it is a "p1" child,
                // the list is reloaded instead of saving an order that would separate a child from
                // its parent.
                if (targetPosition - 1 > 0 && targetPosition + 1 < homeDaibanAdapter.getData().size()) {
                    TodoData currentTodoData = homeDaibanAdapter.getItem(targetPosition - 1);
                    TodoData nextTodoData = homeDaibanAdapter.getItem(targetPosition + 1);
                    if ("p1".equals(nextTodoData.getTodotype())) {
                        presenter.deleteTodo(selectedDate.getTime(), null);
                        return;
                    }
                }

                // Saves the new order under sort key "t" for the selected date.
                presenter.saveTodoSort(new DateTime(selectedDate), "t", homeDaibanAdapter);
                BehaviorTracker.trackSlide(getContext(), "home_sort_bt", "日程拖动排序");
            }


            @Override
            public void onItemDeleted(int originPosition, int targetPosition, TodoUnitData data) {
                LogUtils.Logger.debug("drag", "删除=" + originPosition);
                currentUnit = data;
                selectedPosition = originPosition;
                // Rows with a negative id and specialtype "0" are ignored on drop.
                if (data.getId() < 0 && "0".equals(data.getSpecialtype())) {
                    return;
                }
                presenter.openUnit(data, context);
                BehaviorTracker.trackSlide(getContext(), "home_delete_bt", "日程拖动删除");
            }

            @Override
            public boolean canMoveTo(int originPosition, int targetPosition, TodoUnitData data) {

                // Child rows never move. Other moves are checked, and when allowed the two rows
                // are swapped at once.
                if (data.isChild()) {
                    return false;
                }
                if (!presenter.isOutOfRange(originPosition, targetPosition, homeDaibanAdapter.getData())) {
                    TodoData originTodoData = homeDaibanAdapter.getData().get(originPosition);
                    TodoData targetTodoData = homeDaibanAdapter.getData().get(targetPosition);
                    String originTodoType = originTodoData.getTodotype();
                    String targetTodoType = targetTodoData.getTodotype();
                    // Types "t", "s", "p0" and "p1" all count as "0". Example: an unfinished "t"
                    // next to an unfinished "p0" may swap, but "t" next to "10", or a finished row
                    // next to an unfinished one, may not.
                    originTodoType = "t".equals(originTodoType) || "s".equals(originTodoType) || "p0".equals(originTodoType) || "p1".equals(originTodoType) ? "0" : originTodoType;
                    targetTodoType = "t".equals(targetTodoType) || "s".equals(targetTodoType) || "p0".equals(targetTodoType) || "p1".equals(targetTodoType) ? "0" : targetTodoType;
                    if (originTodoData.getFinishstate() == targetTodoData.getFinishstate() && originTodoType.equals(targetTodoType)) {
                        Collections.swap(homeDaibanAdapter.getData(), originPosition, targetPosition);
                        homeDaibanAdapter.notifyItemMoved(originPosition, targetPosition);
                        return true;
                    } else {
                        LogUtils.Logger.warn("Test", "originPosition = " + originPosition + " targetPosition = " + targetPosition);
                        return false;
                    }
                }
                return false;
            }
        });


        dragAddButton.setDragEventListener(new DragImageHome.DragEventListener() {
            @Override
            public void onTap() {
                // A tap opens the add screen after the login check, collapsing the header first.
                if (presenter.checkLogin(context))
                    return;
                BehaviorTracker.trackClick(context, "home_add_bt", "单击“+”号", "home_page");
                pull_layout.collapseHeader();
                DateTime calendarDay = new DateTime(selectedDate.getTime());
                // Dates failing the Utils.isToday check pass the date as "extra_content" in the
                // "yyyy年MM月dd日" format.
                if (!Utils.isToday(calendarDay)) {
                    Intent intent = new Intent(context, AddScheduleOrMainfestActivity.class);
                    intent.putExtra("extra_content", calendarDay.toString("yyyy年MM月dd日"));
                    startActivity(intent);
                } else
                    startActivitywithnoBundle(AddScheduleOrMainfestActivity.class);
            }

            @Override
            public void onVoiceStart() {
                pull_layout.collapseHeader();
                BehaviorTracker.trackPressWithReferrer(getContext(), "home_add_press", "长按“+”号", "home_page");
                // A result other than 0 (PackageManager.PERMISSION_GRANTED) means the microphone
                // is not allowed, so the permission dialog is shown. Otherwise the tab bar is
                // hidden while recording.
                if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0) {
                    PopupHelper.showMicrophonePermissionDialog(HomeFragment.this);
                } else {
                    ((ContainerActivity) getActivity()).hideTabBar();
                }
            }

            @Override
            public void onPermissionRequired() {
                presenter.showMicrophonePermissionDialog((BasePermissionFragment) HomeFragment.this);
            }

            @Override
            public void onVoiceEnd() {
                ((ContainerActivity) getActivity()).showTabBar();
            }
        });


        little_chengxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the quick add dialog of mini-programs for the selected date.
                showQuickAddDialog();
            }
        });

        tv_daiban_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BehaviorTracker.trackClick(context, "home_backlog_bt", "单击“待办清单”");
                pull_layout.collapseHeader();
                startActivitywithnoBundle(InventoryFolderActivity.class);

            }
        });

        tv_schedule_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title reads "清单列表" only while the scroll listener shows the list section, so
                // a tap then opens the folder list. In the schedule state, it opens the day view
                // only for dates passing the Utils.isToday check.
                if ("清单列表".equals(tv_schedule_type.getText().toString())) {
                    BehaviorTracker.trackClick(context, "home_backlog_bt", "单击“待办清单”");
                    pull_layout.collapseHeader();
                    startActivitywithnoBundle(InventoryFolderActivity.class);
                } else {
                    DateTime calendarDay1 = new DateTime(selectedDate).withTimeAtStartOfDay();
                    if (Utils.isToday(calendarDay1)) {
                        BehaviorTracker.trackClick(context, "home_today's_agenda_bt", "单击“今日日程”");
                        pull_layout.collapseHeader();
                        startActivitywithnoBundle(DaySheduleNewActivity.class);
                    }
                }
            }
        });

        tv_open_month_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the header, checks login, then opens the full month screen.
                pull_layout.collapseHeader();
                if (presenter.checkLogin(context))
                    return;
                startActivitywithnoBundle(MonthViewActivity.class);
            }
        });

        tv_notice_deal_with.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the resolve screen also dismisses the notice, so it stays closed for the
                // rest of the current day.
                startActivitywithnoBundle(ResolveNotFinishTodoActivity.class);
                dismissNotice();
            }
        });

        iv_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissNotice();
            }
        });

    }

    /**
     * 关闭提示
     */
    private void dismissNotice() {
        // Uses the same 6 a.m. day boundary as setUpData. Example: dismissing at 02:00 stores
        // yesterday at 00:00, so a start at 05:00 stays quiet, but from 06:00 the comparison uses
        // today and the notice may return.
        ll_notice_main.setVisibility(View.GONE);
        DateTime calendarDay1 = new DateTime(System.currentTimeMillis());
        int hourOfDay = calendarDay1.getHourOfDay();
        if (hourOfDay < 6) {
            DateTime calendarDay = calendarDay1.plusDays(-1).withTimeAtStartOfDay();
            UserPrefs.getDefaultInstance().setUnfinishScheduleShowDate(calendarDay);
        } else
            UserPrefs.getDefaultInstance().setUnfinishScheduleShowDate(calendarDay1);
    }

    @Override
    public void showClockData(BaseNewResult<ClockDataShow> result) {

        // Each level of the reply may be null, and any null ends the method. Missing wake-up or
        // sleep clocks are passed on as null.
        if (null == result) return;
        ResultData<ClockDataShow> showResultData = result.getData();
        if (null == showResultData) return;
        clockData = showResultData.getResult();
        if (null == clockData) return;
        AlarmClockBean sleep = null, wakeup = null;
        if (null != clockData.getClocksleep())
            sleep = clockData.getClocksleep();
        if (null != clockData.getClockwakeup())
            wakeup = clockData.getClockwakeup();
        presenter.saveAlarmClocks(context, wakeup, sleep, clockData.getEvaluate());

    }

    /**
     * Animates the indicator only when the weekday actually changes, then records the new index.
     */
    private void updateWeekIndex(DateTime calendarDay) {
        int weekIndex = calendarDay.getDayOfWeek() - 1;
        if (weekIndex != lastWeekIndex) {
            presenter.animateTranslation(lastWeekIndex, weekIndex, iv_move_image, weekCalendar.getWidth(), weekCalendar.getLeft());
            lastWeekIndex = weekIndex;
        }
    }

    private void showQuickAddDialog() {
        // Reopening an existing dialog refreshes its date and list. A dialog that is already
        // showing is left alone.
        if (quickAddDialog != null) {
            if (!quickAddDialog.isShowing()) {
                quickAddDialog.show();
                quickAddDialog.setDate(selectedDate);
                quickAddDialog.setApplications(littleProgramList, needShowDialog);
                needShowDialog = false;
            }
        } else {
            // Picking a mini-program closes the dialog before opening it.
            quickAddDialog = new ApplicationDialog(context, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    if (quickAddDialog != null)
                        quickAddDialog.dismiss();
                    presenter.openMiniProgram((LittleProgram.SapplistBean) baseQuickAdapter.getItem(position), HomeFragment.this);
                }
            });
            quickAddDialog.show();
            quickAddDialog.setDate(selectedDate);
            quickAddDialog.setApplications(littleProgramList, needShowDialog);
            needShowDialog = false;
        }
    }

    @Override
    public void showUnits(List<TodoUnitData> todoUnitDatas) {
        // Keeps a copy of the units, then shows either the filtered list or the empty placeholder.
        list1.clear();
        list1.addAll(todoUnitDatas);
        if (todoUnitDatas != null && todoUnitDatas.size() > 0) {
            showScheduleList(todoUnitDatas);
        } else {
            showEmptySchedule();
        }
    }

    @Override
    public void showTodoList(List<TodoData> todoDatas) {
        LogUtils.Logger.debug("Main", todoDatas.toString());
        todoDataList = todoDatas;
        homeDaibanAdapter.setNewData(todoDataList);

        if (pendingAdd && pendingTodo != null && "t".equals(pendingTodo.getTodosubtype())) {
            if (fl_footerView_parent.getVisibility() == View.GONE) {
                fl_footerView_parent.setVisibility(View.VISIBLE);
                ll_daiban_header.setVisibility(View.VISIBLE);
            }

            // Taken before the delayed insert and captured by the runnable, so the index reflects
            // the list as it was delivered.
            int insertPosition = presenter.findFirstNonTenPosition(homeDaibanAdapter, pendingTodo);
            presenter.scrollToBottom(rv_home, layoutManager, scheduleListAdapter, tv_addDaySummary, mUiHandler, context);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeDaibanAdapter.addData(insertPosition, pendingTodo);
                    presenter.updateUnfinishedCount(homeDaibanAdapter.getData(), tv_daiban_num);

                    pendingAdd = false;
                    presenter.playItemAnimation(mUiHandler, layoutManager2, recycle_schedule, insertPosition);
                    presenter.saveTodoSort(new DateTime(selectedDate), "t", homeDaibanAdapter);
                }
            }, 100);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeDaibanAdapter.notifyDataSetChanged();
                    showListGuide();
                }
            }, 1200);
        } else {
            // With data, the footer is shown and the order is saved, unless isRefresh was cleared
            // to skip this one save.
            if (todoDatas != null && todoDatas.size() != 0) {
                //不是新增状态的刷新
                if (fl_footerView_parent.getVisibility() == View.GONE) {
                    fl_footerView_parent.setVisibility(View.VISIBLE);
                    ll_daiban_header.setVisibility(View.VISIBLE);
                }
                if (isRefresh)
                    presenter.saveTodoSort(new DateTime(selectedDate), "t", homeDaibanAdapter);
                else
                    //跳过刷新状态
                    isRefresh = true;
            } else {
                // An empty unconfirmed list shows an "empty" placeholder row when the selected
                // date passes the Utils.isToday check. For any other date, the footer is hidden.
                if (Utils.isToday(new DateTime(selectedDate).withTimeAtStartOfDay())) {
                    if (fl_footerView_parent.getVisibility() == View.GONE) {
                        fl_footerView_parent.setVisibility(View.VISIBLE);
                        ll_daiban_header.setVisibility(View.VISIBLE);
                    }
                    TodoData todoData = new TodoData();
                    todoData.setTodotype("empty");
                    todoData.setFinishstate(0);
                    homeDaibanAdapter.addData(todoData);
                } else {
                    fl_footerView_parent.setVisibility(View.GONE);
                    ll_daiban_header.setVisibility(View.GONE);
                }
            }
            // The counter is refreshed from the final data, including any placeholder row.
            presenter.updateUnfinishedCount(homeDaibanAdapter.getData(), tv_daiban_num);
        }
    }

    @Override
    public void showUnitsForTodo(List<TodoUnitData> todoUnitDatas, long cell, TodoData todoData) {
        list1.clear();
        list1.addAll(todoUnitDatas);
        if (todoUnitDatas != null && todoUnitDatas.size() > 0) {
            list = presenter.filterTodoList(todoUnitDatas, tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate, showAllSchedule);
            scheduleListAdapter.setNewData(list);
            presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);
        } else {
            List<MultiItemEntity> multiItemEntities = new ArrayList<>();
            multiItemEntities.add(new ScheduleBeanEmpty(new DateTime(selectedDate)));
            scheduleListAdapter.setNewData(multiItemEntities);
        }

        presenter.deleteTodo(cell, todoData);
    }

    /**
     * Shows the placeholder and hides the day summary. After 800 ms a pending "s" schedule, if
     * any, replaces the placeholder at data index 0 and is animated at adapter position 1, past
     * the header.
     */
    private void showEmptySchedule() {
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        multiItemEntities.add(new ScheduleBeanEmpty(new DateTime(selectedDate)));
        scheduleListAdapter.setNewData(multiItemEntities);
        tv_addDaySummary.setVisibility(View.GONE);

        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAdd && pendingTodo != null && "s".equals(pendingTodo.getTodosubtype())) {
                    scheduleListAdapter.remove(0);
                    scheduleListAdapter.addData(0, new TodoUnitData(pendingTodo));
                    pendingAdd = false;
                    presenter.playItemAnimation(mUiHandler, layoutManager, rv_home, 1);
                    showQuickTipByShow();
                }
                presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);
            }
        }, 800);
    }

    /**
     * After 800 ms, a pending "s" schedule is placed at findInsertPosition. The scroll happens
     * only for a position other than -1, and the insert follows 100 ms after the scroll.
     */
    private void showScheduleList(List<TodoUnitData> todoUnitDatas) {
        list = presenter.filterTodoList(todoUnitDatas, tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate, showAllSchedule);
        scheduleListAdapter.setNewData(list);
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAdd && pendingTodo != null && "s".equals(pendingTodo.getTodosubtype())) {
                    int insertPosition = presenter.findInsertPosition(scheduleListAdapter, pendingTodo);
                    if (insertPosition != -1) {
                        presenter.scrollToPosition(layoutManager, insertPosition);
                    }
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scheduleListAdapter.addData(insertPosition, new TodoUnitData(pendingTodo));
                            presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);
                            pendingAdd = false;
                            // Adds 1 because adapter positions in rv_home include the header.
                            presenter.playItemAnimation(mUiHandler, layoutManager, rv_home, insertPosition + 1);
                        }
                    }, 100);
                    showQuickTipByShow();
                }
            }
        }, 800);
    }

    @Override
    public void showGroupedUnits(Map<String, List<TodoUnitData>> map) {
        // Hands the grouped units to the presenter, which marks the matching days on the week
        // calendar.
        presenter.markCalendarPoints(map, weekCalendar);
    }

    private void showListGuide() {
        // Runs only if today's guide hasn't been shown, the list has a first row, the fragment is
        // visible and the drawer is closed. A 1 s delay lets the rows settle before they are
        // measured.
        if (!UserPrefs.getDefaultInstance().isGuideShowToday() && recycle_schedule.getChildAt(0) != null && userVisible && drawerLayout.getOpenPosition() == -1) {
            //首次进行,弹出提示
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    recycle_schedule.getChildAt(0).getLocationOnScreen(location);
                    LogUtils.Logger.debug("MainLocation", "location[0]=" + location[0] + ",==location[1]=" + location[1]);

                    int[] screen = AppConfig.getScreenSize(context);
                    LogUtils.Logger.debug("MainLocation", "screenY=" + screen[1]);
                    // A row in the bottom third gets its tip at two-thirds of the screen height,
                    // otherwise at 140 dp. Example: on a 1920 px screen the threshold is 1280 px.
                    if (location[1] != 0 && location[1] >= screen[1] * 2 / 3) {
                        guideHighlighter = new HighLight.Builder()
                                .addViewGroup(new View[]{ll_daiban_header, recycle_schedule.getChildAt(0)})
                                .setPadding(-DensityUtil.dp2px(context, 10.0F), 0.0F, -DensityUtil.dp2px(context, 10.0F), DensityUtil.dp2px(context, 3.0F))
                                .addBottomTip(R.drawable.home_sryd_qd_one, Alignment.START)
                                .setTip("无设置时间事项\n将每天在“清单列表”展示", screen[1] * 2 / 3)
                                .enableClickToDismiss()
                                .build();
                        guideHighlighter.show(getActivity());
                    } else {
                        guideHighlighter = new HighLight.Builder()
                                .addViewGroup(new View[]{ll_daiban_header, recycle_schedule.getChildAt(0)})
                                .setPadding(-DensityUtil.dp2px(context, 10.0F), 0.0F, -DensityUtil.dp2px(context, 10.0F), DensityUtil.dp2px(context, 3.0F))
                                .addBottomTip(R.drawable.home_sryd_qd_one, Alignment.START)
                                .setTip("无设置时间事项\n将每天在“清单列表”展示", DensityUtil.dp2px(context, 140.0F))
                                .enableClickToDismiss()
                                .build();
                        guideHighlighter.show(getActivity());
                    }
                    guideHighlighter.setDismissListener(new HighLight.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // The guide counts as shown only once the user dismisses it.
                            UserPrefs.getDefaultInstance().setGuideShowToday(true);
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * 请求成功，判断是否需要弹出提示
     */
    private void showQuickTipByShow() {
        // Runs only until the schedule guide has been dismissed once. It scrolls to the top, then
        // 1 s later highlights the pinned title and child 1, the view after the header.
        if (!UserPrefs.getDefaultInstance().isGuideShowSchedule()) {
            //首次进行,弹出提示
            presenter.scrollToPosition(layoutManager, 0);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != rv_home.getChildAt(1) && userVisible && drawerLayout.getOpenPosition() == -1) {
                        guideHighlighter = new HighLight.Builder()
                                .addViewGroup(new View[]{linear_title, rv_home.getChildAt(1)})
                                .setPadding(-DensityUtil.dp2px(context, 10.0F), 0.0F, -DensityUtil.dp2px(context, 10.0F), DensityUtil.dp2px(context, 3.0F))
                                .addBottomTip(R.drawable.home_sryd_rc_one, Alignment.START)
                                .addRightTip(R.drawable.home_sryd_rc_two, Alignment.START)
                                .setTip("已设置时间的日程\n将在您设定的日期展示", DensityUtil.dp2px(context, 220.0F))
                                .enableClickToDismiss()
                                .build();
                        guideHighlighter.show(getActivity());
                        guideHighlighter.setDismissListener(new HighLight.DismissListener() {
                            @Override
                            public void onDismiss() {
                                UserPrefs.getDefaultInstance().setGuideShowSchedule(true);
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void showNoticeCount(int count) {
        // Zero or a negative count hides the badge. A positive count shows the number.
        if (count <= 0) {
            mNoticeCountTextView.setText("0");
            mNoticeCountTextView.setVisibility(View.GONE);
        } else {
            mNoticeCountTextView.setText(String.valueOf(count));
            mNoticeCountTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserCheck(UserCheckResultNew userCheckResultNew) {
        LogUtils.Logger.debug("Main", userCheckResultNew.toString());
        // Handles the reply to editClockUnit. For the common and local-update types, currentUnit's
        // finish state is flipped and the row moved: finished rows go to the end, or are dropped
        // while finished rows are hidden, and unfinished rows go to the front.
        switch (userCheckResultNew.getType()) {
            case UserCheckResultNew.TYPE_COMMON:
            case UserCheckResultNew.TYPE_LOCAL_UPDATE:
                ReminderHelper.playScheduleFinishRing(context);
                currentUnit.setFinishstate(currentUnit.getFinishstate() == 1 ? 0 : 1);
                if (currentUnit.getFinishstate() == 1) {
                    presenter.reloadList();
                    if (showAllSchedule) {
                        scheduleListAdapter.remove(selectedPosition);
                        scheduleListAdapter.addData(scheduleListAdapter.getData().size(), currentUnit);
                    } else {
                        scheduleListAdapter.remove(selectedPosition);
                    }
                    showHideTaskGuide(currentUnit, getActivity());
                } else {
                    scheduleListAdapter.remove(selectedPosition);
                    scheduleListAdapter.addData(0, currentUnit);
                }
                break;
            case UserCheckResultNew.TYPE_PARENT_FINISH:
                ReminderHelper.playScheduleFinishRing(context);
                showHideTaskGuide(currentUnit, getActivity());
                break;
            case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
                ReminderHelper.playScheduleFinishRing(context);
                break;
            case UserCheckResultNew.TYPE_PLAN_SIGN: {
                HashMap<String, PlanBean> datas = userCheckResultNew.getDatas();
                if (datas != null) {
                    // Plan sign-ins open a dialog for the selected date. Its detail link opens
                    // PlanDetailActivity with the unit's plan data.
                    PlanSignDialog signDialog = new PlanSignDialog(context, currentUnit, new DateTime(selectedDate));
                    signDialog.show();
                    signDialog.setDate(new DateTime(selectedDate));
                    signDialog.loadImpression();
                    signDialog.setPlans(datas);
                    signDialog.setDetailClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("plan_data", currentUnit.getPlanBasicData());
                            startActivity(PlanDetailActivity.class, bundle);
                            signDialog.dismiss();
                        }
                    });

                }
                // Plan sign-ins also reload the day and tell other screens to refresh their plan
                // lists.
                presenter.changeTodoDate(context, selectedDate, null);
                EventBus.getDefault().post("event_key_refresh_plan_list");
                break;
            }
            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                EventBus.getDefault().post("refresh_schedule");//刷新首页列表
                break;
        }
        // If the list ends up empty, a placeholder with the all-done message replaces it.
        // Otherwise the day is reloaded. Either way, the counters are updated and "EVENT_NO_MAIN"
        // is posted.
        if (scheduleListAdapter.getData().size() == 0) {
            LogUtils.Logger.debug("Main", "当天全部完成");
            List<MultiItemEntity> multiItemEntities = new ArrayList<>();
            ScheduleBeanEmpty scheduleBeanEmpty = new ScheduleBeanEmpty(new DateTime(selectedDate));
            scheduleBeanEmpty.setShowString("当天日程已经全部完成，很棒");
            multiItemEntities.add(scheduleBeanEmpty);
            scheduleListAdapter.setNewData(multiItemEntities);
        } else {
            presenter.changeTodoDate(context, selectedDate, null);
        }
        presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);
        EventBus.getDefault().post("EVENT_NO_MAIN");
    }

    @Override
    public void showUserCheckWithView(UserCheckResultNew userCheckResultNew, View view) {

        switch (userCheckResultNew.getType()) {
            case UserCheckResultNew.TYPE_COMMON:
                currentTodo.setFinishstate(currentTodo.getFinishstate() == 1 ? 0 : 1);
                if (currentTodo.getFinishstate() == 1) {
                    currentTodo.setFinishtime(System.currentTimeMillis());
                }
                homeDaibanAdapter.notifyItemChanged(selectedPosition);
                break;
            case UserCheckResultNew.TYPE_PARENT_FINISH:
                presenter.deleteTodo(selectedDate.getTime(), null);
                break;
            case UserCheckResultNew.TYPE_PARENT_UNFINISH:
                presenter.deleteTodo(selectedDate.getTime(), null);
                break;
            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                EventBus.getDefault().post("refresh_schedule");
                break;
            default:
                // Unknown types flip the state the same way, then reload the unconfirmed list.
                currentTodo.setFinishstate(currentTodo.getFinishstate() == 1 ? 0 : 1);
                if (currentTodo.getFinishstate() == 1) {
                    currentTodo.setFinishtime(System.currentTimeMillis());
                }
                presenter.deleteTodo(selectedDate.getTime(), null);
                break;
        }
        // Reads the state after the switch, so it also covers the flip made by the default branch.
        if (currentTodo.getFinishstate() == 1) {
            presenter.reloadList();
        }
    }

    @Override
    public void showUserStatus(UserCheckResultNew userCheckResultNew) {
        switch (userCheckResultNew.getType()) {
            case UserCheckResultNew.TYPE_COMMON:
                currentTodo.setFinishstate(currentTodo.getFinishstate() == 1 ? 0 : 1);
                // 状态切换后继续按完成处理
            case UserCheckResultNew.TYPE_LOCAL_UPDATE:
                ReminderHelper.playScheduleFinishRing(context);
                if (currentTodo.getFinishstate() == 1) {
                    currentTodo.setFinishtime(System.currentTimeMillis());
                }
                if (currentTodo.getFinishstate() == 1) {
                    presenter.reloadList();
                    homeDaibanAdapter.remove(selectedPosition);
                    homeDaibanAdapter.addData(homeDaibanAdapter.getData().size(), currentTodo);
                } else {
                    homeDaibanAdapter.remove(selectedPosition);
                    homeDaibanAdapter.addData(0, currentTodo);
                }
                presenter.deleteTodo(selectedDate.getTime(), null);
                break;
            case UserCheckResultNew.TYPE_PARENT_MYSELF_UNFINISH:
                presenter.deleteTodo(selectedDate.getTime(), null);
                break;
            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                EventBus.getDefault().post("refresh_schedule");
                break;
            default:
                presenter.deleteTodo(selectedDate.getTime(), null);
                break;
        }
    }

    @Override
    public void showSettings(BaseNewResult<Map<String, String>> mapBaseNewResult) {
        // Only for WeChat login type 4: if the stored user message has wxconcerns "0", the
        // copy-WeChat dialog is shown using the application context. The result parameter itself
        // is not read.
        if (UserPrefs.getDefaultInstance().getWeixinLoginType() == 4) {
            String json = UserPrefs.getDefaultInstance().getUserMessage();
            if (!TextUtils.isEmpty(json)) {
                Type userType = new TypeToken<UserMessage>() {
                }.getType();
                UserMessage userMessage = JsonUtils.getInstance().getParser().fromJson(json, userType);
                String wxconcerns = userMessage.getWxconcerns();
                if ("0".equals(wxconcerns)) {
                    PopupHelper.showCopyWxDialog(SmartToolApplication.getInstance().getApplicationContext());
                }
            }
        }

    }

    @Override
    public void showMiniProgram(BaseNewResult<LittleProgram> newResult) {

        if (newResult != null) {
            ResultData<LittleProgram> littleProgramResultData = newResult.getData();
            if (littleProgramResultData != null) {
                LittleProgram littleProgram = littleProgramResultData.getResult();
                if (null != littleProgram.getSapplist() && littleProgram.getSapplist().size() > 0) {
                    littleProgramList = littleProgram.getSapplist();
                    mLittleProgramAdapter.setNewData(littleProgram.getSapplist());
                    needShowDialog = true;
                    cacheLittleList = littleProgram.getSapplist();
                    UserPrefs.getDefaultInstance().setLittleProgramNew(JsonUtils.getInstance().getParser().toJson(littleProgram.getSapplist()).toString());
                }
            }
        }
    }

    @Override
    public void showConfigMap(BaseNewResult<Map<String, String>> mapBaseNewResult) {

        // Moves the clicked entry to the front. Example: with clickPosition 3, entry 3 becomes
        // entry 0 and entries 0 to 2 each move down one. A click index past the end is ignored.
        if (null != cacheLittleList && cacheLittleList.size() > clickPosition) {
            LittleProgram.SapplistBean item = cacheLittleList.get(clickPosition);
            cacheLittleList.remove(clickPosition);
            cacheLittleList.add(0, item);
            mLittleProgramAdapter.setNewData(cacheLittleList);
            UserPrefs.getDefaultInstance().setLittleProgramNew(JsonUtils.getInstance().getParser().toJson(cacheLittleList).toString());
        }
    }

    @Override
    public void showUserMessage(BaseNewResult<UserMessage> newResult) {
        if (newResult != null) {
            ResultData<UserMessage> resultData = newResult.getData();
            if (resultData != null) {
                userMessage = resultData.getResult();
                if (userMessage != null) {
                    UserPrefs.getDefaultInstance().setUserMessage(JsonUtils.getInstance().getParser().toJson(userMessage));
                }
            }
        }
    }

    @Override
    public void showBaseResult(BaseNewResult userCheckResult) {
    }

    @Override
    public void showDeleteResult(DeleteResultNew deleteResultNew) {

        switch (deleteResultNew.getType()) {
            case DeleteResultNew.TYPE_REPEAT_DELETE_SINGLE:
            case DeleteResultNew.TYPE_REPEAT_DELETE_ALL:
                presenter.changeTodoDate(context, selectedDate, null);
                break;
            case DeleteResultNew.TYPE_SON_DELETE_FINISH_PARENT:
                if ("t".equals(currentUnit.getTodosubtype())) {
                    presenter.deleteTodo(selectedDate.getTime(), null);
                    break;
                }
                presenter.changeTodoDate(context, selectedDate, null);
                break;
            case DeleteResultNew.TYPE_SON_DELETE_PARENT_COMMON:
                if ("t".equals(currentUnit.getTodosubtype())) {
                    presenter.deleteTodo(selectedDate.getTime(), null);
                    break;
                }
                presenter.changeTodoDate(context, selectedDate, null);
                break;
            case DeleteResultNew.TYPE_COMMON:
            case DeleteResultNew.TYPE_COMMON_NO_SERVICEID:
                if ("t".equals(currentUnit.getTodosubtype())) {
                    presenter.deleteTodo(selectedDate.getTime(), null);
                    break;
                }
                presenter.changeTodoDate(context, selectedDate, null);
                break;
            default:
                break;
        }

        presenter.showDragDeleteTip(context);

        EventBus.getDefault().post("EVENT_NO_MAIN");

    }

    @Override
    public void showNotice(BaseNewResult<NoticeData> newResult) {
        // The marquee gets messages only from a non-empty list. An empty reply keeps the old
        // messages.
        if (newResult != null && newResult.getData() != null) {
            NoticeData data = newResult.getData().getResult();
            if (data != null) {
                List<TimeHelperNotice> list = data.getMsglist();
                if (list != null && list.size() > 0) {
                    marquee_message.setAutoUpMarqueeList(list);
                }
            }
        }

    }

    @Override
    public void showHomeLabs(BaseResult<HomeLab.HomeLabList> result) {

        if (result != null) {
            HomeLab.HomeLabList homeLabList = result.getResult();
            if (homeLabList != null) {
                List<HomeLab> list = homeLabList.getAdlist();
                if (list != null && list.size() > 0) {
                    homeLab = list.get(0);

                    String homeAds = UserPrefs.getDefaultInstance().getHomeLab();
                    if (!TextUtils.isEmpty(homeAds)) {
                        Type headType = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> reads = JsonUtils.getInstance().getParser().fromJson(homeAds, headType);
                        if (null == homeLab || reads.contains("" + homeLab.getId()) || TextUtils.isEmpty(homeLab.getImg())) {
                            fl_banner.setVisibility(View.GONE);
                            return;
                        }
                        fl_banner.setVisibility(View.VISIBLE);
                    } else if (null != homeLab && !TextUtils.isEmpty(homeLab.getImg())) {
                        fl_banner.setVisibility(View.VISIBLE);
                    }
                } else {
                    fl_banner.setVisibility(View.GONE);
                }
                if (fl_banner.getVisibility() == View.VISIBLE && null != homeLab) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_banner.getLayoutParams();
                    // Width is the screen width minus 24 dp, and height keeps the ad's
                    // high-to-width ratio, with both fields required to parse as integers.
                    // Example: 1080 px wide at density 3 gives 1080 - 72 = 1008; with high 200 and
                    // width 700, height = 1008 * 200 / 700 = 288 by integer division.
                    layoutParams.width = AppConfig.getScreenSize(context)[0] - DensityUtil.dp2px(context, 24.0F);
                    layoutParams.height = layoutParams.width * Integer.parseInt(homeLab.getHigh()) / Integer.parseInt(homeLab.getWidth());
                    ImageLoader.loadImage(homeLab.getImg(), iv_banner);
                }
            }
        }
    }

    @Override
    public void showFinishConfig(BaseNewResult<HomeFinishConfig> result) {
        if (result != null && result.getData() != null) {
            HomeFinishConfig homeFinishConfig = result.getData().getResult();
            if (null != homeFinishConfig) {
                if ("0".equals(homeFinishConfig.getIsevaluate())) {
                    presenter.showEvaluateDialog(context);
                } else if (homeFinishConfig.getTemplateEverydayOne() != null) {
                    //每日心语弹窗
                    new DailysoupDialog(context, homeFinishConfig.getTemplateEverydayOne()).show();
                }

            }
        }

    }

    /**
     * Full reload of the selected day: schedule units, calendar dots, other home data and the
     * unconfirmed list.
     */
    private void refreshAll() {
        presenter.changeTodoDate(context, selectedDate, null);
        presenter.selectDate(selectedDate);
        presenter.onRetry();
        presenter.deleteTodo(selectedDate.getTime(), null);

    }

    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // After login the footer comes back, since a logged-out state may have hidden it. All data
        // is then reloaded, with the unconfirmed list keyed on the current time.
        if (fl_footerView_parent.getVisibility() == View.GONE) {
            fl_footerView_parent.setVisibility(View.VISIBLE);
            ll_daiban_header.setVisibility(View.VISIBLE);
        }
        presenter.onUserClick();
        presenter.onTodayClick();
        presenter.changeTodoDate(context, selectedDate, null);
        presenter.refresh();
        presenter.selectDate(selectedDate);
        presenter.deleteTodo(System.currentTimeMillis(), null);
    }


    @Override
    public void onClipboardCallback(CharSequence text) {

        String keywords = UserPrefs.getDefaultInstance().getLastClipboardContent();
        // Offers to add the clipboard text only when it is non-empty, differs from the last text
        // offered, and the guess-add setting is on. It is then saved so the same text is not
        // offered again.
        if (!TextUtils.isEmpty(text) &&
                (TextUtils.isEmpty(keywords) || (!keywords.equals(text.toString())))
                && UserPrefs.getDefaultInstance().isShowGuessAddSchedule()) {
            presenter.showAddDialog(text.toString(), mUiHandler, context);
            //获取剪贴板文字
            String url = text.toString();
            UserPrefs.getDefaultInstance().setLastClipboardContent(url);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callback(String key) {
        // Any of the four schedule refresh keys reloads the whole day. Login, unconfirmed refresh,
        // exit and mini-program keys each have their own action.
        if ("refresh_schedule".equals(key) || "refresh_month_schedule".equals(key) || "event_key_refresh_week_schedule".equals(key) || "refresh_quadrant_schedule".equals(key)) {
            refreshAll();
        } else if ("event_key_login_success".equals(key)) {
            onLoginSuccess();
        } else if ("EVENT_REFRESH_UNCONFIRM_LIST".equals(key) || "EVENT_REFRESH_UNCONFIRM_STATUS_LIST".equals(key)) {
            presenter.deleteTodo(selectedDate.getTime(), null);
        } else if ("com.calvovo.smarttool.exit".equals(key)) {
            clearOnExit();
        } else if ("event_key_uploadappcache_update_state".equals(key)) {
            // 不处理
        } else if ("EVENT_KEY_FRESH_LITTLE_PROGRAM".equals(key)) {
            presenter.loadMore();
        } else if ("event_key_refresh_plan_list".equals(key)) {
            presenter.changeTodoDate(context, selectedDate, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusAction(EventActionBean msg) {
        if (null == msg) return;

        if ("event_key_refresh_home_banner".equals(msg.getAction_key())) {
            presenter.changeTodoDate(context, selectedDate, null);
        } else if ("event_key_refresh_unconfirm_refresh_list".equals(msg.getAction_key())) {
            // A schedule_bean time in milliseconds moves the whole selection to that day, then
            // reloads it and updates the title.
            long schedule_time = (Long) msg.getAction_data().get("schedule_bean");
            lastSelectedDate = new DateTime(schedule_time);
            selectedDate = new Date(schedule_time);
            updateWeekIndex(lastSelectedDate);
            weekCalendar.setDateTime(lastSelectedDate.withTimeAtStartOfDay());
            presenter.changeTodoDate(context, selectedDate, null);
            presenter.selectDate(selectedDate);
            updateScheduleTitle(lastSelectedDate.withTimeAtStartOfDay(), presenter.formatDate(lastSelectedDate));
        } else if ("refresh_schedule".equals(msg.getAction_key())) {
            presenter.selectDate(selectedDate);
            presenter.onRetry();
            if (null != msg.getAction_data() && msg.getAction_data().containsKey("tododata_bean")) {
                pendingTodo = (TodoData) msg.getAction_data().get("tododata_bean");
                if (msg.getAction_data().containsKey("ADD"))
                    pendingAdd = (Boolean) msg.getAction_data().get("ADD");
                DateTime calendarDay = new DateTime(selectedDate).withTimeAtStartOfDay();
                DateTime pendingDay = new DateTime(pendingTodo.getTodotime()).withTimeAtStartOfDay();
                // Days are matched by year, month and day. An add on the shown day is animated in
                // place, a non-add reloads everything, and an add on another day moves the
                // selection there.
                if (null != pendingTodo && pendingAdd && calendarDay.getYear() == pendingDay.getYear() && calendarDay.getMonthOfYear() == pendingDay.getMonthOfYear() && calendarDay.getDayOfMonth() == pendingDay.getDayOfMonth()) {
                    // Subtype "s" rows live in the schedule list (scheduleListAdapter) and other
                    // subtypes in the unconfirmed list (homeDaibanAdapter). The same split appears
                    // in showTodoList, showEmptySchedule and showScheduleList.
                    if ("s".equals(pendingTodo.getTodosubtype())) {
                        insertNewSchedule();
                    } else {
                        insertNewTodo();
                    }
                } else if (!pendingAdd) {
                    refreshAll();
                } else {
                    jumpToTodoDate();
                }

            }
        } else if ("event_key_pop_repeat_tips_dialog".equals(msg.getAction_key())) {
            HashMap<String, Object> mapData = msg.getAction_data();
            // Passes the message data to the presenter's keyword dialog.
            presenter.showKeywordDialog(mapData, this);

        } else if ("EVENT_KEY_FRESH_HELPER_COUNT".equals(msg.getAction_key())) {
            HashMap<String, Object> infoMap = msg.getAction_data();
            // Same badge rule as showNoticeCount. A missing count also hides it and shows "0".
            if (infoMap != null && infoMap.containsKey("notice_count")) {
                int count = (Integer) infoMap.get("notice_count");
                if (count <= 0) {
                    mNoticeCountTextView.setText(String.valueOf(count));
                    mNoticeCountTextView.setVisibility(View.GONE);
                } else {
                    mNoticeCountTextView.setText(String.valueOf(count));
                    mNoticeCountTextView.setVisibility(View.VISIBLE);
                }
            } else {
                mNoticeCountTextView.setText("0");
                mNoticeCountTextView.setVisibility(View.GONE);
            }
        }
    }

    private void jumpToTodoDate() {
        if ("s".equals(pendingTodo.getTodotype())) {
            long schedule_time = pendingTodo.getTodotime();
            lastSelectedDate = new DateTime(schedule_time);
            selectedDate = new Date(schedule_time);
            updateWeekIndex(lastSelectedDate);
            weekCalendar.setDateTime(lastSelectedDate.withTimeAtStartOfDay());
            presenter.changeTodoDate(context, selectedDate, pendingTodo);
            presenter.deleteTodo(schedule_time, null);
            updateScheduleTitle(lastSelectedDate.withTimeAtStartOfDay(), presenter.formatDate(lastSelectedDate.withTimeAtStartOfDay()));
            // On today's date, the back-to-today buttons are hidden again.
            if (Utils.isToday(lastSelectedDate.withTimeAtStartOfDay())) {
                tv_header_back_today.setVisibility(View.GONE);
                tv_back_today.setVisibility(View.GONE);
            }
        } else {
            long schedule_time = pendingTodo.getTodotime();
            lastSelectedDate = new DateTime(schedule_time);
            selectedDate = new Date(schedule_time);
            updateWeekIndex(lastSelectedDate);
            weekCalendar.setDateTime(lastSelectedDate.withTimeAtStartOfDay());
            updateScheduleTitle(lastSelectedDate.withTimeAtStartOfDay(), presenter.formatDate(lastSelectedDate.withTimeAtStartOfDay()));
            if (Utils.isToday(lastSelectedDate.withTimeAtStartOfDay())) {
                tv_header_back_today.setVisibility(View.GONE);
                tv_back_today.setVisibility(View.GONE);
            }
            presenter.loadTodoUnitsAndRefresh(context, selectedDate, pendingTodo);
        }
        presenter.selectDate(selectedDate);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Both onStart and onResume call onRetry, so a normal return to this fragment requests it
        // twice.
        presenter.onRetry();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onRetry();
        //已登录时最多每两分钟刷新一次
        String token = UserPrefs.getDefaultInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            long currentTime = System.currentTimeMillis();
            // With a token, refresh runs at most once every 2 * 60 * 1000 = 120000 ms.
            if ((currentTime - lastResumeTime) > 2 * 60 * 1000) {
                presenter.refresh();
                lastResumeTime = currentTime;
            }
        }
        // A change of day since lastCheckedDate reloads the day and rebuilds the title, but only
        // with a token and an initialized database.
        if (!lastCheckedDate.withTimeAtStartOfDay().equals(new DateTime().withTimeAtStartOfDay())) {
            if (!(TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) || !UserPrefs.getDefaultInstance().isDbInit())) {
                refreshAll();
                updateScheduleTitle(lastSelectedDate.withTimeAtStartOfDay(), presenter.formatDate(lastSelectedDate.withTimeAtStartOfDay()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in setUpData.
        EventBus.getDefault().unregister(this);
    }

    private void insertNewTodo() {
        if (homeDaibanAdapter.getData().size() == 1 && "empty".equals(homeDaibanAdapter.getData().get(0).getTodotype())) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeDaibanAdapter.setData(0, pendingTodo);
                    pendingAdd = false;
                    presenter.updateUnfinishedCount(homeDaibanAdapter.getData(), tv_daiban_num);
                    presenter.playItemAnimation(mUiHandler, layoutManager2, recycle_schedule, 0);
                    presenter.saveTodoSort(new DateTime(selectedDate), "t", homeDaibanAdapter);
                }
            }, 100);
        } else {
            int insertPosition = presenter.findFirstNonTenPosition(homeDaibanAdapter, pendingTodo);
            presenter.scrollToBottom(rv_home, layoutManager, scheduleListAdapter, tv_addDaySummary, mUiHandler, context);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeDaibanAdapter.addData(insertPosition, pendingTodo);
                    presenter.playItemAnimation(mUiHandler, layoutManager2, recycle_schedule, insertPosition);
                    presenter.updateUnfinishedCount(homeDaibanAdapter.getData(), tv_daiban_num);
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeDaibanAdapter.notifyDataSetChanged();
                            presenter.saveTodoSort(new DateTime(selectedDate), "t", homeDaibanAdapter);
                        }
                    }, 600);
                    pendingAdd = false;
                }
            }, 100);
        }
        // Called right away, while the inserts are still waiting on the handler. Its own 1 s delay
        // runs after them.
        showListGuide();
    }

    private void insertNewSchedule() {
        // A lone placeholder is replaced at once and animated at adapter position 1. Otherwise the
        // list scrolls to the insert position and inserts 100 ms later.
        if (scheduleListAdapter.getData().size() == 1 && scheduleListAdapter.getData().get(0) instanceof ScheduleBeanEmpty) {
            scheduleListAdapter.setData(0, new TodoUnitData(pendingTodo));
            pendingAdd = false;
            presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);
            presenter.playItemAnimation(mUiHandler, layoutManager, rv_home, 1);
        } else {
            int insertPosition = presenter.findInsertPosition(scheduleListAdapter, pendingTodo);
            presenter.scrollToPosition(layoutManager, insertPosition);
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleListAdapter.addData(insertPosition, new TodoUnitData(pendingTodo));
                    pendingAdd = false;
                    presenter.updateTodoCount(scheduleListAdapter.getData(), tv_schedule_num, tv_addDaySummary, null, tv_schedule_num_title, selectedDate);
                    presenter.playItemAnimation(mUiHandler, layoutManager, rv_home, insertPosition + 1);
                }
            }, 100);
        }
        showQuickTipByShow();
    }

    private void resetToToday() {
        // Resets both date fields to now. The reload and the title and banner reset happen only
        // with a token and an initialized database.
        selectedDate = new DateTime().toDate();
        lastSelectedDate = new DateTime();
        updateWeekIndex(lastSelectedDate);
        if (!TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken()) && UserPrefs.getDefaultInstance().isDbInit()) {
            presenter.changeTodoDate(context, selectedDate, null);
            presenter.deleteTodo(selectedDate.getTime(), null);
            if (homeLab != null && !TextUtils.isEmpty(homeLab.getImg())) {
                fl_banner.setVisibility(View.VISIBLE);
            }
            tv_header_back_today.setVisibility(View.GONE);
            tv_back_today.setVisibility(View.GONE);
            tv_header_schedule_type.setText("今日日程");
            tv_schedule_type.setText("今日日程");
            // The list section is shown again only when the unconfirmed list has rows.
            if (homeDaibanAdapter.getData() != null && homeDaibanAdapter.getData().size() > 0) {
                ll_daiban_header.setVisibility(View.VISIBLE);
                fl_footerView_parent.setVisibility(View.VISIBLE);
            }
            presenter.selectDate(selectedDate);
        }
    }

    private void updateScheduleTitle(DateTime calendarDay, String title) {
        // The footerView check keeps this from touching views before setUpView has run.
        if (footerView != null) {
            if (Utils.isToday(calendarDay)) {
                // Today shows the banner unless the current ad was dismissed or has no image. With
                // no saved list, only an ad with an image switches it on.
                String homeAds = UserPrefs.getDefaultInstance().getHomeLab();
                if (!TextUtils.isEmpty(homeAds)) {
                    Type headType = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> reads = JsonUtils.getInstance().getParser().fromJson(homeAds, headType);
                    if (homeLab != null && !reads.contains("" + homeLab.getId()) && !TextUtils.isEmpty(homeLab.getImg())) {
                        fl_banner.setVisibility(View.VISIBLE);
                    } else {
                        fl_banner.setVisibility(View.GONE);
                    }
                } else if (homeLab != null && !TextUtils.isEmpty(homeLab.getImg())) {
                    fl_banner.setVisibility(View.VISIBLE);
                }
                tv_header_back_today.setVisibility(View.GONE);
                tv_back_today.setVisibility(View.GONE);
                tv_header_schedule_type.setText("今日日程");
                tv_schedule_type.setText("今日日程");
                if (todoDataList != null && todoDataList.size() == 0) {
                }
            } else {
                // For dates failing the Utils.isToday check, the banner and the day summary are hidden and
                // the back-to-today controls shown.
                fl_banner.setVisibility(View.GONE);
                tv_addDaySummary.setVisibility(View.GONE);
                tv_header_back_today.setVisibility(View.VISIBLE);
                tv_back_today.setVisibility(View.VISIBLE);
                tv_header_schedule_type.setText(title);
                tv_schedule_type.setText(title);
            }
        }
    }

    /**
     * Frame in the footer that holds the unconfirmed list. It is always shown or hidden together
     * with ll_daiban_header.
     */
    private GridWeekFrameLayout fl_footerView_parent;


    /**
     * Runs on the exit key: resets the schedule list to a placeholder for now, moves the calendar
     * to today, clears both counters and hides the list section.
     */
    private void clearOnExit() {
        List<MultiItemEntity> multiItemEntities2 = new ArrayList<>();
        multiItemEntities2.add(new ScheduleBeanEmpty(new DateTime()));
        scheduleListAdapter.setNewData(multiItemEntities2);
        tv_addDaySummary.setVisibility(View.GONE);
        weekCalendar.toToday();
        tv_schedule_num.setText("");
        tv_schedule_num_title.setText("");
        ll_daiban_header.setVisibility(View.GONE);
        fl_footerView_parent.setVisibility(View.GONE);
    }


    @Override
    public boolean hasPendingData() {
        return SmartToolApplication.getInstance().ensureLoggedIn((Context) context);
    }

    private void collapseSchedules() {
        // Does nothing when no rows are finished. Example: 5 rows with 2 finished leaves 3. If all
        // are finished, the all-done placeholder is shown instead.
        List<MultiItemEntity> unfinishedList = presenter.filterUnfinished(scheduleListAdapter, selectedDate);
        if (unfinishedList.size() == scheduleListAdapter.getData().size()) {
            return;
        }
        showAllSchedule = false;
        UserPrefs.getDefaultInstance().setDayScheduleHideFinish(showAllSchedule);
        iv_eye.setVisibility(View.VISIBLE);
        iv_header_eye.setVisibility(View.VISIBLE);
        tv_schedule_num_title.setVisibility(View.GONE);
        tv_schedule_num.setVisibility(View.GONE);

        if (unfinishedList.size() == 0) {
            ScheduleBeanEmpty scheduleBeanEmpty = new ScheduleBeanEmpty(new DateTime(selectedDate));
            scheduleBeanEmpty.setShowString("当天日程已经全部完成，很棒");
            unfinishedList.add(scheduleBeanEmpty);
        }

        scheduleListAdapter.setNewData(unfinishedList);
    }

    private void expandSchedules() {
        // Saves the choice and reloads the day, which filterTodoList then shows in full.
        showAllSchedule = true;
        UserPrefs.getDefaultInstance().setDayScheduleHideFinish(showAllSchedule);
        iv_eye.setVisibility(View.GONE);
        iv_header_eye.setVisibility(View.GONE);
        tv_schedule_num_title.setVisibility(View.VISIBLE);
        tv_schedule_num.setVisibility(View.VISIBLE);
        presenter.changeTodoDate(context, selectedDate, null);
    }

    public void showHideTaskGuide(TodoUnitData todoUnitData, Activity activity) {
        // Shown at most once: the flag is set as soon as it appears. Only for specialtype "0"
        // units that aren't plans, while the fragment is visible and the drawer is closed. Tapping
        // the highlight closes it and hides finished rows.
        if (!UserPrefs.getDefaultInstance().isHomeHideFinishTodo() && "0".equals(todoUnitData.getSpecialtype())
                && !TodoDataType.TYPE_PLAN.equals(todoUnitData.getDataType()) && userVisible && drawerLayout.getOpenPosition() == -1) {
            guideHighlighter = new HighLight.Builder()
                    .addRoundRect(tv_schedule_num_title)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            guideHighlighter.dismiss();
                            collapseSchedules();
                        }
                    })
                    .addBottomTip(R.drawable.guide_hidetask_home, Alignment.CENTER)
                    .addRightTip(R.drawable.guide_home_hand, Alignment.CENTER)
                    .build();
            guideHighlighter.show(activity);
            UserPrefs.getDefaultInstance().setHomeHideFinishTodo(true);
        }
    }

    /**
     * Implemented by the three drawer fragments. onSlideOpen is sent from onOpenPositionChanged
     * and onSlideClose from onOpenStateChanged.
     */
    public interface HomeSlideCallback {
        void onSlideOpen();

        void onSlideReset();

        void onSlideClose();
    }

    /**
     * Implemented by the quadrant and week-grid fragments for refreshOpenedFragment.
     */
    public interface Refreshable {
        void refreshContent();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void loadData() {
        if (m_bViewReady) {
            marquee_message.setStop(!userVisible);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The marquee is stopped whenever the fragment stops, whatever its visibility.
        marquee_message.setStop(true);
    }

    /**
     * Returns the static drawer reference, which always comes from the most recently built view.
     */
    public SlideDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public HighLight getGuideHighlighter() {
        return guideHighlighter;
    }

    public void refreshOpenedFragment() {
        // Refreshes only the quadrant (0) or week grid (2) when open. Position 1, the month view,
        // and the closed state are skipped.
        switch (drawerLayout.getOpenPosition()) {
            case 0: //四象限
                if (getChildFragmentManager().findFragmentById(R.id.quadrantfragment) != null)
                    ((Refreshable) getChildFragmentManager().findFragmentById(R.id.quadrantfragment)).refreshContent();
                break;
            case 2: //周视图
                if (getChildFragmentManager().findFragmentById(R.id.weekGridfragment) != null)
                    ((Refreshable) getChildFragmentManager().findFragmentById(R.id.weekGridfragment)).refreshContent();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixnLoginSuccess(BaseResp baseResp) {
        // ERR_OK is the WeChat SDK's success code and COMMAND_SENDAUTH its auth command, which is
        // what makes the cast to SendAuth.Resp valid. The code is sent only for login type 4.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        //拿到了微信返回的code
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.Logger.debug("weiixn", "code received");
                        if (!TextUtils.isEmpty(code) && UserPrefs.getDefaultInstance().getWeixinLoginType() == 4) {
                            // The auth code is sent to the presenter only when it is non-empty and
                            // the stored login type is 4.
                            presenter.sendRequest(code);
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

}

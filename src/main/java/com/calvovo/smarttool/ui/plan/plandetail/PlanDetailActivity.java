package com.calvovo.smarttool.ui.plan.plandetail;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.appwidget.ScheduleAppWidget;
import com.calvovo.smarttool.data.plan.impl.PlanRepositoryImpl;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PlanBasicData;
import com.calvovo.smarttool.model.PlanDateBlock;
import com.calvovo.smarttool.model.PlanStateData;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.ui.mine.ShareActivity;
import com.calvovo.smarttool.ui.mine.SuggestionActivity;
import com.calvovo.smarttool.ui.plan.BasePlanDetailActivity;
import com.calvovo.smarttool.ui.plan.planedit.PlanEditActivity;
import com.calvovo.smarttool.utils.KeyboardHeightWatcher;
import com.calvovo.smarttool.utils.ReminderHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.PlanProgressView;
import com.calvovo.smarttool.widght.PlanSignNoticeDialog;
import com.calvovo.smarttool.widght.datepicker.MonthPickerDialog;
import com.calvovo.smarttool.widght.datepicker.TimeChooseDialog;
import com.calvovo.smarttool.widght.datepicker.TimeSelectDialog;
import com.calvovo.smarttool.widght.AppraiseDialog;
import com.calvovo.smarttool.widght.plan.EditPlanCalenderView;
import com.calvovo.smarttool.widght.CommonIosDialog;
import com.calvovo.smarttool.widght.DailysoupDialog;
import com.google.gson.reflect.TypeToken;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.model.PlanBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * Plan detail screen.
 */

public class PlanDetailActivity extends BasePlanDetailActivity<PlanDetailPresenter> implements PlanDetailContract.PlanDetailView {

    /**
     * Plans for the window currently shown. showPlanList replaces it with the presenter's list as
     * given, while showFinishedPlans narrows allPlanList to the week around currentDate.
     */
    private List<PlanBasicData> planList = new ArrayList<>();
    /**
     * Unfiltered list from showFinishedPlans; it is grouped into groupedAllPlans and drives the
     * second, "all" pager page.
     */
    private List<PlanBasicData> allPlanList = new ArrayList<>();
    /**
     * Plans keyed by date string from presenter.groupPlansByDate. The first and last keys are read
     * as the ends of the shown range, so the insertion order that LinkedHashMap keeps is relied
     * on.
     */
    private LinkedHashMap<String, List<PlanBasicData>> groupedPlans = new LinkedHashMap<>();
    private LinkedHashMap<String, List<PlanBasicData>> groupedAllPlans = new LinkedHashMap<>();
    /**
     * The "calender_map" entry of buildCalendarMarks, handed to the calendar so it can mark days
     * that have plans.
     */
    private HashMap<String, PlanBean> calendarPlanMap;

    /**
     * The "sign_list" entry of buildCalendarMarks. Index 0 is read as the finished count, and
     * index 0 plus index 1 as the total, e.g. [3, 2] gives 3 of 5, 60%.
     */
    private List<Integer> signList;
    private List<Integer> allSignList;

    /**
     * Plan being shown, read from the "plan_data" extra. Update and refresh events replace it with
     * the repository's copy.
     */
    private PlanBasicData planData;
    private boolean needRefresh;
    /**
     * The first day-selection callback from the calendar only clears this flag and loads nothing;
     * later day selections trigger updatePlanDate.
     */
    private boolean isFirstLoad = true;
    /**
     * Remark text captured when the keyboard opens. saveInput compares the edited text against it
     * and sends nothing when they match.
     */
    private String savedInput = "";
    /**
     * When false, the keyboard-hide handler skips saving, because the calendar and back handlers
     * have already saved. showPlanStateWithFlag sets it back to true.
     */
    private boolean shouldSaveInput = true;
    /**
     * Remark text waiting to be saved for currentDate; saveInput returns at once when it is null.
     */
    private String pendingInput = "";
    /**
     * From the "plan_detail_from" extra; when true, initPage neither computes the date range nor
     * loads plan state.
     */
    private boolean fromDetail = false;

    private PlanDetailAdapter planAdapter;
    private MonthPickerDialog yearMonthPicker;
    private PlanSignNoticeDialog makeupCardDialog;
    private TimeSelectDialog datePickerDialog;
    private AppraiseDialog evaluateDialog;
    /**
     * Plan whose status icon was last tapped, taken from the view tag rather than the adapter
     * position.
     */
    private PlanBasicData clickedPlan;
    private KeyboardHeightWatcher keyboardHelper;
    /**
     * Null until showViewPager first runs. showPlanList uses that null to choose between building
     * the pages and only updating the first page's progress.
     */
    private BasePlanDetailActivity<PlanDetailPresenter>.PlanPagerAdapter pagerAdapter;

    /**
     * Range bounds set by computeDateRange or computeCustomizedRange. On most paths they are month
     * aligned: the first day of the start month, and the last millisecond of the end month.
     */
    private DateTime startDate;
    private DateTime endDate;
    /**
     * Set by loadPlanState. showPlanState and the EventBus refreshes read it to repeat the same
     * kind of query: updatePlanTime over the range, or updatePlanDate for one day.
     */
    private boolean isRangeQuery;
    /**
     * When true, the next non-empty showPlanList moves the calendar to today or to the first
     * grouped date, then clears the flag.
     */
    private boolean needResetDate = false;
    /**
     * Milliseconds from the "plan_todotime" extra. Zero means no day was requested; any other
     * value makes the range computation select that day.
     */
    private long todoTime = 0;
    
    @Override
    protected int generateLayout() {
        return super.generateLayout();
    }

    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        mTitle.setText("计划详情");
        // The length filter caps the title at 10 characters, and TextView applies filters to text
        // set in code as well as to typed text.
        InputFilter filter[] = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(10);
        mTitle.setFilters(filter);

        // Default selection; the range computation in initPage may move it to the plan's start,
        // end or requested day.
        currentDate = DateTime.now();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle = getIntent().getExtras();
            planData = bundle.getParcelable("plan_data");
            mTitle.setText(planData.getShorttitle());

            // "extra_go_edit" opens the edit screen straight away on top of this one, passing the
            // same plan.
            if (bundle.getBoolean("extra_go_edit")) {
                Bundle bundl= new Bundle();
                bundl.putParcelable("plan_data", planData);
                startActivity(PlanEditActivity.class, bundl);
            }
            if (bundle.containsKey("plan_todotime")) {
                todoTime = bundle.getLong("plan_todotime");
            }

            if (bundle.containsKey("plan_detail_from")) {
                fromDetail = bundle.getBoolean("plan_detail_from");
            }
        }
        super.setUpDatas();
        initPage();
    }

    /**
     * Delegates to newPresenter, which is protected, so a subclass can supply its own presenter.
     */
    @Override
    protected PlanDetailPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Month and day in the label are not zero-padded, so a single-digit month or day prints as one
     * digit.
     */
    protected void initPage() {
        dakaTimeText.setText(currentDate.getYear() + "." +
                currentDate.getMonthOfYear() + "." + currentDate.getDayOfMonth() + "完成记录");

        // Must run before initListeners, which attaches the child-click listener to the
        // planAdapter created here.
        setupRecyclerView(emptyView);
        initListeners();
        // Loading needs a plan. When opened with fromDetail set, the range and state requests are
        // skipped and the list stays empty until a callback fills it.
        if (null != planData && !fromDetail) {
            computeDateRange();
            loadPlanState();
        }
    }

    protected PlanDetailPresenter newPresenter() {
        return new PlanDetailPresenter(this);
    }
    
    private void initListeners() {
        // 点击日历后，切换item显示状态
        calendarView.setOnEditPlanCalenderListener(new EditPlanCalenderView.EditPlanCalenderListener() {
            @Override
            public void onCalendarChanged(DateTime date, boolean mothWeekAction) {
                // If the keyboard is open, the remark is saved for the old day before currentDate
                // changes, because saveInput formats currentDate into the request. shouldSaveInput
                // is cleared so the keyboard-hide callback does not save the same text a second
                // time.
                if (com.calvovo.smarttool.ui.miniprogram.menses.KeyboardUtil.isKeyboardShowing(PlanDetailActivity.this)) {
                    shouldSaveInput = false;
                    pendingInput = remarkEdit.getText().toString();
                    saveInput(false);
                    hideSoftInput(PlanDetailActivity.this);
                }
                currentDate = date;
                dakaTimeText.setText(date.getYear() + "." + date.getMonthOfYear() + "." + date.getDayOfMonth() + "完成记录");
                // A false mothWeekAction is a day selection, which reloads that day from the
                // presenter. A true one is a month or week switch, which redraws the list and sign
                // views from groupedPlans without any request.
                if (!mothWeekAction) {
                    if (planData != null) {
                        if(isFirstLoad){
                            isFirstLoad = false;
                        }else {
                            needResetDate = true;
                            presenter.updatePlanDate(planData.getId(), date);
                        }
                    }
                } else {
                    presenter.fillPlanList(PlanDetailPresenter.getPlansForDate(date, groupedPlans),
                            planAdapter, date, allDakaText, context);
                    presenter.updateSignViews(PlanDetailPresenter.getPlansForDate(date, groupedPlans),
                            remarkDivider, dakaRemarkText, remarkEdit);
                }
            }
        });

        calendarView.setUpTitleCLickListenenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused. Its range and listener are set again on
                // every open, so they follow the current startDate, endDate and currentDate.
                if (null == yearMonthPicker) {
                    yearMonthPicker = new MonthPickerDialog(context);
                }
                yearMonthPicker.show();
                yearMonthPicker.setTipText("选择日期");
                yearMonthPicker.setDateRange(startDate, endDate, currentDate);
                yearMonthPicker.setOnMonthSelectedListener(
                    new MonthPickerDialog.OnMonthSelectedListener() {
                        @Override
                        public void onMonthSelected(int year, int month) {
                            // A picked month becomes the first day of that month at midnight. The
                            // calendar jumps there and the title shows the year and month.
                            currentDate = new DateTime(year, month, 1, 0, 0).withTimeAtStartOfDay();
                            calendarView.getPeCalendar().setDateTime(currentDate);
                            mTitle.setText(year + "年" + month + "月");
                        }
                    });
            }
        });

        allDakaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state label opens the time picker only when
                // presenter.isNotToday returns true for the selected day.
                if (presenter.isNotToday(currentDate)) {
                    showDatePicker();
                }
            }
        });

        planAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    // Sends the opposite finish state: a plan with finishstate 1 is sent 0, and
                    // any other value is sent 1.
                    case R.id.im_status:// 点击打卡
                        clickedPlan = (PlanBasicData) view.getTag();
                        presenter.saveRepeatPlan(clickedPlan, currentDate,
                                clickedPlan.getFinishstate() == 1 ? 0 : 1, false, context);
                        break;
                    case R.id.ll_linear:
                        MultiItemEntity item = planAdapter.getItem(position);
                        if (item instanceof  PlanBasicData) {
                            PlanBasicData planBasicData = (PlanBasicData) item;
                            Intent intent = new Intent();
                            TodoUnitData data = new TodoUnitData(planBasicData);
                            TodoIconHelper.openTodoDetailWithIntent(context, data, intent);
                        }
                        break;
                }
            }
        });

        // On show, the current remark becomes the savedInput baseline. On hide, it is saved when
        // shouldSaveInput allows. For example, if "a" is shown, the user types "ab" and closes the
        // keyboard, pendingInput "ab" differs and updatePlanNotice is sent. Unchanged text only
        // resets savedInput.
        keyboardHelper = new KeyboardHeightWatcher().setKeyboardStateListener(
            new KeyboardHeightWatcher.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean showing) {
                if (showing) {
                    remarkEdit.setHint("请输入");
                    remarkEdit.setSelection(remarkEdit.getText().length());
                    remarkEdit.setCursorVisible(true);
                    savedInput = remarkEdit.getText().toString();
                } else {
                    remarkEdit.setHint("坚持总有回报，把过程记录一下吧～");
                    remarkEdit.setSelection(0);
                    remarkEdit.setCursorVisible(false);
                    if (shouldSaveInput) {
                        pendingInput = remarkEdit.getText().toString();
                        saveInput(false);
                    }
                }
            }
        }).attachToActivity(this);
        // Stops the parent from intercepting touches so a drag scrolls the remark text itself; a
        // scroll action hands interception back. Returning false lets the EditText still handle
        // the touch normally.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() { // 处理在EditText中滑动的事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the remark only when it differs from the baseline. The request carries the plan id,
     * currentDate as yyyyMMdd and the text. finishPage is passed on to the presenter, and
     * showPlanStateWithFlag closes the screen when it receives a true flag of that name.
     */
    private void saveInput(boolean finishPage) { // 保存打卡记录
        if (pendingInput == null) return;
        if (pendingInput.equals(savedInput)) {
            savedInput = "";
        } else {
            presenter.updatePlanNotice(planData.getId(),
                    currentDate.toString("yyyyMMdd"), pendingInput, finishPage);
        }
    }

    /**
     * Regroups the loaded plans, positions the calendar, then redraws the list, sign views,
     * calendar marks and pager for currentDate.
     */
    @Override
    public void showPlanList(List<PlanBasicData> plans) {
        planList = plans;

        groupedPlans = presenter.groupPlansByDate(planList);
        if(groupedPlans !=null && groupedPlans.keySet().size() > 0){
            // When the selected day is in the current month, a pending reset moves the calendar to
            // today. Otherwise a pending reset moves it to the first grouped date. Without a reset
            // the calendar stays on currentDate.
            if(Utils.isSameMonth(currentDate.withTimeAtStartOfDay(),DateTime.now().withTimeAtStartOfDay())){
                if(needResetDate){
                    calendarView.getPeCalendar().setDateTime(DateTime.now().withTimeAtStartOfDay());
                    needResetDate = false;
                }else {
                    calendarView.getPeCalendar().setDateTime(currentDate.withTimeAtStartOfDay());
                }
            }else {
                if(needResetDate){
                    List<String> list = new ArrayList<>(groupedPlans.keySet());
                    // The key string is parsed by Joda's ISO parser, so grouped keys must be in a
                    // form like yyyy-MM-dd.
                    DateTime calendarDay = new DateTime(list.get(0));
                    DateTime date = calendarDay.withTimeAtStartOfDay();
                    calendarView.getPeCalendar().setDateTime(date.withTimeAtStartOfDay());
                    needResetDate = false;
                }else {
                    calendarView.getPeCalendar().setDateTime(currentDate.withTimeAtStartOfDay());
                }
            }
        }
        presenter.fillPlanList(PlanDetailPresenter.getPlansForDate(currentDate, groupedPlans),
                planAdapter, currentDate, allDakaText, context);
        presenter.updateSignViews(PlanDetailPresenter.getPlansForDate(currentDate, groupedPlans),
                remarkDivider, dakaRemarkText, remarkEdit);
        // A null or empty result from buildCalendarMarks leaves the old calendar marks in place
        // and resets the pager to zero stats.
        Map<String, Object> map = PlanDetailPresenter.buildCalendarMarks(groupedPlans);
        if (null != map && map.keySet().size() > 0) {
            calendarPlanMap = (HashMap<String, PlanBean>) map.get("calender_map");
            calendarView.getPeCalendar().setPlanList(calendarPlanMap);
            signList = (List<Integer>) map.get("sign_list");
            if (pagerAdapter == null) {
                // Passes null for the all-plans data, so the first build here creates only the
                // period page.
                this.showViewPager(groupedPlans, signList, null , null);
            } else {
                // Once pages exist, only the first page's labels and counts are updated, through
                // the base class helpers. The first and last date keys, with dashes turned into
                // dots, feed the two range labels.
                viewPager.setCurrentItem(0);
                List<String> planDates = new ArrayList<>(groupedPlans.keySet());
                if (null != planDates && planDates.size() > 0) {
                    int totalCount = signList.get(0)  + signList.get(1) ;
                    updatePlanProgress(presenter.formatWeekEnd(calendarView,
                            currentDate, planDates.get(0).replaceAll("-", ".")),
                            presenter.formatWeekStart(calendarView,
                                    currentDate, planDates.get(planDates.size() - 1).replaceAll("-", ".")),
                            signList.get(0), totalCount, 0) ;
                    // Percent uses integer division, e.g. 2 finished of 3 gives 200 / 3 = 66%.
                    updateDakaStats(totalCount + "", signList.get(0) + "",
                            signList.get(0)  * 100 / totalCount + "%", 0);
                } else {
                    updatePlanProgress("", "", 0, 0, 0);
                    updateDakaStats("0", "0", "0", 0);
                }
            }
        } else {
            viewPager.setCurrentItem(0);
            updatePlanProgress("", "", 0, 0, 0);
            updateDakaStats("0", "0", "0", 0);
        }
    }

    /**
     * Receives every plan. It narrows them to the week around currentDate (or now if unset), and
     * groups both the narrowed and full lists. The calendar marks only the narrowed list, and the
     * pager gets both, so this path builds two pages.
     */
    @Override
    public void showFinishedPlans(List<PlanBasicData> finishedPlans) {
        allPlanList = finishedPlans;
        if (currentDate != null) {
            planList = presenter.filterPlansInWeek(allPlanList, currentDate);
        } else {
            planList = presenter.filterPlansInWeek(allPlanList, DateTime.now());
        }
        groupedPlans = presenter.groupPlansByDate(planList);
        groupedAllPlans = presenter.groupPlansByDate(allPlanList);

        presenter.fillPlanList(PlanDetailPresenter.getPlansForDate(currentDate, groupedPlans),
                planAdapter, currentDate, allDakaText, context);
        presenter.updateSignViews(PlanDetailPresenter.getPlansForDate(currentDate, groupedPlans),
                remarkDivider, dakaRemarkText, remarkEdit);

        Map<String, Object> map = PlanDetailPresenter.buildCalendarMarks(groupedPlans);
        Map<String, Object> map2 = PlanDetailPresenter.buildCalendarMarks(groupedAllPlans);
        calendarPlanMap = (HashMap<String, PlanBean>) map.get("calender_map");
        calendarView.getPeCalendar().setPlanList(calendarPlanMap);
        signList = (List<Integer>) map.get("sign_list");
        allSignList = (List<Integer>) map2.get("sign_list");
        showViewPager(groupedPlans,signList, groupedAllPlans, allSignList);
    }

    /**
     * Response to a check-in change. The ring plays for any non-null response, before the payload
     * is checked. The returned state is inserted or updated locally, keyed by plan id and check
     * day. The plan is then reloaded the same way loadPlanState chose, and other screens are told
     * to refresh.
     */
    @Override
    public void showPlanState(BaseNewResult<PlanStateData> planStateData) {
        if (null != planStateData) {
            ReminderHelper.playScheduleFinishRing(context);
            ResultData<PlanStateData> resultData = planStateData.getData();
            if (null != resultData) {
                PlanStateData data = resultData.getResult();
                if (null != data) {
                    PlanStateData stateData =
                            PlanRepositoryImpl.getInstance().getPlanState(data.getPlanid(), data.getCheckday());
                    if (null == stateData) {
                        data.insert();
                    } else {
                        data.update();
                    }
                    if (isRangeQuery) {
                        presenter.updatePlanTime(planData.getId(), startDate.getMillis(), endDate.getMillis());
                    } else {
                        presenter.updatePlanDate(planData.getId(), currentDate);
                    }
                    // This class's own String subscriber has no branch for this key, so the post
                    // only affects other subscribers.
                    EventBus.getDefault().post("event_key_refresh_plan_list");
                }
            }
        }
    }

    /**
     * Response to a remark save. It upserts the returned state, then copies the impression into
     * the first plan listed for currentDate, so the in-memory list matches without a reload.
     */
    @Override
    public void showPlanStateWithFlag(BaseNewResult<PlanStateData> planStateData, boolean finishPage) {
        if (planStateData != null) {
            ResultData<PlanStateData> resultData = planStateData.getData();
            if (null != resultData) {
                PlanStateData stateData = resultData.getResult();
                if (null != stateData) {
                    PlanStateData checkInData =
                            PlanRepositoryImpl.getInstance().getPlanState(stateData.getPlanid(), stateData.getCheckday());
                    if (null == checkInData) {
                        stateData.insert();
                    } else {
                        stateData.update();
                    }
                    List<PlanBasicData> planBasicData = presenter.getPlansForDate(currentDate, groupedPlans);
                    if (null != planBasicData && planBasicData.size() > 0) {
                        PlanBasicData plan = planBasicData.get(0);
                        plan.setPlanimpression(stateData.getImpression());
                    }
                }
            }
        }
        // Either closes the screen, when the save came from the back button, or clears the remark
        // handshake so the next keyboard cycle saves again. This runs even when the response is
        // null.
        if (finishPage) {
            context.finish();
        } else {
            savedInput = "";
            pendingInput = "";
            shouldSaveInput = true;
        }
    }

    /**
     * Shows the make-up card dialog only when the settings contain "addchecknum". A count of "0"
     * disables the left button, the right button opens the share screen with share_type 4, and the
     * left button dismisses. The dialog is reused, and its listeners are set again on every call.
     */
    @Override
    public void showSettings(BaseNewResult<Map<String, String>> finishConfig) {
        if (finishConfig != null) {
            ResultData<Map<String, String>> data = finishConfig.getData();
            if (null != data) {
                Map<String, String> map = data.getResult();
                if (map.containsKey("addchecknum")) {
                    String makeNumber = map.get("addchecknum");
                    if (null == makeupCardDialog) {
                        makeupCardDialog =new PlanSignNoticeDialog(context);
                    }
                    makeupCardDialog.show();
                    if(("0").equals(makeNumber)){
                        makeupCardDialog.setLeftEnabled(false);
                    }
                    makeupCardDialog.setTitleText("补签卡还剩" + makeNumber + "张");
                    makeupCardDialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("share_type", 4);
                            startActivity(ShareActivity.class, bundle);
                        }
                    });
                    makeupCardDialog.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            makeupCardDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores the returned plan locally, reloads the selected day, and tells other screens to
     * refresh. This path always uses a single-day load, whatever isRangeQuery says.
     */
    @Override
    public void showPlanBasic(BaseNewResult<PlanBasicData> planBasicData) {
        if (planBasicData != null) {
            ResultData<PlanBasicData> data = planBasicData.getData();
            if (null != data) {
                PlanBasicData basicData = data.getResult();
                basicData.update();

                presenter.updatePlanDate(basicData.getId(), currentDate);
                EventBus.getDefault().post("event_key_refresh_plan_list");
            }
        }
    }

    /**
     * When isevaluate is "0", shows the rating dialog. Its three buttons report "1", "2" or "3"
     * through finishPlan, and they open an app store page, the suggestion screen, or nothing, in
     * that order. Any other isevaluate value shows the daily template dialog, but only when a
     * template is present.
     */
    @Override
    public void showHomeFinishConfig(BaseNewResult<HomeFinishConfig> homeFinishConfig) {
        if (homeFinishConfig != null) {
            ResultData<HomeFinishConfig> data = homeFinishConfig.getData();
            if (null != data) {
                HomeFinishConfig finishConfig = data.getResult();
                if (null != finishConfig) {
                    if ("0".equals(finishConfig.getIsevaluate())) { // 显示评价
                        if (null == evaluateDialog) {
                            evaluateDialog = new AppraiseDialog(context);
                        }
                        evaluateDialog.show();
                        evaluateDialog.setGoodListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                evaluateDialog.dismiss();
                                presenter.finishPlan("isevaluate", "1");
                                try {
                                    // The market: URI is opened in a new task. When no app handles
                                    // it, the exception is caught and a toast is shown instead.
                                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                    Intent in = new Intent(Intent.ACTION_VIEW, uri);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(in);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShortToast("请先安装个应用市场");
                                }
                            }
                        });
                        evaluateDialog.setBadListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.finishPlan("isevaluate", "2");
                                evaluateDialog.dismiss();
                                startActivitywithnoBundle(SuggestionActivity.class);
                            }
                        });
                        evaluateDialog.setSeeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.finishPlan("isevaluate", "3");
                                evaluateDialog.dismiss();
                            }
                        });
                    } else { // 显示打卡信息弹窗
                        if (null != finishConfig.getTemplateEverydayOne()) {
                            new DailysoupDialog(context, finishConfig.getTemplateEverydayOne()).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setListenner() {
        // On a page change the pager is asked to lay out again, and the indicator follows the
        // selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
                indicator.setSeletion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("plan_data", planData);
                startActivity(PlanEditActivity.class, bundle);
            }
        });

        // With the keyboard open, the remark is saved with finishPage true, leaving the close to
        // showPlanStateWithFlag once the save returns. Without the keyboard, the screen closes at
        // once.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com.calvovo.smarttool.ui.miniprogram.menses.KeyboardUtil.isKeyboardShowing(PlanDetailActivity.this)) {
                    shouldSaveInput = false;
                    pendingInput = remarkEdit.getText().toString();
                    saveInput(true);
                    hideSoftInput(PlanDetailActivity.this);
                } else {
                    context.finish();
                }
            }
        });
    }

    /**
     * Rebinds allDakaText to the text inside the empty view, so the tap handler in initListeners
     * applies to the empty-state label.
     */
    @Override
    protected void setUpViews() {
        super.setUpViews();
        allDakaText = (TextView) emptyView.findViewById(R.id.empty_text);
    }

    /**
     * The dialog is created once and reused, and its title and listener are set again on each
     * open. On confirm, the plan is saved for currentDate as yyyyMMdd, with the time as hour and
     * minute strings joined, e.g. "08" and "30" give "0830".
     */
    private void showDatePicker() {
        if (null == datePickerDialog) {
            datePickerDialog = new TimeSelectDialog(context);
        }
        datePickerDialog.show();
        datePickerDialog.setTitleText(currentDate.getYear() +"年"+
                currentDate.getMonthOfYear()+"月"+ currentDate.getDayOfMonth() + "日");
        datePickerDialog.setListener(new TimeChooseDialog.TimeChosenListener() {
            @Override
            public void onConfirm(String hour, String minute) {
                presenter.getPlansForDate(currentDate, groupedPlans);
                String todoDate = currentDate.toString("yyyyMMdd");
                String todoTime = hour + minute;
                presenter.savePlan(planData, todoDate, todoTime, context);
            }

            @Override
            public boolean isValid(String hour, String minute) { // 满足条件才能关闭
                // Returning true lets the dialog close on any chosen time.
                return true;
            }

            @Override
            public void onClear() {
            }
        });
    }

    /**
     * The adapter starts with no data, so the empty view is what shows until fillPlanList supplies
     * rows.
     */
    private void setupRecyclerView(View emptyView) {
        planAdapter = new PlanDetailAdapter(null);
        planRecycler.setLayoutManager(new LinearLayoutManager(context));
        planRecycler.setAdapter(planAdapter);
        planAdapter.bindToRecyclerView(planRecycler);
        planAdapter.setEmptyView(emptyView);
    }

    private void loadPlanState() {
        // Customized plans, and plans that are not forever, whose range spans at least one unit
        // per Utils.monthsBetween, load the whole range. Everything else, forever plans included, loads a single
        // day.
        if (planData.getCustomized() == 1) {
            if (Math.abs(Utils.monthsBetween(startDate.withTimeAtStartOfDay(), endDate.withTimeAtStartOfDay())) >= 1) {
                isRangeQuery = true;
                presenter.updatePlanTime(planData.getId(), startDate.getMillis(), endDate.getMillis());
            } else {
                isRangeQuery = false;
                presenter.updatePlanDate(planData.getId(), currentDate);
            }
        } else {
            if (planData.getIsforever() == 0) { // 不是永久生效
                // Copies are taken so the with-methods below never touch the fields; Joda DateTime
                // is immutable in any case.
                DateTime start = new DateTime(startDate);
                DateTime end = new DateTime(endDate);
                if (Math.abs(Utils.monthsBetween(start.withTimeAtStartOfDay(), end.withTimeAtStartOfDay())) >= 1) {
                    isRangeQuery = true;
                    presenter.updatePlanTime(planData.getId(), start.getMillis(), end.getMillis());
                } else {
                    isRangeQuery = false;
                    presenter.updatePlanDate(planData.getId(), currentDate);
                }
            } else { // 永久生效
                isRangeQuery = false;
                presenter.updatePlanDate(planData.getId(), currentDate);
            }
        }
    }

    /**
     * Non-customized plans start on the first day of their start month. A forever plan ends on the
     * 31st of December of next year. Otherwise the end is the first of the end month plus one
     * month minus 1 ms, i.e. that month's last day at 23:59:59.999.
     */
    private void computeDateRange() {
        if (planData.getCustomized() == 1) {
            computeCustomizedRange();
            return;
        }
        startDate = new DateTime(planData.getStartdate()).withDayOfMonth(1).withTimeAtStartOfDay();
        if (planData.getIsforever() == 1) {
            endDate = DateTime.now().plusYears(1).withMonthOfYear(12).withDayOfMonth(31).withTimeAtStartOfDay();
        } else {
            endDate = new DateTime(planData.getEnddate()).withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
        }
        // A requested day wins and also arms needResetDate. Otherwise today is clamped into the
        // range: before it gives startDate, after it gives endDate, and currentDate then carries
        // the 23:59:59.999 time.
        if (todoTime != 0) {
            currentDate = new DateTime(todoTime).withTimeAtStartOfDay();
            calendarView.setDateRange(startDate, endDate, currentDate);
            needResetDate = true;
        } else if(DateTime.now().withTimeAtStartOfDay().isBefore(startDate.withTimeAtStartOfDay())) {
            currentDate = startDate;
            calendarView.setDateRange(startDate, endDate, startDate);
        } else if(DateTime.now().withTimeAtStartOfDay().isAfter(endDate.withTimeAtStartOfDay())) {
            currentDate = endDate;
            calendarView.setDateRange(startDate, endDate, endDate);
        } else {
            currentDate = DateTime.now();
            calendarView.setDateRange(startDate, endDate, DateTime.now());
        }
    }

    /**
     * Customized plans take their range from the JSON blocks in plancustomized rather than from
     * the plan's start and end fields.
     */
    private void computeCustomizedRange() {
        String customized = planData.getPlancustomized();
        Type type = new TypeToken<List<PlanDateBlock>>() { }.getType();
        List<PlanDateBlock> planDateBlocks = JsonUtils.getInstance().getJsonParser().fromJson(customized, type);
        if (planDateBlocks != null && planDateBlocks.size() > 0) {
            Map<String, List<PlanDateBlock>> map = new HashMap<>();
            for (PlanDateBlock block : planDateBlocks) {
                if ("1".equals(block.getClosestate()) && block.getModtag() != 1) {
                    if (map.containsKey(block.getTodotime())) {
                        List<PlanDateBlock> blocks = map.get(block.getTodotime());
                        blocks.add(block);
                    } else {
                        List<PlanDateBlock> blocks = new ArrayList<>();
                        blocks.add(block);
                        map.put(block.getTodotime(), blocks);
                    }
                }
            }
            List<String> key = new ArrayList<>(map.keySet());
            if (key != null && key.size() > 0) {
                List<PlanDateBlock> blocks = map.get(key.get(0));
                // Dates are yyyyMMdd strings, so string order is date order and the first and last
                // blocks give the range ends.
                Collections.sort(blocks, new Comparator<PlanDateBlock>() {
                    @Override
                    public int compare(PlanDateBlock o1, PlanDateBlock o2) {
                        return o1.getTododate().compareTo(o2.getTododate());
                    }
                });
                if (blocks.size() > 0) {
                    String firstDate = blocks.get(0).getTododate();
                    String lastDate = blocks.get(blocks.size() - 1).getTododate();
                    Date date1 = DateUtils.parseDate(firstDate, "yyyyMMdd");
                    Date date2 = DateUtils.parseDate(lastDate, "yyyyMMdd");
                    startDate = new DateTime(date1).withDayOfMonth(1).withTimeAtStartOfDay();
                    // Same month alignment and current-day selection as computeDateRange, using
                    // the earliest and latest block dates.
                    endDate = new DateTime(date2).withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).plusMillis(-1);
                    if (todoTime != 0) {
                        currentDate = new DateTime(todoTime).withTimeAtStartOfDay();
                        calendarView.setDateRange(startDate, endDate, currentDate);
                        needResetDate = true;
                    } else if(DateTime.now().withTimeAtStartOfDay().isBefore(startDate.withTimeAtStartOfDay())) {
                        currentDate = startDate;
                        calendarView.setDateRange(startDate, endDate, startDate);
                    } else if(DateTime.now().withTimeAtStartOfDay().isAfter(endDate.withTimeAtStartOfDay())) {
                        currentDate = endDate;
                        calendarView.setDateRange(startDate, endDate, endDate);
                    } else {
                        currentDate = DateTime.now();
                        calendarView.setDateRange(startDate, endDate, DateTime.now());
                    }
                }
            } else {
                // When no block qualifies, the plan's own start and end are used unaligned, and
                // neither currentDate nor the calendar range is changed.
                startDate = new DateTime(planData.getStartdate());
                endDate = new DateTime(planData.getEnddate());
            }
        } else {
            startDate = new DateTime(planData.getStartdate());
            endDate = new DateTime(planData.getEnddate());
        }
    }

    /**
     * An already finished plan gets a confirmation dialog; an unfinished one calls
     * presenter.loadPlanDetail.
     */
    private void confirmCancelCheckin(PlanBasicData basicData) {
        if (basicData.getFinishstate() == 1) { // 当前已经打卡
            CommonIosDialog dialog = new CommonIosDialog(context);
            dialog.show();
            dialog.setTitle("确定取消打卡吗？")
                    .setContent("再次打卡将消耗一次补签卡").setCancelText("再想想")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {}
                    });
        } else { // 当前未打卡
            presenter.loadPlanDetail();
        }
    }

    /**
     * Rebuilds every page from scratch: one period page from signList, plus an "all" page when
     * allSignList has at least two entries. The indicator is shown only when there are two pages.
     */
    protected void showViewPager(LinkedHashMap<String, List<PlanBasicData>> groupedPlans,
                    List<Integer> signList, LinkedHashMap<String, List<PlanBasicData>> groupedAllPlans, List<Integer> allSignList) {
        List<View> views = new ArrayList<>();
        if(signList != null && signList.size() >= 2){
            int planCount = signList.get(0) + signList.get(1);
            LinearLayout planDetailLayout = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.item_plan_detail_viewpager, null);
            TextView startTime = (TextView) planDetailLayout.findViewById(R.id.tv_startTime);
            TextView endTime = (TextView) planDetailLayout.findViewById(R.id.tv_endTime);
            TextView emptyView = (TextView) planDetailLayout.findViewById(R.id.tv_viewpager_empty);
            LinearLayout progressView = (LinearLayout) planDetailLayout.findViewById(R.id.ll_progress);
            PlanProgressView planProgressView = (PlanProgressView) planDetailLayout.findViewById(R.id.pv_planProgress);
            TextView allDaka = (TextView) planDetailLayout.findViewById(R.id.tv_allDaka);
            TextView daka = (TextView) planDetailLayout.findViewById(R.id.tv_daka);
            TextView finishPercent = (TextView) planDetailLayout.findViewById(R.id.tv_finishPercent);
            // Both counts at zero hides the progress row and shows the empty text instead.
            if (signList.get(0) == 0 && planCount == 0) {
                progressView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                List<String> planDates = new ArrayList<>(groupedPlans.keySet());
                startTime.setText(presenter.formatWeekEnd(calendarView, currentDate, planDates.get(0).replaceAll("-", ".")));
                endTime.setText(presenter.formatWeekStart(calendarView, currentDate, planDates.get(planDates.size() - 1).replaceAll("-", ".")));
                // Third argument is planCount capped at 10, e.g. 14 plans pass 10 and 7 plans pass
                // 7.
                planProgressView.setProgress(planCount, signList.get(0), planCount > 10 ? 10 : planCount);
            }
            allDaka.setText(planCount + "");
            daka.setText(signList.get(0) + "");
            // Guarded integer percent, e.g. 1 of 4 gives 25%; a zero total prints 0%.
            finishPercent.setText((planCount == 0 ? 0 : signList.get(0)  * 100 / planCount) + "%");
            views.add(planDetailLayout);
        } else {
            LinearLayout planDetailLayout = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.item_plan_detail_viewpager, null);
            TextView startTime = (TextView) planDetailLayout.findViewById(R.id.tv_startTime);
            TextView endTime = (TextView) planDetailLayout.findViewById(R.id.tv_endTime);
            TextView emptyView = (TextView) planDetailLayout.findViewById(R.id.tv_viewpager_empty);
            LinearLayout progressView = (LinearLayout) planDetailLayout.findViewById(R.id.ll_progress);
            PlanProgressView planProgressView = (PlanProgressView) planDetailLayout.findViewById(R.id.pv_planProgress);
            TextView allDaka = (TextView) planDetailLayout.findViewById(R.id.tv_allDaka);
            TextView daka = (TextView) planDetailLayout.findViewById(R.id.tv_daka);
            TextView finishPercent = (TextView) planDetailLayout.findViewById(R.id.tv_finishPercent);
            TextView titleTV = (TextView) planDetailLayout.findViewById(R.id.tv_all_title);
            progressView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("当月暂无数据");
            allDaka.setText("0");
            daka.setText("0");
            finishPercent.setText("0");
            views.add(planDetailLayout);
        }
        if (null != allSignList && allSignList.size() >= 2) {
            int planCount = allSignList.get(0) + allSignList.get(1);
            LinearLayout planAllLayout = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.item_plan_detail_viewpager, null);
            TextView startTime = (TextView) planAllLayout.findViewById(R.id.tv_startTime);
            TextView endTime = (TextView) planAllLayout.findViewById(R.id.tv_endTime);
            TextView emptyView = (TextView) planAllLayout.findViewById(R.id.tv_viewpager_empty);
            LinearLayout progressView = (LinearLayout) planAllLayout.findViewById(R.id.ll_progress);
            PlanProgressView planProgressView = (PlanProgressView) planAllLayout.findViewById(R.id.pv_planProgress);
            TextView allDaka = (TextView) planAllLayout.findViewById(R.id.tv_allDaka);
            TextView daka = (TextView) planAllLayout.findViewById(R.id.tv_daka);
            TextView finishPercent = (TextView) planAllLayout.findViewById(R.id.tv_finishPercent);
            TextView titleTV = (TextView) planAllLayout.findViewById(R.id.tv_all_title);
            titleTV.setText("全部");
            if (allSignList.get(0) == 0 && planCount == 0) {
                progressView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("全部暂无数据");
            } else {
                // The "all" page labels are the first and last grouped dates with dashes turned
                // into dots, with no calendar-based formatting.
                List<String> allPlanDates = new ArrayList<>(groupedAllPlans.keySet());
                startTime.setText(allPlanDates.get(0).replaceAll("-", "."));
                endTime.setText(allPlanDates.get(allPlanDates.size() - 1).replaceAll("-", "."));
                planProgressView.setProgress(planCount, allSignList.get(0), planCount > 10 ? 10 : planCount);
            }
            allDaka.setText(planCount + "");
            daka.setText(allSignList.get(0) + "");
            finishPercent.setText((planCount == 0 ? 0 : allSignList.get(0) * 100 / planCount) + "%");
            views.add(planAllLayout);
        }
        pagerAdapter = new BasePlanDetailActivity.PlanPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        indicator.setCount(views.size());
        indicator.setVisibility(views.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Undoes the watcher attach done in initListeners and the EventBus registration done in
     * setUpDatas.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.detachFromActivity(PlanDetailActivity.this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. A delete event closes the screen. An update event reloads the plan,
     * shows its full title and recomputes the range. Both update and schedule-refresh events poke
     * the app widget with an explicit broadcast, then reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBusCallBack(String event) {
        if ("event_key_refresh_plan_delete".equals(event)) {
            context.finish();
        } else if ("event_key_refresh_plan_update".equals(event)) {
            planData = PlanRepositoryImpl.getInstance().getPlan(planData.getId());
            mTitle.setText(planData.getTitle());
            computeDateRange();
            Intent updateAppWidgetIntent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
            updateAppWidgetIntent.setComponent(new ComponentName(SmartToolApplication.getInstance().
                    getApplicationContext(), ScheduleAppWidget.class));
            SmartToolApplication.getInstance().sendBroadcast(updateAppWidgetIntent);
            if (isRangeQuery) {
                presenter.updatePlanTime(planData.getId(), startDate.getMillis(), endDate.getMillis());
            } else {
                presenter.updatePlanDate(planData.getId(), currentDate);
            }
        } else if ("refresh_schedule".equals(event)) {
            planData = PlanRepositoryImpl.getInstance().getPlan(planData.getId());
            mTitle.setText(planData.getTitle());
            Intent updateAppWidgetIntent = new Intent("com.calvovo.smarttool.appwidget.ACTION_UPDATE");
            updateAppWidgetIntent.setComponent(new ComponentName(SmartToolApplication.getInstance().
                    getApplicationContext(), ScheduleAppWidget.class));
            SmartToolApplication.getInstance().sendBroadcast(updateAppWidgetIntent);
            if (isRangeQuery) {
                presenter.updatePlanTime(planData.getId(), startDate.getMillis(), endDate.getMillis());
            } else {
                presenter.updatePlanDate(planData.getId(), currentDate);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusAction(EventActionBean action) {
    }
}

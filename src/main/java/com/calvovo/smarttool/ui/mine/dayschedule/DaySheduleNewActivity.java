/*
 * Shows the user's schedules as a month calendar above a list grouped by day, and keeps the two in
 * step. It asks the presenter to load schedules around currentDate, and the results arrive in
 * showSchedules. That method replaces, prepends or appends list items depending on needsReload and
 * the needLoadMore code, then rebuilds the map from each day to its list position. Calendar
 * changes, list scrolling, the today button, the month picker and EventBus events all update the
 * shared currentDate and needsReload fields and often trigger another load. The screen registers
 * for EventBus in setUpDatas and unregisters in onDestroy; a long press drags an item so it can be
 * deleted.
 */
package com.calvovo.smarttool.ui.mine.dayschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.DayScheduleFooter;
import com.calvovo.smarttool.model.DayScheduleTime;
import com.calvovo.smarttool.model.DeleteResultNew;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.MultiDaySchedule;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.UserCheckResultNew;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.login.LoginOneActivity;
import com.calvovo.smarttool.ui.main.TodoDragHelper;
import com.calvovo.smarttool.ui.plan.plandetail.PlanDetailActivity;
import com.calvovo.smarttool.ui.schedule.handwrite.NewHandWriteScheduleActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.RecyclerTapListener;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.DragImageView;
import com.calvovo.smarttool.widght.GridWeekFrameLayout;
import com.calvovo.smarttool.widght.PlanDetailGuideDialog;
import com.calvovo.smarttool.widght.PlanSignDialog;
import com.calvovo.smarttool.widght.RepeatTaskModifyWarningDialog2;
import com.calvovo.smarttool.widght.datepicker.MonthPickerDialog;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.calendar.MonthCalendar;
import com.necer.ncalendar.model.PlanBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

/**
 * 月历计划
 */

public class DaySheduleNewActivity extends BaseMvpActivity implements DayScheduleContract.View2 {

    private RecyclerView recyclerView;

    private DayScheduleAdapter adapter;

    /**
     * Calendar whose selected date follows the first visible list item; its last page index and
     * its page 0 decide whether scrolling to an edge appends a footer or loads another month.
     */
    private DayScheduleMonthCalender monthCalendar;
    private TextView scheduleTitle;

    /**
     * Date the screen is focused on. The today button, calendar changes, scrolling, the month
     * picker and refresh events set it; loads and the add button's intent read it.
     */
    private DateTime currentDate;

    private zhy.com.highlight.HighLight highlightHelper;

    private LinearLayout emptyLayout;
    private LinearLayout noticeLayout;
    private ImageView noticeCloseButton;
    private TextView emptyNoticeText;
    private TextView noticeOkText;
    private LinearLayout recyclerTitleLayout;

    private GridWeekFrameLayout weekGridLayout;
    private DragImageView addScheduleButton;

    private FrameLayout fragmentContent;

    private RelativeLayout contentLayout;

    private TodoUnitData selectedItem;
    private RepeatTaskModifyWarningDialog2 popupHolder;

    private ImageView todayButton;

    private LinearLayoutManager layoutManager;
    private TodoDragHelper dragHelper;
    /**
     * Maps start-of-day millis to the adapter position of that day's entries. It is rebuilt after
     * every load, and lookups always pass withTimeAtStartOfDay().getMillis(), so a key must be in
     * that form to match.
     */
    private LinkedHashMap<Long, Integer> dateListPositions = new LinkedHashMap<>();

    private TodoData todoData;
    private boolean addFlag;

    // 判断是否需要刷新列表
    private boolean needsReload = true;
    /**
     * Day strings that have at least one schedule, used for the calendar's dots. Entries are only
     * added, so dots from earlier loads stay after a reload or a month change.
     */
    private List<String> pointDays = new ArrayList<>();
    private PlanDetailGuideDialog guideDialog;

    /**
     * Every presenter call in this class casts to DaySchedulePresenter, so whatever newPresenter
     * returns must be that type or a subclass of it.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_day_schedule;
    }

    /**
     * setListenner dereferences adapter and dragHelper, so it depends on this method having
     * created them first. The adapter starts with null data and is filled by the first
     * showSchedules callback.
     */
    @Override
    protected void setUpDatas() {
        currentDate = new DateTime();
        mTitle.setText(currentDate.getYear() + "年" + currentDate.getMonthOfYear() + "月");
        dragHelper = new TodoDragHelper();
        EventBus.getDefault().register(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.bg_seach_schedule);
        todayButton.setImageResource(R.drawable.selector_icon_today);
        adapter = new DayScheduleAdapter(null, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The notice is shown only while isTodayScheduleClose is true; the close button later
        // stores false, which keeps it hidden on later launches. The first load below runs with
        // needsReload true, so its result replaces the list.
        noticeLayout.setVisibility(UserPrefs.getDefaultInstance().isTodayScheduleClose() ? View.VISIBLE : View.GONE);
        ((DaySchedulePresenter) presenter).loadSchedules(context, currentDate, null, needsReload);
    }

    /**
     * Merges a load result into the list. With needsReload true the data replaces the list.
     * Otherwise a needLoadMore of "2" inserts it at index 0, the earlier month loaded when the
     * list is scrolled to the top. A value of "1" appends it, the later month loaded at the
     * bottom. Any other code with needsReload false adds nothing.
     */
    @Override
    public void showSchedules(ArrayList<MultiDaySchedule> multiDaySchedules, String needLoadMore) {
        boolean isListEmpty = (multiDaySchedules == null || multiDaySchedules.size() == 0);
        if (!isListEmpty) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerTitleLayout.setVisibility(View.VISIBLE);
            //提供多类型
            multiDaySchedules = ((DaySchedulePresenter) presenter).sortSchedules(multiDaySchedules);
            List<MultiItemEntity> temporalData = ((DaySchedulePresenter) presenter).buildItems(multiDaySchedules);
            if (needsReload) adapter.setNewData(temporalData);
            else {
                if ("2".equals(needLoadMore)) adapter.addData(0, temporalData);
                else if ("1".equals(needLoadMore))
                    adapter.addData(adapter.getData().size(), temporalData);
            }
            // Day positions are recomputed over the whole adapter, not just the new items, because
            // a prepend shifts everything. For example, if five items are prepended, a day that
            // started at position 0 now starts at 5.
            markDayPoints(multiDaySchedules);
            //记录每天对应的List数据的范围
            dateListPositions = ((DaySchedulePresenter) presenter).mapDayPositions(adapter);
            if (needsReload) {
                if (addFlag) {
                    ((DaySchedulePresenter) presenter).scrollToTodo(layoutManager, adapter,
                            todoData, recyclerView, mUiHandler);
                    addFlag = false;
                } else {
                    ((DaySchedulePresenter) presenter).scrollToDate(dateListPositions, currentDate,
                            layoutManager, adapter, scheduleTitle);
                    needsReload = false;
                }
            }
        } else {
            // An empty result changes the screen only on a full reload: the list and its title are
            // hidden and the empty notice is shown. Items already in the adapter are not removed
            // here. An empty result from an edge load leaves everything as it was.
            if (needsReload) {
                adapter.addData((Collection<MultiItemEntity>) new ArrayList<MultiItemEntity>());
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recyclerTitleLayout.setVisibility(View.GONE);
                needsReload = false;
            }
        }
    }


    /**
     * mTitle and rightButton are not looked up here and are used elsewhere as already bound.
     */
    @Override
    protected void setUpViews() {
        recyclerView = (RecyclerView) findViewById(R.id.home_recycler);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_linear);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_linear);
        noticeCloseButton = (ImageView) findViewById(R.id.notice_close);
        emptyNoticeText = (TextView) findViewById(R.id.empty_notice);
        weekGridLayout = (GridWeekFrameLayout) findViewById(R.id.fl_grid_parent);
        addScheduleButton = (DragImageView) findViewById(R.id.add_schedule);
        fragmentContent = (FrameLayout) findViewById(R.id.fl_fragment_content);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        noticeOkText = (TextView) findViewById(R.id.notice_ok);
        monthCalendar = (DayScheduleMonthCalender) findViewById(R.id.month_calendar);
        scheduleTitle = (TextView) findViewById(R.id.tv_schedule_title);
        todayButton = (ImageView) findViewById(R.id.right_button_today);
        recyclerTitleLayout = (LinearLayout) findViewById(R.id.recycleView_title_linear);
        emptyNoticeText.setText("当前暂无日程");
    }

    @Override
    protected void setListenner() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "personal_center_all_agenda_search_bt", "搜索“全部日程”");
                List<TodoUnitData> data = new ArrayList<>();
                for (MultiItemEntity itemEntity : adapter.getData()) {
                    if (itemEntity instanceof TodoUnitData)
                        data.add((TodoUnitData) itemEntity);
                }
                SmartToolApplication.getInstance().putExtra("schedule_bean", data);
                Bundle bundle = new Bundle();
                startActivitywithnoBundle(DayScheduleSearchActivity.class);
            }
        });
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If today has no entry in dateListPositions, only the calendar moves and the list
                // stays where it is.
                currentDate = new DateTime().withTimeAtStartOfDay();
                monthCalendar.setDateTime(currentDate);
                if (dateListPositions != null && dateListPositions.containsKey(currentDate.getMillis())) {
                    layoutManager.scrollToPositionWithOffset(dateListPositions.get(currentDate.getMillis()), 0);
                }
            }
        });

        monthCalendar.setOnMonthCalendarChangedListener(new MonthCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(DateTime currentDate, boolean isClick, boolean isMonthChanged) {
                mTitle.setText(currentDate.getYear() + "年" + currentDate.getMonthOfYear() + "月");
                if (Utils.isToday(currentDate.withTimeAtStartOfDay()))
                    todayButton.setVisibility(View.GONE);
                else todayButton.setVisibility(View.VISIBLE);
                // A tap on a day only scrolls the list to that day's first position, and only if
                // that day is already loaded. A tap never starts a load.
                if (isClick) {
                    if (dateListPositions != null && dateListPositions.containsKey(currentDate.withTimeAtStartOfDay().getMillis())) {
                        layoutManager.scrollToPositionWithOffset(dateListPositions.get(currentDate.withTimeAtStartOfDay().getMillis()), 0);
                    }
                } else {
                    // A change that is not a click reloads when the month changed, or when
                    // needsReload is false. Swiping to the current month focuses on now; swiping
                    // to another month focuses on its 1st at 00:00. For example, March 2024
                    // becomes 2024-03-01T00:00.
                    if (!needsReload || isMonthChanged) {
                        // 当前月份定位到今天,其他月份定位到该月1号
                        if (Utils.isSameMonth(currentDate, new DateTime())) {
                            DaySheduleNewActivity.this.currentDate = new DateTime();
                        } else {
                            DaySheduleNewActivity.this.currentDate = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), 1, 0, 0);
                        }
                        needsReload = true;
                        monthCalendar.setDateTime(DaySheduleNewActivity.this.currentDate.withTimeAtStartOfDay());
                        ((DaySchedulePresenter) presenter).applyCalendarColors(context);
                        ((DaySchedulePresenter) presenter).loadSchedules(context, DaySheduleNewActivity.this.currentDate, null, needsReload);
                    }
                    // When the list cannot scroll further down and the calendar shows its last
                    // page, there is no later month to load, so a footer dated currentDate is
                    // appended. The instanceof check on the last item keeps it to one footer.
                    if (!recyclerView.canScrollVertically(1) && monthCalendar.getCalendarAdapter().getCount() - 1 == monthCalendar.getCurrentItem()) {
                        if (!(adapter.getData().get(adapter.getData().size()-1) instanceof DayScheduleFooter)){
                            DayScheduleFooter dayScheduleFooter = new DayScheduleFooter();
                            dayScheduleFooter.setDetail(DaySheduleNewActivity.this.currentDate);
                            adapter.addData(dayScheduleFooter);

                        }
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter mAdapter, View view, int position) {
                // Only the status control is handled. A finishstate of 0 logs the complete event
                // and any other value logs the cancel event. System items open their detail page
                // instead of being toggled.
                MultiItemEntity Item = adapter.getItem(position);
                if (Item instanceof TodoUnitData) {
                    selectedItem = (TodoUnitData) Item;
                    switch (view.getId()) {
                        case R.id.schedule_status:
                            if (selectedItem.getFinishstate() == 0)
                                BehaviorTracker.trackClick(context, "personal_center_all_agenda_complete_bt", "全部日程”完成“任务");
                            else
                                BehaviorTracker.trackClick(context, "personal_center_all_agenda_cancel_bt", "全部日程”取消完成“任务");
                            if (selectedItem.isSystem()) {
                                TodoIconHelper.openTodoDetail(context, selectedItem);
                            } else {
                                toggleFinish(position);
                            }
                            break;
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (DaySheduleNewActivity.this.adapter.getData() != null && DaySheduleNewActivity.this.adapter.getData().size() > position) {
                    MultiItemEntity bean = DaySheduleNewActivity.this.adapter.getItem(position);
                    if (!(bean instanceof DayScheduleTime)) {
                        selectedItem = (TodoUnitData) bean;
                        TodoIconHelper.openTodoDetailWithIntent(context, selectedItem, new Intent());
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                MultiItemEntity Item = adapter.getItem(vh.getAdapterPosition());
                if (Item instanceof TodoUnitData) {
                    TodoUnitData entry = (TodoUnitData) Item;
                    if (entry.getId() < 0 && "0".equals(entry.getSpecialtype())) {
                        return;
                    }
                    TodoIconHelper.vibrateDevice(context, 80L);
                    dragHelper.startDrag(vh, weekGridLayout, addScheduleButton, recyclerView, entry, recyclerView);
                }
            }
        });
        // canMoveTo always returns false, so a drag can never reorder items; onItemDeleted is the
        // only callback that acts.
        dragHelper.setDragListener(new TodoDragHelper.DragListener() {
            @Override
            public void onItemDeleted(final int fromPos, int targetPos, TodoUnitData entry) {
                BehaviorTracker.trackClick(context, "personal_center_all_agenda_delete_bt", "全部日程”删除“任务");
                selectedItem = entry;
                showLoadingDialog();
                // The loading dialog is hidden on success and on error. On error the message is
                // shown as a toast and the row stays.
                TodoPlanRepository.getInstance().deleteTodo(context, selectedItem)
                        .subscribe(new ErrorLoggingSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleDeleteResult((DeleteResultNew) o);
                            }

                            public void handleDeleteResult(DeleteResultNew result) {
                                hideLoadingDialog();
                                // fromPos is the position captured when the drag began. The day
                                // positions map is not rebuilt here, so it is refreshed only by
                                // the next load.
                                adapter.remove(fromPos);
                                adapter.notifyItemRemoved(fromPos);
                                // "refresh_schedule" is not one of the two strings refresh(String)
                                // accepts, so this activity's own String subscriber ignores it; it
                                // only reaches other subscribers.
                                EventBus.getDefault().post("refresh_schedule");
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                hideLoadingDialog();
                                ToastUtils.showShortToast(t.getMessage());
                            }
                        });
            }

            @Override
            public void onItemMoved(int fromPos, int targetPos, TodoUnitData entry, int index) {

            }

            @Override
            public boolean canMoveTo(int fromPos, int targetPos, TodoUnitData entry) {
                return false;
            }
        });
        addScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a schedule requires a stored token. With an empty token the login screen
                // opens, a toast is shown, and the method returns.
                if (TextUtils.isEmpty(UserPrefs.getDefaultInstance().getToken())) {
                    Intent intent1 = new Intent(context, LoginOneActivity.class);
                    context.startActivity(intent1);
                    ToastUtils.showShortToast("若想使用更多功能,请您先登录");
                    return;
                }
                Intent intent = new Intent(context, NewHandWriteScheduleActivity.class);
                // The focused date is passed as text; for example, 2024-03-05 becomes
                // "2024年03月05日".
                intent.putExtra("extra_content", currentDate.toString("yyyy年MM月dd日"));
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition >= 0) {
                    MultiItemEntity Item = DaySheduleNewActivity.this.adapter.getItem(firstPosition);
                    if (Item instanceof DayScheduleTime) {
                        DayScheduleTime bean = (DayScheduleTime) Item;
                        DayScheduleAdapter.setDateText(bean.getTime(), scheduleTitle);
                        currentDate = new DateTime(bean.getTime()).withTimeAtStartOfDay();
                        // needsReload is set before setDateTime. If the calendar reports that
                        // change through its listener, a non-click change in the same month then
                        // does not reload, and only a month change does.
                        needsReload = true;
                        monthCalendar.setDateTime(currentDate);
                    } else if (Item instanceof TodoUnitData) {
                        TodoUnitData bean = (TodoUnitData) Item;
                        DayScheduleAdapter.setDateText(bean.getTodotime(), scheduleTitle);
                        //滑动监听到的月份,置为需要刷新
                        needsReload = true;
                        currentDate = new DateTime(bean.getTodotime()).withTimeAtStartOfDay();
                        monthCalendar.setDateTime(currentDate);
                    }
                    LogUtils.Logger.log("dayScheduleView", "item=" + monthCalendar.getCurrentItem());
                    LogUtils.Logger.log("dayScheduleView", "总数=" + (monthCalendar.getCalendarAdapter().getCount() - 1));
                    LogUtils.Logger.log("dayScheduleView", "向上滑动" + !recyclerView.canScrollVertically(1));
                    // At the bottom, the last calendar page gets a footer; any other page loads
                    // the next range with code "1" and needsReload false, so showSchedules
                    // appends. At the top, a page other than 0 loads with code "2" and prepends.
                    if (!recyclerView.canScrollVertically(1)) {
                        LogUtils.Logger.log("dayScheduleView", "item=" + monthCalendar.getCurrentItem());
                        if (monthCalendar.getCalendarAdapter().getCount() - 1 == monthCalendar.getCurrentItem()) {
                            if (!(adapter.getData().get(adapter.getData().size()-1) instanceof DayScheduleFooter)){
                                DayScheduleFooter dayScheduleFooter = new DayScheduleFooter();
                                dayScheduleFooter.setDetail(currentDate);
                                adapter.addData(dayScheduleFooter);

                            }
                        } else {
                            needsReload = false;
                            ((DaySchedulePresenter) presenter).loadSchedules(context, currentDate, "1", needsReload);
                        }
                    } else if (!recyclerView.canScrollVertically(-1)&& monthCalendar.getCurrentItem()!=0) {
                        needsReload = false;
                        ((DaySchedulePresenter) presenter).loadSchedules(context, currentDate, "2", needsReload);
                    }
                }
            }
        });
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Until the user has confirmed the guide, close shows the guide dialog instead of hiding
        // the notice. After confirming, close stores false for isTodayScheduleClose and hides the
        // notice.
        noticeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserPrefs.getDefaultInstance().isTodayScheduleIfKnow()) {
                    if (guideDialog == null) guideDialog = new PlanDetailGuideDialog(context);
                    guideDialog.show();
                    guideDialog.setTopImageResource(R.drawable.guide_rc_today);
                    guideDialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserPrefs.getDefaultInstance().setTodayScheduleIfKnow(true);
                            guideDialog.dismiss();
                        }
                    });
                } else {
                    UserPrefs.getDefaultInstance().setTodayScheduleClose(false);
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the notice always shows the guide. Confirming it is what unlocks the close
        // button's hide behaviour.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog == null) {
                    guideDialog = new PlanDetailGuideDialog(context);
                }
                guideDialog.show();
                guideDialog.setTopImageResource(R.drawable.guide_rc_today);
                guideDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPrefs.getDefaultInstance().setTodayScheduleIfKnow(true);
                        guideDialog.dismiss();
                    }
                });
            }
        });
    }

    @Subscribe
    public void refresh(String registerNotify) {
        if (registerNotify != null &&
                ("EVENT_REFRESH_DAY_SCHEDULE_LIST".equals(registerNotify) ||
                        "event_key_refresh_daysummary_list".equals(registerNotify))) {
            needsReload = true;
            monthCalendar.setDateTime(currentDate);
            ((DaySchedulePresenter) presenter).applyCalendarColors(context);
            ((DaySchedulePresenter) presenter).loadSchedules(context, currentDate, null, needsReload);
        }
    }

    @Subscribe
    public void refresh(EventActionBean actionBean) {
        if (actionBean != null &&
                ("refresh_schedule".equals(actionBean.getAction_key()) ||
                        "refresh_schedule_with_extra".equals(actionBean.getAction_key()) ||
                        "event_key_first_modify_plan".equals(actionBean.getAction_key()))) {
            if (actionBean.getAction_data().containsKey("tododata_bean")) {
                todoData = (TodoData) actionBean.getAction_data().get("tododata_bean");
                addFlag = (boolean) actionBean.getAction_data().get("ADD");
                if (todoData != null) currentDate = new DateTime(todoData.getTodotime()).withTimeAtStartOfDay();
            }
            needsReload = true;
            monthCalendar.setDateTime(currentDate);
            ((DaySchedulePresenter) presenter).applyCalendarColors(context);
            ((DaySchedulePresenter) presenter).loadSchedules(context, currentDate, null, needsReload);
        }
    }

    /**
     * Pairs with the register call in setUpDatas so the bus stops delivering events after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Protected, so a subclass can supply a different presenter, as long as it is a
     * DaySchedulePresenter.
     */
    protected DaySchedulePresenter newPresenter() {
        return new DaySchedulePresenter(this);
    }

    private void toggleFinish(final int position) {
        TodoPlanRepository.getInstance().toggleFinishState(selectedItem, new DateTime(selectedItem.getTodotime()), context)
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCheckResult((UserCheckResultNew) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    public void handleCheckResult(UserCheckResultNew result) {
                        switch (result.getType()) {
                            // For a common result or any unknown type, the state flips between 0
                            // and 1. For example, 0 becomes 1, and any non-zero value such as 1 or
                            // 3 becomes 0.
                            case UserCheckResultNew.TYPE_COMMON:
                            default:
                                EventBus.getDefault().post("refresh_schedule");
                                selectedItem.setFinishstate(selectedItem.getFinishstate() != 0 ? 0 : 1);
                                adapter.notifyItemChanged(position);
                                break;
                            // A child sign result changes nothing locally; only the refresh event
                            // is posted.
                            case UserCheckResultNew.TYPE_SCHEDULE_CHILD_SIGN:
                                EventBus.getDefault().post("refresh_schedule");
                                break;
                            // For a plan sign, the row flips only if the plan reports finished. A
                            // plan with plansubtype "p0" that is now unfinished also has every
                            // child in sonlist reset to 0.
                            case UserCheckResultNew.TYPE_PLAN_SIGN:
                                if (result.isPlanFinish()) {
                                    selectedItem.setFinishstate(selectedItem.getFinishstate() != 0 ? 0 : 1);
                                    adapter.notifyItemChanged(position);
                                    //重置子任务的完成状态,没有子任务的不会进入该循环
                                    if ("p0".equals(selectedItem.getPlansubtype()) && selectedItem.getFinishstate() == 0 && selectedItem.getSonlist() != null && selectedItem.getSonlist().size() > 0) {
                                        for (TodoUnitData Item : selectedItem.getSonlist()) {
                                            Item.setFinishstate(0);
                                        }
                                    }
                                }
                                // When the result carries plan data, a sign dialog shows those
                                // plans for the item's date. Its detail button opens the plan
                                // detail screen with the item's basic plan data and then dismisses
                                // the dialog.
                                HashMap<String, PlanBean> planBeenMap = result.getDatas();
                                if (null != planBeenMap) {
                                    final PlanSignDialog dialog = new PlanSignDialog(context, selectedItem, new DateTime(selectedItem.getTodotime()));
                                    dialog.show();
                                    dialog.setDate(new DateTime(selectedItem.getTodotime()));
                                    dialog.loadImpression();
                                    dialog.setPlans(planBeenMap);
                                    dialog.setDetailClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("plan_data", selectedItem.getPlanBasicData());
                                            startActivity(PlanDetailActivity.class, bundle);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                EventBus.getDefault().post("refresh_schedule");
                                break;
                        }
                    }
                });
    }


    /**
     * Adds each day string from the new schedules once, skipping any already present. It then
     * hands the whole accumulated list to the calendar, not just the new days.
     */
    private void markDayPoints(ArrayList<MultiDaySchedule> temporalData) {
        if (temporalData == null || temporalData.size() == 0) return;
        for (MultiDaySchedule multiDaySchedule : temporalData) {
            if (!pointDays.contains(multiDaySchedule.getDayString()))
                pointDays.add(multiDaySchedule.getDayString());
        }
        monthCalendar.setPointList(pointDays);
    }

    private void showDatePicker() {
        final MonthPickerDialog dialog = new MonthPickerDialog(context);
        dialog.setOnMonthSelectedListener(new MonthPickerDialog.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int year, int month) {
                // A picked month focuses on its 1st at 00:00 and forces a full reload. The footer
                // check below runs right after the load is requested, against whatever the list
                // holds at that moment.
                currentDate = new DateTime(year, month, 1, 0, 0);
                mTitle.setText(year + "年" + month + "月");
                needsReload = true;
                monthCalendar.setDateTime(currentDate);
                ((DaySchedulePresenter) presenter).loadSchedules(context, currentDate, null, needsReload);
                if (!recyclerView.canScrollVertically(1) && monthCalendar.getCalendarAdapter().getCount() - 1 == monthCalendar.getCurrentItem()) {
                    if (!(adapter.getData().get(adapter.getData().size()-1) instanceof DayScheduleFooter)){
                        DayScheduleFooter dayScheduleFooter = new DayScheduleFooter();
                        dayScheduleFooter.setDetail(currentDate);
                        adapter.addData(dayScheduleFooter);

                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Calendar colours are reapplied each time the screen returns to the foreground, in addition
     * to every full reload triggered by events or month swipes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((DaySchedulePresenter) presenter).applyCalendarColors(context);
    }
}

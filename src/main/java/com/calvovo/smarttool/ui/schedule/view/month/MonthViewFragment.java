package com.calvovo.smarttool.ui.schedule.view.month;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.net.SubscriptionHolder;
import com.calvovo.smarttool.AppConfig;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.ReportRequestBuilder;
import com.calvovo.smarttool.database.ErrorLoggingSubscriber;
import com.calvovo.smarttool.database.TodoPlanRepository;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.model.MensesDay;
import com.calvovo.smarttool.model.MensesDayResult;
import com.calvovo.smarttool.model.MonthlyBean;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.main.HomeFragment;
import com.calvovo.smarttool.ui.schedule.view.ScheduleQuadrantPresenter;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.MonthFilterDialog;
import com.calvovo.smarttool.widght.datepicker.MonthPickerDialog;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

public class MonthViewFragment extends ScheduleQuadrantPresenter<MonthViewActivity> implements HomeFragment.HomeSlideCallback {

    /**
     * Number of pager pages: 36, three years of months. getCurrentPageIndex puts the selected
     * month in the middle twelve, indexes 12 to 23.
     */
    public static int monthCount = 12 * 3;

    protected ViewPager calendarPager;

    private ImageView backButton;
    protected ImageView filterButton;
    private View titleBar;
    private TextView titleText;
    protected MonthPagerAdapter monthAdapter;
    protected Dialog filterDialog;
    /*当前的月份偏离年份偏移*/
    protected int currentPosition;
    /**
     * Passed to the adapter through setWeekMode in setUpData.
     */
    protected boolean isExpanded;
    /*指定的日期*/
    private DateTime selectedDate = new DateTime();
    private HashMap<String, RestdayBean> restDayMap;
    private HashMap<String, HolidayBean> holidayMap;
    private HashMap<String, MonthlyBean.TodoBean> todoMap;

    private View guideLayout;
    private View guideText;
    /**
     * Cancelled by refreshData before each reload.
     */
    private Subscription dataSubscription;
    /*当前年份*/
    private int currentYear;
    /**
     * Holds the menses request in flight; a new request or the start of a drag cancels it, so a
     * late reply does not reach a month the user has swiped away from.
     */
    private SubscriptionHolder mensesSubscription;
    /**
     * Lets onHiddenChanged load the title and data only the first time the fragment becomes
     * visible.
     */
    private boolean firstShow = true;

    /**
     * Last state reported by the pager; updateMonthView and refreshMonthView hold back their work
     * until it is idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    protected int generateLayout() {
        return R.layout.fragment_schedule_monthly;
    }

    @Override
    protected void setUpView(View root) {
        calendarPager = (ViewPager) root.findViewById(R.id.vp_calendar_containor);
        titleText = (TextView) root.findViewById(R.id.title_text);
        filterButton = (ImageView) root.findViewById(R.id.iv_filter);
        titleBar = root.findViewById(R.id.rlTitle);
        backButton = (ImageView) root.findViewById(R.id.back_button);
        guideLayout = root.findViewById(R.id.rl_guide2);
        guideText = root.findViewById(R.id.tv_guide2);
        showGuide();
    }

    /**
     * Read and reset by onSlideOpen, which reloads the current month when it is true.
     */
    boolean needsRefresh = false;

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Every setup restarts from today, so when onSlideOpen calls this the calendar jumps back
        // to the current month.
        selectedDate = new DateTime();
        monthAdapter = new MonthPagerAdapter(getActivity(), monthCount, getCurrentPageIndex());
        monthAdapter.setWeekMode(isExpanded);
        // Keeps one page alive on each side of the current one.
        calendarPager.setOffscreenPageLimit(1);
        calendarPager.setAdapter(monthAdapter);
        calendarPager.setCurrentItem(getCurrentPageIndex());
        currentPosition = getCurrentPageIndex();
        currentYear = new DateTime().getYear();
        showTitle(selectedDate);
        setArrowDown();
        // Posted so the load runs after the pager has attached its pages; while no month view
        // exists at currentPosition, loadMonthlyData returns without a request.
        calendarPager.post(new Runnable() {
            @Override
            public void run() {
                loadMonthlyData();
            }
        });
    }

    /**
     * 根据选中日期的月份获取pageIndex
     */
    private int getCurrentPageIndex() {
        DateTime currentTime = selectedDate;
        // Month 1 to 12 becomes 0 to 11, and adding 12 lands in the middle year: March gives 2 +
        // 12 = 14 and December gives 11 + 12 = 23.
        int lastPosition = currentTime.getMonthOfYear() - 1;
        lastPosition += 12;
        return lastPosition;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) return;
        // On the first show only, and after 500 ms, updateTitleForPage sets the title and loads
        // the month at currentPosition; later shows do nothing here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstShow) {
                    updateTitleForPage(currentPosition);
                    firstShow = false;
                }
            }
        }, 500);

    }

    @Override
    protected void setListenner() {
        EventBus.getDefault().register(this);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(getContext(), "month_select_bt", "单击顶部选择月份");
                showMonthPicker();
            }
        });
        calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPage = 1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The new page is adopted only once its month view exists; otherwise
                // currentPosition keeps the old index and nothing is loaded.
                if (monthAdapter != null && monthAdapter.getMonthView(position) != null) {
                    currentPosition = position;
                    updateTitleForPage(position);
                    // Clears any open day row on the page that is now current.
                    monthAdapter.getMonthView(position).resetSelection();
                    lastPage = position;
                }
                BehaviorTracker.trackSlide(getContext(), "month_select_slide", "左右滑动切换月份");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // A new drag cancels the pending menses request, which belongs to the month being
                // left.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (mensesSubscription != null) {
                        mensesSubscription.unsubscribe();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    protected void showFilterDialog() {
        // The dialog is created on first use and reused afterwards.
        if (filterDialog == null) {
            filterDialog = new MonthFilterDialog(getActivity());
        }
        filterDialog.show();
    }

    public void setArrowDown() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down_edit_nav_nor, 0);
    }

    public void setArrowUp() {
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up_edit_nav_nor, 0);
    }

    private void refreshData(final String yearMonthStr) {
        // The month that gets reloaded comes from currentPosition through loadMonthlyData, not
        // from yearMonthStr.
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        loadMonthlyData();

    }

    /**
     * 加载月度日程相关的数据
     */
    protected boolean loadMonthlyData() {
        // Returns true when no view exists yet and no request is made, and false once a request
        // has started.
        final MonthlyCalendarView monthView = monthAdapter.getMonthView(currentPosition);
        if (monthView == null) {
            //防止monthView没有创建导致下面访问到空指针
            return true;
        }
        final DateTime nowDateTime = monthView.getNowDateTime();
        // Taps stay disabled until the monthly result arrives, so no day row opens before the data
        // is there.
        monthAdapter.getMonthView(currentPosition).setCanClick(false);
        // The month to query is identified by the view's own date in milliseconds.
        TodoPlanRepository.getInstance().queryMonthly(nowDateTime.getMillis())
                .subscribe(new ErrorLoggingSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        onMonthlyData((MonthlyBean) data);
                    }

                    public void onMonthlyData(MonthlyBean monthlyBean) {
                        // Uses currentPosition and the pager's current item as they are when the
                        // result arrives.
                        monthAdapter.getMonthView(currentPosition).setCanClick(true);
                        updateMonthView(nowDateTime, monthlyBean, calendarPager.getCurrentItem());
                        // The menses request follows the monthly result and writes into this same
                        // monthView.
                        loadMensesData(nowDateTime, monthView);
                    }
                });
        return false;
    }

    protected void loadMensesData(final DateTime date, final MonthlyCalendarView monthView) {
        // Menses data is requested only while the month view is set to show menses days (bigauntview).
        if (!AppConfig.loggedIn) {
            return;
        }

        // Only one menses request is kept; an earlier one is cancelled before the next starts.
        if (mensesSubscription != null) {
            mensesSubscription.unsubscribe();
        }

        // The yearmonth parameter is the year digits followed by the month string from
        // Utils.padTwoDigits, sent with the action number of ApiCode.MensesMonth.
        Map<String, String> params = ReportRequestBuilder.create().putParam("yearmonth", date.getYear() + Utils.padTwoDigits(date.getMonthOfYear())).setAction(ApiCode.MensesMonth.getNo()).buildParams();
        mensesSubscription = SmartToolApplication.getLoginNetClient().fetchMensesDay(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object data) {
                onMensesResult((BaseNewResult<MensesDayResult>) data);
            }

            @Override
            public void onError(NetErrors.ApiException error) {
                // A failure only dismisses the loading dialog; the view keeps the menses map it
                // had.
                hideLoadingDialog();
            }

            public void onMensesResult(BaseNewResult<MensesDayResult> result) {
                hideLoadingDialog();
                if (result.isSuccessful()) {
                    HashMap<String, MensesDay> mensesDayHashMap = new HashMap<>();
                    List<MensesDay> monthData = result.getData().getResult().getMonthData();
                    for (MensesDay md : monthData) {
                        // Keyed by the day formatted as yyyy-MM-dd, so a later entry for the same
                        // day replaces an earlier one.
                        mensesDayHashMap.put(new DateTime(md.getDaydate()).toString("yyyy-MM-dd"), md);
                    }
                    // Replaces the whole menses map on the view's monthly data, then reloads the
                    // view from it.
                    monthView.getMonthlyData().setMensesDayMap(mensesDayHashMap);
                    refreshMonthView(calendarPager.getCurrentItem());
                }
            }
        });
    }

    protected void refreshMonthView(final int position) {
        // Skipped once position is no longer the pager's current item. While the pager is dragging
        // or settling it retries every 100 ms until idle, then reloads the current view from the
        // data that view already holds.
        if (position != calendarPager.getCurrentItem()) {
            return;
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (monthAdapter.getMonthView(currentPosition) != null) {
                monthAdapter.getMonthView(currentPosition).reload();
            }
        } else {
            calendarPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMonthView(position);
                }
            }, 100);
        }
    }

    protected void updateMonthView(final DateTime date, final MonthlyBean monthlyBean, final int position) {
        // Same waiting rule as refreshMonthView, but binds new monthly data, and bindMonth also
        // resets the view's open row.
        if (position != calendarPager.getCurrentItem()) {
            return;
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            MonthlyCalendarView view = monthAdapter.getMonthView(currentPosition);
            if (view != null) {
                view.bindMonth(date, monthlyBean);
            }
        } else {
            calendarPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateMonthView(date, monthlyBean, position);
                }
            }, 100);
        }
    }

    private void cacheMonthlyMaps(MonthlyBean monthlyBean) {
        if (monthlyBean != null) {
            if (monthlyBean.getRestdaylist() != null) {
                restDayMap = new HashMap<>();
                for (RestdayBean restdayBean : monthlyBean.getRestdaylist()) {
                    restDayMap.put(restdayBean.getDatestr(), restdayBean);
                }
                monthlyBean.setRestdayMap(restDayMap);
            }
            if (monthlyBean.getHolidaylist() != null) {
                holidayMap = new HashMap<>();
                for (HolidayBean holidayBean : monthlyBean.getHolidaylist()) {
                    holidayMap.put(holidayBean.getDateStr(), holidayBean);
                }
                monthlyBean.setHolidayMap(holidayMap);
            }
            if (monthlyBean.getTodolist() != null) {
                todoMap = new HashMap<>();
                for (MonthlyBean.TodoBean todoBean : monthlyBean.getTodolist()) {
                    todoMap.put(todoBean.getDay(), todoBean);
                }
                monthlyBean.setTodoMap(todoMap);
            }
        }
    }

    @Subscribe
    public void update(EventActionBean eventActionBean) {
        if ("refresh_jump_schedule".equals(eventActionBean.getAction_key())
                || "refresh_schedule".equals(eventActionBean.getAction_key())
                || "event_key_login_success".equals(eventActionBean.getAction_key())) {
            if (eventActionBean.getAction_data() != null
                    && eventActionBean.getAction_data().get("ADD") instanceof Boolean
                    && ((boolean) eventActionBean.getAction_data().get("ADD"))
                    && eventActionBean.getAction_data().get("tododata_bean") instanceof TodoData) {
                TodoData addedTodo = (TodoData) eventActionBean.getAction_data().get("tododata_bean");
                if ("s".equals(addedTodo.getTodosubtype())) {
                    final DateTime date = new DateTime(addedTodo.getTodotime());
                    monthAdapter.setCurrentDate(date);//设置当前时间
                    // selectedDate must change before getCurrentPageIndex, since both the centre
                    // offset and currentPosition are taken from it.
                    selectedDate = date;
                    monthAdapter.setCenterOffset(getCurrentPageIndex());
                    monthAdapter.setCurrentDate(date);
                    currentPosition = getCurrentPageIndex();
                    calendarPager.setCurrentItem(currentPosition);
                    showTitle(date);
                    updateTitleForPage(currentPosition);
                    monthAdapter.getMonthView(currentPosition).resetSelection();
                    mUiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final MonthlyCalendarView monthlyCalendarView = monthAdapter.getMonthView(currentPosition);
                            monthlyCalendarView.onItemClick(monthlyCalendarView, monthlyCalendarView.getAdapter().indexOfDate(date), null);
                        }
                    }, 1000);
                    // Skips refreshAll, because updateTitleForPage has already started loading the
                    // new page.
                    return;
                }
            }
            refreshAll();
        } else if ("event_key_show_loading".equals(eventActionBean.getAction_key())) {
            showLoadingDialog();
        } else if ("event_key_hide_loading".equals(eventActionBean.getAction_key())) {
            hideLoadingDialog();
        } else if ("event_key_month_target_position".equals(eventActionBean.getAction_key())) {
            // These keys only repaint the selected item or the inserted row of the current page,
            // or close that row.
            monthAdapter.getMonthView(currentPosition).refreshCurrentItem();
        } else if ("event_key_month_target_position_open".equals(eventActionBean.getAction_key())) {
            monthAdapter.getMonthView(currentPosition).refreshPendingItem();
        } else if ("event_key_month_target_position_remove".equals(eventActionBean.getAction_key())) {
            monthAdapter.getMonthView(currentPosition).resetSelection();
        }
    }

    @Subscribe
    public void callback(final String event) {
        // Both branches end in refreshCurrentMonth, because refreshAll only delegates to it.
        if ("refresh_quadrant_schedule".equals(event) || "refresh_schedule".equals(event) || "event_key_refresh_month_view".equals(event) ||
                "EVENT_NO_MAIN".equals(event) || "event_key_refresh_week_schedule".equals(event)) {
            refreshAll();
        } else if ("com.calvovo.smarttool.exit".equals(event) ||
                "event_key_login_success".equals(event)) {
            refreshCurrentMonth();
        }
    }

    /**
     * 刷新日程数据
     */
    private void refreshAll() {
        refreshCurrentMonth();
    }

    @Override
    public void onSlideOpen() {
        DateTime nowDay = new DateTime();
        // When the selected month differs from today's month, setUpData rebuilds the adapter
        // around today; otherwise the existing pager is kept.
        if (selectedDate.getYear() != nowDay.getYear() || selectedDate.getMonthOfYear() != nowDay.getMonthOfYear()) {
            setUpData(null);
        } else {
            calendarPager.setCurrentItem(getCurrentPageIndex());
            // The second jump and the title update run only if the first setCurrentItem did not
            // take effect.
            if (calendarPager.getCurrentItem() != getCurrentPageIndex()) {
                calendarPager.setCurrentItem(getCurrentPageIndex());
                showTitle(selectedDate);
            }
            if (needsRefresh) {
                refreshCurrentMonth();
            }
            if (monthAdapter != null && monthAdapter.getMonthView(currentPosition) != null) {
                monthAdapter.getMonthView(currentPosition).resetSelection();
            }
            needsRefresh = false;
        }
    }

    @Override
    public void onSlideClose() {
    }

    @Override
    public void onSlideReset() {
        if (monthAdapter != null && monthAdapter.getMonthView(currentPosition) != null) {
            monthAdapter.getMonthView(currentPosition).resetSelection();
        }
    }

    private void updateTitleForPage(int position) {
        DateTime date;
        if (monthAdapter.getMonthView(position) != null) {
            date = monthAdapter.getMonthView(position).getNowDateTime();
        } else {
            // Falls back to today when no view exists at position.
            date = new DateTime();
        }
        refreshData(date.getYear() + "-" + DateUtils.formatTwoDigits(date.getMonthOfYear()));
        showTitle(monthAdapter.getMonthView(position).getNowDateTime());
    }

    private void refreshCurrentMonth() {
        DateTime date;
        if (monthAdapter.getMonthView(currentPosition) != null) {
            date = monthAdapter.getMonthView(currentPosition).getNowDateTime();
            // Closing the open row before the reload keeps its inserted entry out of the data
            // being rebound.
            monthAdapter.getMonthView(currentPosition).resetSelection();
        } else {
            date = new DateTime();
        }
        refreshData(date.getYear() + "-" + DateUtils.formatTwoDigits(date.getMonthOfYear()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDateBind(DateTime calendarDay) {
        calendarPager.setCurrentItem(getCurrentPageIndex());
    }

    @Override
    public void onDateChanged(DateTime date) {

    }

    private void showTitle(DateTime date) {
        // The month is shown unpadded, so month 3 of year Y reads as Y年3月.
        titleText.setText(date.getYear() + "年" + date.getMonthOfYear() + "月");
    }

    private void showMonthPicker() {
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog(context);
        monthPickerDialog.setOnMonthSelectedListener(new MonthPickerDialog.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(int year, int month) {
                int offset = 0;
                // Any open row on the page being left is closed before the jump.
                monthAdapter.getMonthView(currentPosition).resetSelection();
                DateTime date = new DateTime(year, month, 1, 0, 0);
                DateTime today = new DateTime();
                // Years after the current one are clamped to the current year with offset 12, and
                // years up to 2000 become 2001 with offset -12. For month 5 of a later year,
                // getCurrentPageIndex gives 4 + 12 = 16 and currentPosition becomes 28; for month
                // 5 of an early year it becomes 16 - 12 = 4.
                if (date.getYear() >= today.getYear() + 1) {
                    date = date.withYear(today.getYear());
                    offset = 12;
                } else if (date.getYear() <= 2000) {
                    date = date.withYear(2001);
                    offset = -12;
                }
                monthAdapter.setCurrentDate(date);
                // selectedDate is set before getCurrentPageIndex is used for the centre offset and
                // for currentPosition.
                selectedDate = date;
                monthAdapter.setCenterOffset(getCurrentPageIndex());
                monthAdapter.setCurrentDate(date);
                currentPosition = getCurrentPageIndex() + offset;
                calendarPager.setCurrentItem(currentPosition);
                showTitle(date);
                updateTitleForPage(currentPosition);
            }
        });
        monthPickerDialog.show();
        // The arrow points up while the picker is open and flips back down when it is dismissed.
        monthPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setArrowDown();
            }
        });
        setArrowUp();
    }

    private void showGuide() {
        // The guide shows while the preference flag is true; tapping its text hides it and clears
        // the flag, so it is not shown again.
        if (!UserPrefs.getDefaultInstance().isMonthViewGuide()) {
            return;
        }
        guideLayout.setVisibility(View.VISIBLE);
        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                UserPrefs.getDefaultInstance().setMonthViewGuide(false);
            }
        });
    }
}

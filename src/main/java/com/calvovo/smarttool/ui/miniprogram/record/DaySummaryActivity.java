/*
 * Shows a user's day-summary records either as a paged list or, when the calendar panel is open,
 * as the records of one selected day, with a month calendar that marks record days and festivals.
 * RecordPresenter does the loading and calls back into showDaySummaryList, showDaySearchResult,
 * showMonthSummary and showFestivals, which fill the adapter or the calendar. The visibility of
 * calendarLinear decides the mode: when it is visible, reloads go through loadDaySearch for the
 * selected date; otherwise records is cleared and refresh is set so the list restarts at its first
 * page. EventBus events for added or deleted records trigger the same mode-dependent reload, so
 * the activity registers in setUpDatas and unregisters in onDestroy.
 */
package com.calvovo.smarttool.ui.miniprogram.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.base.mvp.BaseMvpActivity;
import com.calvovo.library.base.mvp.BasePresenter;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordOutBean;
import com.calvovo.smarttool.model.ResultData;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.ui.html.LoadUrlActivity;
import com.calvovo.smarttool.ui.miniprogram.record.addrecord.RecordAddActivity;
import com.calvovo.smarttool.ui.miniprogram.record.recorddetail.RecordAddDetailActivity;
import com.calvovo.smarttool.ui.miniprogram.record.search.RecordSearchActivity;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.widght.PlanDetailGuideDialog;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.calendar.NCalendar;
import com.necer.ncalendar.model.festival.FestivalBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.squarecalender.SquareMonthCalendar;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DaySummaryActivity extends BaseMvpActivity implements RecordContract.View2 {
    /**
     * The day whose records are shown in calendar mode; it starts as now, is replaced by a passed
     * select_time or by a day click, and is turned into a year-month-day string with zero-padded
     * month and day for loadDaySearch.
     */
    private DateTime date = new DateTime();
    /**
     * When true, the next non-empty page replaces the adapter's data instead of being appended; it
     * is set together with records = null whenever the list is restarted, and cleared only after a
     * non-empty page arrives.
     */
    private boolean refresh = false;
    /**
     * Both flags are read and then cleared by the calendar's page-change handler, so that its
     * first call and the calls caused by the arrow buttons are not tracked as a swipe.
     */
    private boolean initialLoad = true;//是否是初次加载数据
    private boolean monthChangedByArrow = false;//是否是通过左右箭头切换的月份
    private ImageView backButton;
    private TextView leftText;
    private TextView titleText;
    private ImageView rightButton;
    private ImageView rightButton2;
    private ImageView noticeClose;
    private LinearLayout noticeLinear;
    private LinearLayout calendarLinear;
    private RelativeLayout titleView;
    private FrameLayout lastLayout;
    private FrameLayout nextLayout;
    private TextView monthTitle;
    private TextView week1;
    private TextView week2;
    private TextView week3;
    private TextView week4;
    private TextView week5;
    private TextView week6;
    private TextView week7;
    /**
     * Last page returned by showDaySummaryList; it is handed back to loadRecordList to fetch the
     * following page, and null asks for the first page.
     */
    private ResultList<RecordBean> records;
    private RecordSummaryAdapter recordAdapter;
    private PracticalRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SquareMonthCalendar calendar;
    /**
     * Created lazily by the first notice click and reused by both notice listeners afterwards.
     */
    private PlanDetailGuideDialog guideDialog;

    /**
     * The presenter is cast to RecordPresenter everywhere below, so this must keep returning one.
     */
    @Override
    public BasePresenter createPresenter() {
        return createRecordPresenter();
    }

    @Override
    protected int generateLayout() {
        return R.layout.activity_day_summary;
    }

    /**
     * Uses the views bound in setUpViews and creates recordAdapter, which setListenner then uses,
     * so it must run after setUpViews and before setListenner. Registering with EventBus here
     * pairs with the unregister in onDestroy.
     */
    @Override
    protected void setUpDatas() {
        EventBus.getDefault().register(this);
        // The title starts at the current month whatever select_time holds; the calendar's change
        // listener rewrites it when the shown month changes.
        monthTitle.setText(new DateTime().getYear() + "年" + new DateTime().getMonthOfYear() + "月");
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; rows arrive through showDaySummaryList or showDaySearchResult.
        recordAdapter = new RecordSummaryAdapter(null, this);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.showLoadingView();
        Bundle bundle = getIntent().getExtras();
        // With a select_time extra the screen opens straight in calendar mode on that day,
        // normalised to the start of the day; without it the paged list loads.
        if (bundle != null && bundle.containsKey("select_time")) {
            long timeMillis = bundle.getLong("select_time");
            date = new DateTime(timeMillis).withTimeAtStartOfDay();
            // The work is delayed by 300 ms because calendarLinear's height is 0 until it has been
            // laid out, and the list's top margin is set to that height so the list sits below the
            // calendar.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                    layoutParams.topMargin = calendarLinear.getHeight();
                    calendarLinear.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutParams(layoutParams);
                    ((RecordPresenter) presenter).loadDaySearch(date.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(date.getMonthOfYear()) + "-" + TimeUtils.padTwoDigitsWithZero(date.getDayOfMonth()));
                    // Moves the calendar to the chosen day after that day's records have been
                    // requested.
                    calendar.setDateTime(date);
                }
            }, 300);
        } else {
            // The notice banner is shown only in list mode and only while the stored flag is set;
            // closing the notice clears that flag.
            if (UserPrefs.getDefaultInstance().isDaySummaryIsShowFinish()) {
                noticeLinear.setVisibility(View.VISIBLE);
            } else {
                noticeLinear.setVisibility(View.GONE);
            }
            ((RecordPresenter) presenter).loadRecordList(records, recyclerView);
        }
    }

    @Override
    protected void setUpViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        leftText = (TextView) findViewById(R.id.left_text);
        titleText = (TextView) findViewById(R.id.title_text);
        rightButton = (ImageView) findViewById(R.id.right_button);
        rightButton2 = (ImageView) findViewById(R.id.right_button2);
        calendarLinear = (LinearLayout) findViewById(R.id.calender_linear);
        titleView = (RelativeLayout) findViewById(R.id.rl_title_view);
        lastLayout = (FrameLayout) findViewById(R.id.fl_last);
        nextLayout = (FrameLayout) findViewById(R.id.fl_next);
        monthTitle = (TextView) findViewById(R.id.tv_title);
        week1 = (TextView) findViewById(R.id.tv_week_1);
        week2 = (TextView) findViewById(R.id.tv_week_2);
        week3 = (TextView) findViewById(R.id.tv_week_3);
        week4 = (TextView) findViewById(R.id.tv_week_4);
        week5 = (TextView) findViewById(R.id.tv_week_5);
        week6 = (TextView) findViewById(R.id.tv_week_6);
        week7 = (TextView) findViewById(R.id.tv_week_7);
        noticeClose = (ImageView) findViewById(R.id.notice_close);
        noticeLinear = (LinearLayout) findViewById(R.id.notice_linear);
        calendar = (SquareMonthCalendar) findViewById(R.id.wc_calendar);
        recyclerView = (PracticalRecyclerView) findViewById(R.id.recycle_daysummary);
    }

    @Override
    protected void setListenner() {
        rightButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BehaviorTracker.trackClick(context, "applets_diary_search_bt", "单击日总结“搜索”");
                startActivitywithnoBundle(RecordSearchActivity.class);
            }
        });
        //月历显示
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag passed is true when the calendar is currently hidden, that is when the
                // panel is being opened; the callback then reloads for the new mode, a day search
                // for date in month view and otherwise a restart of the paged list.
                BehaviorTracker.trackClick(context, "applets_diary_month_view_bt", "单击”月历“");
                ((RecordPresenter) presenter).toggleSummaryPanel(calendarLinear, recyclerView, calendarLinear.getVisibility() == View.INVISIBLE, new NCalendar.OnCalendarStateChangedListener() {
                    @Override
                    public void onCalendarStateChanged(boolean isMonthView) {
                        if (isMonthView) {
                            ((RecordPresenter) presenter).loadDaySearch(date.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(date.getMonthOfYear()) + "-" + TimeUtils.padTwoDigitsWithZero(date.getDayOfMonth()));
                        } else {
                            records = null;
                            refresh = true;
                            ((RecordPresenter) presenter).loadRecordList(records, recyclerView);
                        }
                    }

                    @Override
                    public void onBounceRelease(boolean isBounceRelease) {

                    }
                });
            }
        });
        // Passing the last page lets the presenter request the next one, and the result is
        // appended because refresh is false at this point unless a restart is still pending.
        recyclerView.setLoadMoreListener(new PracticalRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                BehaviorTracker.trackClick(context, "applets_dairy_slide", "上滑“加载更多”");
                ((RecordPresenter) presenter).loadRecordList(records, recyclerView);
            }
        });

        lastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before paging so the page-change handler skips swipe tracking for the change
                // this click causes.
                monthChangedByArrow = true;
                BehaviorTracker.trackClick(context, "applets_diary_month_view_change_month_bt", "点击箭头切换月份");
                calendar.toLastPager();
            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.toNextPager();
                monthChangedByArrow = true;
                BehaviorTracker.trackClick(context, "applets_diary_month_view_change_month_bt", "点击箭头切换月份");
            }
        });
        calendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onDateChanged(DateTime calendarDate, boolean isDayClick) {
                monthTitle.setText(calendarDate.getYear() + "年" + calendarDate.getMonthOfYear() + "月");
            }
        });
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecordBean dataBean = recordAdapter.getItem(position);
                // Both fake branches open a new screen with the bean's data; for the year type its
                // content is used as the URL and its remark as the page title, and other types
                // open the add page with the bean itself.
                if (dataBean.isFake()) {
                    //如果取出来是年度总结 则使用webview打开
                    if ("year".equals(dataBean.getSummarytype())) {
                        Intent intent = new Intent(DaySummaryActivity.this.context, LoadUrlActivity.class);
                        intent.putExtra("url", dataBean.getContent());
                        intent.putExtra("title", dataBean.getRemark());
                        DaySummaryActivity.this.startActivity(intent);
                    } else {                       //否则启动添加总结页面 并且添加总结
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("record_bean", dataBean);
                        startActivity(RecordAddActivity.class, bundle);
                    }
                    if ("week".equals(dataBean.getSummarytype())) {
                        BehaviorTracker.trackClick(context, "applets_dairy_week_bt", "单击“周总结”");
                    } else if ("month".equals(dataBean.getSummarytype())) {
                        BehaviorTracker.trackClick(context, "applets_dairy_month_bt", "单击“月总结”");
                    }
                    // This add event is tracked for every fake item, year items included, on top
                    // of the week or month event.
                    BehaviorTracker.trackClick(context, "applets_diary_add_bt", "日总结首页，单击”添加日总结“");
                } else {                    //否则为日总结  启动日总结详情页面
                    BehaviorTracker.trackClick(context, "applets_dairy_details_bt", "单击“查看日总结详情”");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("record_bean", dataBean);
                    startActivity(RecordAddDetailActivity.class, bundle);
                }
            }
        });

        // Handles both day clicks and page changes of the calendar, and keeps the month title in
        // step with either.
        calendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onDateChanged(DateTime calendarDate, boolean isDayClick) {
                monthTitle.setText(calendarDate.getYear() + "年" + calendarDate.getMonthOfYear() + "月");
                // A day click makes that day the selected date and loads only its records, so
                // later add or delete reloads also target this day.
                if (isDayClick) {
                    BehaviorTracker.trackClick(context, "applets_diary_month_view_change_day_bt", "单击切换”其他日期“");
                    date = calendarDate;
                    ((RecordPresenter) presenter).loadDaySearch(calendarDate.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(calendarDate.getMonthOfYear()) + "-" + TimeUtils.padTwoDigitsWithZero(calendarDate.getDayOfMonth()));
                } else {
                    if (!initialLoad && !monthChangedByArrow) {//不是初次加载数据
                        BehaviorTracker.trackClick(context, "applets_diary_month_view_change_month_slide", "左右滑动切换月份");
                    }
                    // Both flags are cleared on every page change, so an arrow click suppresses
                    // tracking for the next page change only, and only the first change counts as
                    // the initial load.
                    monthChangedByArrow = false;
                    // Months are requested as year-month with a zero-padded month; the record
                    // markers and the festival data come back through showMonthSummary and
                    // showFestivals.
                    initialLoad = false;
                    ((RecordPresenter) presenter).loadRecordsByMonth(calendarDate.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(calendarDate.getMonthOfYear()));
                    ((RecordPresenter) presenter).loadFestivalsByMonth(calendarDate.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(calendarDate.getMonthOfYear()));
                }
            }
        });

        noticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the guide has been acknowledged, the close button shows the guide instead
                // of closing; only after confirmation does it hide the notice and clear the stored
                // flag, so the notice stays hidden on later launches.
                if (!UserPrefs.getDefaultInstance().isDaySummaryDialogIfKnow()) {
                    if (guideDialog == null) {
                        guideDialog = new PlanDetailGuideDialog(context);
                    }
                    // The image and the confirm listener are set after show on the shared dialog,
                    // so each click resets the image its own listener wants.
                    guideDialog.show();
                    guideDialog.setTopImageResource(R.drawable.guide_home_list);
                    guideDialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserPrefs.getDefaultInstance().setDaySummaryDialogIfKnow(true);
                            guideDialog.dismiss();
                        }
                    });
                } else {
                    UserPrefs.getDefaultInstance().setDaySummaryIsShowFinish(false);
                    noticeLinear.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the notice body shows the same dialog with the day-note image whether or not the
        // guide has been acknowledged.
        noticeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialog == null) {
                    guideDialog = new PlanDetailGuideDialog(DaySummaryActivity.this.context);
                }
                guideDialog.show();
                guideDialog.setTopImageResource(R.drawable.guide_daynote);
                guideDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPrefs.getDefaultInstance().setDaySummaryDialogIfKnow(true);
                        guideDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Called by createPresenter; the presenter receives this activity as its view and reports
     * results through the show methods below.
     */
    public RecordPresenter createRecordPresenter() {
        return new RecordPresenter(this);
    }

    /**
     * 显示日总结列表
     */
    @Override
    public void showDaySummaryList(BaseNewResult<BaseResultList<String, RecordBean>> iListBaseNewResult) {
        // Any missing level of the response is ignored, leaving the list, records and refresh as
        // they were.
        if (iListBaseNewResult == null || iListBaseNewResult.getData() == null || iListBaseNewResult.getData().getResult() == null) {
            return;
        }
        // records now holds this page even when it has no rows, so the next load-more asks for the
        // page after it.
        records = iListBaseNewResult.getData().getResult().getPage();
        // An empty page changes nothing on screen and leaves refresh set, so the next non-empty
        // page still replaces the data.
        if (records.getRows() != null && records.getRows().size() > 0) {
            List<RecordBean> recordBeanList = records.getRows();
            recyclerView.showContentView();
            if (refresh) {
                // Replacing the data here is what makes a restart drop the old rows instead of
                // appending to them.
                recordAdapter.setNewData(recordBeanList);
                refresh = false;
            } else {
                recordAdapter.addData((Collection) recordBeanList);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted on the EventBus when a record has been added; it reloads in the current mode, the
     * selected day if the calendar is open, otherwise the list from its first page.
     */
    @Subscribe
    public void addRecordSuccess(RecordBean addrecordBean) {
        if (calendarLinear.getVisibility() == View.VISIBLE) {
            ((RecordPresenter) presenter).loadDaySearch(date.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(date.getMonthOfYear()) + "-" + TimeUtils.padTwoDigitsWithZero(date.getDayOfMonth()));
        } else {
            records = null;
            refresh = true;
            ((RecordPresenter) presenter).loadRecordList(records, recyclerView);
        }
    }

    /**
     * Any String posted on the bus reaches this method; only delete_record_bean causes a reload,
     * done the same way as after an add.
     */
    @Subscribe
    public void deleteRecordSuccess(String flag) {
        if ("delete_record_bean".equals(flag)) {
            if (calendarLinear.getVisibility() == View.VISIBLE) {
                ((RecordPresenter) presenter).loadDaySearch(date.getYear() + "-" + TimeUtils.padTwoDigitsWithZero(date.getMonthOfYear()) + "-" + TimeUtils.padTwoDigitsWithZero(date.getDayOfMonth()));
            } else {
                records = null;
                refresh = true;
                ((RecordPresenter) presenter).loadRecordList(records, recyclerView);
            }
        }
    }

    @Override
    public void showMonthSummary(BaseNewResult<RecordOutBean> recordListBaseNewResult) {
        if (recordListBaseNewResult == null) {
            return;
        }

        // The month's getMonthday list is handed to the calendar as its marker points; a missing
        // payload leaves the current markers in place.
        if (recordListBaseNewResult.getData() != null && recordListBaseNewResult.getData().getResult() != null) {
            calendar.setPointList(recordListBaseNewResult.getData().getResult().getMonthday());
        }

    }

    @Override
    public void showDaySearchResult(BaseNewResult<List<RecordBean>> recordListBaseNewResult) {
        if (recordListBaseNewResult == null
                || recordListBaseNewResult.getData() == null) {
            return;
        }
        List<RecordBean> result = recordListBaseNewResult.getData().getResult();
        // Day results replace the whole adapter with no paging; an empty list clears it, and a
        // null one leaves it as it was.
        if (result != null) {
            recyclerView.showContentView();
            recordAdapter.setNewData(result);
        }
    }

    @Override
    public void showFestivals(BaseNewResult<FestivalBean> festivalBeanBaseNewResult) {
        ResultData<FestivalBean> festivalBeanResultData = festivalBeanBaseNewResult.getData();
        if (festivalBeanResultData != null) {
            FestivalBean festivalBean = festivalBeanResultData.getResult();
            if (festivalBean != null) {
                // Holidays are keyed by their date string so the calendar can look them up per
                // day; with duplicate date strings the last one in the list wins.
                HashMap<String, HolidayBean> map = new HashMap<>();
                for (HolidayBean holidayBean : festivalBean.getHolidaylist()) {
                    map.put(holidayBean.getDateStr(), holidayBean);
                }
                calendar.setHolidayList(map);
            }
        }
    }
}

/*
 * Shows a month calendar whose holiday and rest-day marks are fetched from the server per month,
 * and below it a list of history entries for the selected day. The start date comes from the
 * "calendar_date" extra in milliseconds, or is today when there are no extras. Tapping a day,
 * picking a date from the title or opening the screen sets selectedDate and reloads the list.
 * Month swipes, and week swipes into a new month, reload the marks. Both requests show the loading
 * dialog and hide it on success and on failure.
 */
package com.calvovo.smarttool.ui.miniprogram.calendar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.practicalrecyclerview.AbstractViewHolder;
import com.calvovo.library.practicalrecyclerview.ItemType;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BasePullData;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.model.FestivalDetailBean;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog;
import com.necer.ncalendar.custom.CustomNCalendar;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.listener.OnCalendarChangedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class ParticularCalendraActivity extends BaseActivity implements View.OnClickListener,
        AbstractViewHolder.OnItemClickListener, OnCalendarChangedListener {

    private FrameLayout backLayout;
    private TextView titleText;
    private CustomNCalendar calendar;
    private RecyclerView recyclerView;
    private FestivalDetailAdapter adapter;
    /**
     * Month last seen by the calendar, used by onWeekDateChanged to skip reloads within one month.
     * It starts at 0, which no month equals, so the first week change that is not a tap always
     * reloads.
     */
    private int currentMonth;
    private DatePickerDialog datePicker;
    /**
     * Read when a history response arrives, not when the request is sent, so the list header
     * reflects the selection at response time.
     */
    private DateTime selectedDate = new DateTime();

    @Override
    protected int generateLayout() {
        return R.layout.activity_particular_calendar;
    }

    @Override
    protected void setUpViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        calendar = (CustomNCalendar) findViewById(R.id.calendar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_particular);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FestivalDetailAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpDatas() {
        DateTime targetDate = new DateTime();
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            // getLong yields 0 when "calendar_date" is absent from the extras, and that 0 is
            // passed to DateTime unchanged.
            long time = data.getLong("calendar_date");
            targetDate = new DateTime(time);
        }
        calendar.setDate(targetDate);
        // The opened day is the selected one, whose history the list shows, as a tapped day's.
        selectedDate = targetDate;
        loadHistoryOfDate(targetDate);
        // The title is the year number, 年, the month number unpadded and 月; the picker path pads
        // the month instead.
        titleText.setText(targetDate.getYear() + "年" + targetDate.getMonthOfYear() + "月");
        loadMonthHolidays(targetDate.getYear() + "-" + TimeUtils.padTwoDigits(targetDate.getMonthOfYear()));
    }

    @Override
    protected void setListenner() {
        backLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        calendar.setOnCalendarChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the title opens the month picker and records a tracking click
        // event.
        switch (v.getId()) {
            case R.id.tv_title:
                showDatePicker();
                BehaviorTracker.trackClick(context, "applets_calendar_select_month_bt", "点击顶部时间弹窗选择月份");
                break;
            case R.id.fl_back:
                finish();
                break;
        }
    }

    @Override
    public void onMonthDateChanged(DateTime calendarDate, boolean isClick) {
        titleText.setText(calendarDate.getYear() + "年" + calendarDate.getMonthOfYear() + "月");
        currentMonth = calendarDate.getMonthOfYear();
        // A click loads history for that day. Any other change reloads holidays on every call,
        // without the month check that onWeekDateChanged uses.
        if (isClick) {
            selectedDate = calendarDate;
            loadHistoryOfDate(calendarDate);
        } else {
            loadMonthHolidays(calendarDate.getYear() + "-" + TimeUtils.padTwoDigits(calendarDate.getMonthOfYear()));
            BehaviorTracker.trackClick(context, "applets_calendar_select_month_slide", "日历区域“滑动”选择月份");
        }
    }

    /**
     * Week-view counterpart of onMonthDateChanged: a tap loads history, and a swipe reloads
     * holidays only when the month differs from currentMonth, so a swipe from a March week into an
     * April week reloads while one inside March does not.
     */
    @Override
    public void onWeekDateChanged(DateTime calendarDate, boolean isClick) {
        titleText.setText(calendarDate.getYear() + "年" + calendarDate.getMonthOfYear() + "月");
        if (isClick) {
            selectedDate = calendarDate;
            loadHistoryOfDate(calendarDate);
        } else {
            if (currentMonth != calendarDate.getMonthOfYear()) {
                currentMonth = calendarDate.getMonthOfYear();
                loadMonthHolidays(calendarDate.getYear() + "-" + TimeUtils.padTwoDigits(calendarDate.getMonthOfYear()));
            }
        }
    }

    /**
     * Asks the server for one month's holiday and rest-day lists, sending a JSON object with a
     * "month" key under the QueryCaldendarDataByMonth code. A failed call hides the dialog and
     * toasts the error, and an unsuccessful or empty reply leaves the calendar marks as they were.
     */
    private void loadMonthHolidays(String month) {
        showLoadingDialog();
        HashMap map = new HashMap();
        map.put("month", month);
        Map<String, String> params = RequestParams.buildParams(ApiCode.QueryCaldendarDataByMonth.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().pullBaseData(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                hideLoadingDialog();
                ToastUtils.showShortToast(ex.getMessage());
            }

            public void handleResult(BaseNewResult<BasePullData> result) {
                hideLoadingDialog();
                if (result != null && result.isSuccessful() && result.getData() != null && result.getData().getResult() != null) {
                    HashMap<String, HolidayBean> holidayMap = new HashMap<>();
                    HashMap<String, RestdayBean> restdayMap = new HashMap<>();
                    List<HolidayBean> holidaylist = result.getData().getResult().getHolidaylist();
                    List<RestdayBean> restdaylist = result.getData().getResult().getRestdaylist();
                    // 节日与补班转化为Map
                    if (holidaylist != null && holidaylist.size() > 0) {
                        for (HolidayBean bean : holidaylist) {
                            // Entries are keyed by their date string, so of two entries with the
                            // same date the later one stays in the map.
                            holidayMap.put(bean.getDateStr(), bean);
                        }
                    }
                    if (restdaylist != null && restdaylist.size() > 0) {
                        for (RestdayBean bean : restdaylist) {
                            restdayMap.put(bean.getDatestr(), bean);
                        }
                    }

                    // Both maps are handed over together, even when one or both lists were empty.
                    calendar.setHolidays(holidayMap, restdayMap);
                }
            }
        });
    }

    /**
     * Loads history entries for the date's month and day, two padded numbers with no year, so the
     * same list comes back for that calendar day in any year. Errors only hide the loading dialog,
     * and a good reply replaces the whole list through clear and addAll.
     */
    private void loadHistoryOfDate(DateTime date) {
        showLoadingDialog();
        String dateStr = TimeUtils.padTwoDigits(date.getMonthOfYear()) + TimeUtils.padTwoDigits(date.getDayOfMonth());
        HashMap map = new HashMap();
        map.put("date", dateStr);
        Map<String, String> params = RequestParams.buildParams(ApiCode.QueryTodayInHistory.getNo(), JsonUtils.getInstance().getConverter().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().pullBaseData(params).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseNewResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                hideLoadingDialog();
            }

            public void handleResult(BaseNewResult<BasePullData> result) {
                hideLoadingDialog();
                if (result != null && result.isSuccessful() && result.getData() != null && result.getData().getResult() != null) {
                    List<FestivalDetailBean> histories = result.getData().getResult().getHistorylist();
                    // The chosen date rides on the first entry, which FestivalDetailViewHolder
                    // reads to fill its header at position 0.
                    histories.get(0).setChooseDate(selectedDate);
                    adapter.clear();
                    adapter.addAll(histories);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, ItemType item) {

    }

    /**
     * Builds a new picker dialog on each call, anchored at the bottom. A picked day moves the
     * calendar to that day, sets the title with a zero-padded month and reloads the history list.
     */
    public void showDatePicker() {

        datePicker = new DatePickerDialog.DatePickerBuilder(this)
                .setGravity(Gravity.BOTTOM)
                .setTitle("选择时间")
                .setListener(new DatePickerDialog.DatePickedListener() {
                    @Override
                    public void onDatePicked(DatePickerBean bean) {
                        datePicker.dismiss();
                        // Starts from now, replaces the date, then drops the time so the day
                        // begins at midnight in the default zone.
                        DateTime date = new DateTime().withDate(bean.getYear(), bean.getMonth(), bean.getDay()).withTimeAtStartOfDay();
                        calendar.setDate(date);
                        titleText.setText(bean.getYear() + "年" + DateUtils.padZero(bean.getMonth()) + "月");
                        // The picked day is the selected one, whose date the history list's header shows.
                        selectedDate = date;
                        loadHistoryOfDate(date);
                    }
                })
                .build();
        datePicker.show();
    }


}

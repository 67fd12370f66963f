/*
 * Shows one week as seven day cells and tracks a selected date. Each cell is coloured by whether
 * it is selected, whether it is today, its weekend position and schedule data loaded from the
 * server. Construction inflates the cells, fills the week that contains today and requests that
 * week's schedule. todayIndex holds the column of the selected cell. shiftWeek moves it by a step,
 * rebuilds the week through setDateTimeList when it leaves columns 0..6, then recolours the cells
 * and reports the selection to OnWeekDayListener. Each week build calls loadWeekSchedule, whose
 * response reaches setWeekScheduleDatas and marks scheduled days. dateTimes, weekScheduleBeans and
 * selectedDate are state that all these methods read and write.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.library.util.LogUtils;
import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.WeekScheduleOutBean;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.Utils;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekView extends FrameLayout {

    private Context context;
    private TextView tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday;
    /**
     * Column 0..6 of the selected cell. It starts at -1; refreshWeekDays sets it to today's
     * column, and shiftWeek then moves it to whichever column is selected.
     */
    private int todayIndex = -1;
    private List<TextView> dayViews;
    /**
     * The seven dates shown, in column order. refreshWeekDays and setDateTimeList replace the
     * whole list.
     */
    private List<DateTime> dateTimes;
    /**
     * Starts at the construction time, time of day included, so the first schedule request is for
     * today's date.
     */
    private DateTime selectedDate = new DateTime();
    private OnWeekDayListener listener;
    /**
     * Schedule entries for the shown week, indexed by column. shiftWeek uses them only when
     * exactly seven are held, and setDateTimeList empties them until the next response.
     */
    private ArrayList<WeekScheduleOutBean.WeekScheduleBean> weekScheduleBeans = new ArrayList<>();

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews must run first so the seven cells exist when setDayClickListeners attaches to
     * them.
     */
    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bindViews();
        setDayClickListeners();
    }

    private void bindViews() {
        inflate(context, R.layout.layout_dayview_weekday, this);
        tvMonday = (TextView) findViewById(R.id.day01);
        tvTuesday = (TextView) findViewById(R.id.day02);
        tvWednesday = (TextView) findViewById(R.id.day03);
        tvThursday = (TextView) findViewById(R.id.day04);
        tvFriday = (TextView) findViewById(R.id.day05);
        tvSaturday = (TextView) findViewById(R.id.day06);
        tvSunday = (TextView) findViewById(R.id.day07);
        dayViews = new ArrayList<>();
        dayViews.add(tvMonday);
        dayViews.add(tvTuesday);
        dayViews.add(tvWednesday);
        dayViews.add(tvThursday);
        dayViews.add(tvFriday);
        dayViews.add(tvSaturday);
        dayViews.add(tvSunday);
        // Builds the initial week and starts the first schedule request while the view is being
        // constructed.
        refreshWeekDays();
    }

    /**
     * 获取显示的日期
     *
     * @return
     */
    public DateTime getDateTime() {
        // Returns the construction time until a shift happens; after that it returns a
        // start-of-day date taken from dateTimes.
        return selectedDate;
    }

    private void setDayClickListeners() {
        // Each cell sets selectedDate to its own date and shifts by its column minus todayIndex,
        // so the step stays inside the current week. With todayIndex 2, clicking column 4 gives
        // step 2 and todayIndex 4. Clicking the selected cell gives step 0, which returns at once
        // and fires no listener.
        tvMonday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(0);
                shiftWeek(0 - todayIndex, true);
            }
        });

        tvTuesday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(1);
                shiftWeek(1 - todayIndex, true);
            }
        });

        tvWednesday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(2);
                shiftWeek(2 - todayIndex, true);
            }
        });

        tvThursday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(3);
                shiftWeek(3 - todayIndex, true);
            }
        });

        tvFriday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(4);
                shiftWeek(4 - todayIndex, true);
            }
        });

        tvSaturday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(5);
                shiftWeek(5 - todayIndex, true);
            }
        });

        tvSunday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = dateTimes.get(6);
                shiftWeek(6 - todayIndex, true);
            }
        });
    }


    /**
     * 刷新周视图
     */
    private void refreshWeekDays() {
        // Always builds the week around today at midnight, ordered by Attrs.firstDayOfWeek. Each
        // column then takes its date from this list by index.
        dateTimes = Utils.getWeekCalendar(new DateTime().withTimeAtStartOfDay(), Attrs.firstDayOfWeek).dateList;
        for (int i = 0; i < dayViews.size(); i++) {
            DateTime date = dateTimes.get(i);
            TextView day = dayViews.get(i);
            // Where Utils.isToday(date) holds, the column shows the marker text with the filled style and
            // becomes todayIndex. Other columns show the day of month.
            if (Utils.isToday(date)){
                todayIndex = i;
                day.setText("今");
                day.setTextColor(getResources().getColor(R.color.white));
                day.setBackgroundResource(R.drawable.shape_blue_fill_360);
                LogUtils.Logger.log("weektime",""+todayIndex);
            }else {
                // Other columns keep their layout colours; only their text changes here.
                day.setText(date.getDayOfMonth()+"");
            }
        }
        // The date is written as year-month-day without zero padding, so month 3 and day 5 give a
        // string ending in -3-5.
        loadWeekSchedule(selectedDate.getYear() + "-" + selectedDate.getMonthOfYear() + "-" + selectedDate.getDayOfMonth());
    }

    /**
     * 移动周日期
     *
     * @param step 移动步长
     */
    public void shiftWeek(int step, boolean isClick) {
        // A zero step changes nothing and notifies no listener.
        if (step == 0) {
            return;
        }
        // tempToday is the target column before wrapping.
        int tempToday = todayIndex + step;
        // Java's % keeps the sign. With todayIndex 1 and step -3, tempToday is -2, and -2 % 7 + 7
        // gives column 5 of the previous week. A multiple of 7 such as -7 lands on column 0.
        if (tempToday <= -1) {
            if (tempToday % 7 == 0) {
                todayIndex = 0;
            } else {
                todayIndex = tempToday % 7 + 7;
            }
            // todayIndex is updated first because setDateTimeList styles that column as selected
            // and takes selectedDate from it.
            setDateTimeList(step);
        } else if (tempToday >= 7) {
            // A target of 9 becomes column 2 of a later week.
            todayIndex = tempToday % 7;
            setDateTimeList(step);
        } else {
            todayIndex = tempToday;
        }

        // Recolours every cell. The selected column gets the filled style. Others get the today
        // outline, grey for columns 0 and 6, or the normal colour, and a schedule entry of type
        // "1" then overrides that with the scheduled style.
        for (int i = 0; i < dayViews.size(); i++) {
            WeekScheduleOutBean.WeekScheduleBean weekScheduleBean;
            // Schedule styling is skipped unless exactly seven entries are held, for example right
            // after setDateTimeList has cleared them and before the response arrives.
            if (weekScheduleBeans == null || weekScheduleBeans.size() != 7){
                weekScheduleBean = null;
            }else {
                weekScheduleBean = weekScheduleBeans.get(i);
            }
            DateTime date = dateTimes.get(i);
            TextView day = dayViews.get(i);

            if (todayIndex == i) {
                selectedDate = date;
                day.setTextColor(getResources().getColor(R.color.white));
                day.setBackgroundResource(R.drawable.shape_blue_fill_360);
                // Fires at most once per shift, only for the selected column, and passes the step,
                // the whole week list and the caller's isClick flag.
                if (listener != null) {
                    listener.onWeekDaySelected(date, step, dateTimes,isClick);
                }
            } else {
                if (Utils.isToday(date)){
                    day.setTextColor(getResources().getColor(R.color.title_color));
                    day.setBackgroundResource(R.drawable.shape_blue_stroke_360);
                }else {
                    // Columns 0 and 6 get the grey style by position alone, whatever
                    // Attrs.firstDayOfWeek is.
                    if(i == 0 || i==6){
                        day.setTextColor(getResources().getColor(R.color._d4d4d4));
                        day.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }else {
                        day.setTextColor(getResources().getColor(R.color.two_text_color));
                        day.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }
                }
                if (weekScheduleBean != null){
                    if ("1".equals(weekScheduleBean.getType())) {
                        day.setBackgroundResource(R.drawable.shape_circle_e7f3ff_fill);
                        day.setTextColor(Color.WHITE);
                    }else {
                        if (Utils.isToday(date)){
                            day.setTextColor(getResources().getColor(R.color.title_color));
                            day.setBackgroundResource(R.drawable.shape_blue_stroke_360);
                        }else {
                            if(i == 0 || i==6){
                                day.setTextColor(getResources().getColor(R.color._d4d4d4));
                                day.setBackgroundColor(getResources().getColor(android.R.color.white));
                            }else {
                                day.setTextColor(getResources().getColor(R.color.two_text_color));
                                day.setBackgroundColor(getResources().getColor(android.R.color.white));
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Matches entries to columns by position, so scheduleDatas must hold at least seven entries in
     * the shown week's order, and a null list throws. Only entries of type "1" change a cell: the
     * selected column keeps the filled style and the others get the scheduled style. All other
     * cells are left as they are.
     */
    public void setWeekScheduleDatas(List<WeekScheduleOutBean.WeekScheduleBean> scheduleDatas) {
        weekScheduleBeans.clear();
        weekScheduleBeans.addAll(scheduleDatas);
        for (int i = 0; i < dayViews.size(); i++) {
            WeekScheduleOutBean.WeekScheduleBean scheduleBean = scheduleDatas.get(i);
            DateTime date = new DateTime(scheduleBean.getDay());
            TextView day = dayViews.get(i);
            if ("1".equals(scheduleBean.getType())) {
                if (todayIndex == i) {
                    day.setTextColor(getResources().getColor(R.color.white));
                    day.setBackgroundResource(R.drawable.shape_blue_fill_360);
                }else {
                    day.setBackgroundResource(R.drawable.shape_circle_e7f3ff_fill);
                    day.setTextColor(Color.WHITE);
                }
            }
        }
    }


    /**
     * 据移动步长设置changed日期集合
     *
     * @param step 移动步长
     */
    public void setDateTimeList(int step) {
        // The new week is the one containing the previous selectedDate moved by step. For example,
        // step -3 from column 1 crosses into the week before.
        dateTimes = Utils.getWeekCalendar(selectedDate.plusDays(step).withTimeAtStartOfDay(), Attrs.firstDayOfWeek).dateList;
        for (int i = 0; i < dayViews.size(); i++) {
            DateTime date = dateTimes.get(i);
            TextView day = dayViews.get(i);

            // The selected column gets the filled style and becomes selectedDate. The checks below
            // skip it so that style is not overwritten, although a today cell still gets its
            // marker text.
            if (todayIndex == i) {
                selectedDate = date ;
                day.setTextColor(getResources().getColor(R.color.white));
                day.setBackgroundResource(R.drawable.shape_blue_fill_360);
            }
            if (Utils.isToday(date)){
                day.setText("今");
                if (todayIndex != i) {
                    day.setTextColor(getResources().getColor(R.color.title_color));
                    day.setBackgroundResource(R.drawable.shape_blue_stroke_360);
                }
                LogUtils.Logger.log("weektime",""+todayIndex);
            }else {
                day.setText(date.getDayOfMonth()+"");
                if (todayIndex != i){
                    if(i == 0 || i==6){
                        day.setTextColor(getResources().getColor(R.color._d4d4d4));
                        day.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }else {
                        day.setTextColor(getResources().getColor(R.color.two_text_color));
                        day.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }
                }
            }
        }
        // Old entries are dropped here so that shiftWeek cannot apply last week's types to the new
        // dates while the request is pending.
        weekScheduleBeans.clear();
        // selectedDate is now the column picked above, which lies in the new week.
        loadWeekSchedule(selectedDate.getYear() + "-" + selectedDate.getMonthOfYear() + "-" + selectedDate.getDayOfMonth());
    }


    /**
     * Sends the day as JSON under the key "day", wrapped by RequestParams with the week schedule
     * API code. The result arrives asynchronously in the subscriber below.
     */
    public void loadWeekSchedule(String day) {
        Map map = new HashMap<>();
        map.put("day", day);
        Map<String, String> maps = RequestParams.buildParams(ApiCode.MainWeekScheduleList.getNo(),
                JsonUtils.getInstance().getGson().toJson(map), null, null);
        SmartToolApplication.getLoginNetClient().fetchWeekSchedule(maps).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // The cast assumes the client emits a BaseResult.
                handleScheduleResult((BaseResult) o);
            }

            @Override
            public void onError(NetErrors.ApiException ex) {
                ToastUtils.showShortToast(ex.getMessage());
            }

            public void handleScheduleResult(BaseResult<WeekScheduleOutBean> result) {
                // A successful result with a body hands its monthday list to setWeekScheduleDatas.
                // A failed one shows the server's description as a toast, and onError shows the
                // exception message instead.
                if (result.isSuccessful()) {
                    if (result != null && result.getResult() != null) {
                        WeekView.this.setWeekScheduleDatas(result.getResult().getMonthday());
                    }
                } else {
                    ToastUtils.showShortToast(result.getResponseDesc());
                }
            }
        });
    }

    /**
     * 设置日期选择监听器
     */
    public void setOnWeekDayListenner(OnWeekDayListener listenner) {
        // Holds one listener only; a new call replaces the old one, and null turns notifications
        // off.
        this.listener = listenner;
    }


    /**
     * The step is the column distance for clicks, or the caller's step for direct shiftWeek calls.
     * dateTimes is the seven-day list currently shown.
     */
    public interface OnWeekDayListener {
        /**
         * 用户选择改变时回调
         *
         * @param date
         * @param step
         */
        void onWeekDaySelected(DateTime date, int step, List<DateTime> dateTimes ,boolean isClick);
    }
}

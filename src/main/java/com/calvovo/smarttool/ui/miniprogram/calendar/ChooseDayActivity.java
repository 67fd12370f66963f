/*
 * Lets the user pick a day on a solar or a lunar month calendar, with only one of the two visible
 * at a time. A tapped day is posted on the default EventBus, and then the activity finishes. The
 * tabs swap the calendars and move the newly shown one to selectedDate, so both calendars share
 * one date. Tapping the month header opens a LunarDatePickerDialog for the current mode. Its
 * confirmed month comes back through onDateSelected, while swipes and taps come back through the
 * two calendar listeners, which rewrite the month and year header.
 */
package com.calvovo.smarttool.ui.miniprogram.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.EventActionBean;
import com.calvovo.smarttool.utils.DateUtils;
import com.necer.ncalendar.listener.OnLunarMonthCalendarChangedListener;
import com.necer.ncalendar.calendar.LunarMonthCalendar;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.squarecalender.SquareMonthCalendar;
import com.necer.ncalendar.utils.LunarCalendarUtils;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class ChooseDayActivity extends BaseActivity implements View.OnClickListener,
        LunarDatePickerDialog.OnDateSelectedListener, OnLunarMonthCalendarChangedListener, OnMonthCalendarChangedListener {

    /**
     * Values of mode, sent to the receiver as "calendar_type"; the picker dialog uses its own
     * codes, 1 for solar and 2 for lunar.
     */
    public static final int MODE_LUNAR = 0;
    public static final int MODE_SOLAR = 1;

    private FrameLayout backLayout;
    private TextView solarTab;
    private TextView lunarTab;
    private ImageView bgImage;
    private LinearLayout monthLayout;
    private TextView monthText;
    private TextView yearText;
    private SquareMonthCalendar solarCalendar;
    private LunarMonthCalendar lunarCalendar;
    private LunarDatePickerDialog solarPicker;
    private LunarDatePickerDialog lunarPicker;

    /**
     * Last date a calendar reported, where a tab switch moves the newly shown calendar; the solar
     * listener stores every change, the lunar one only taps.
     */
    private DateTime selectedDate = new DateTime();
    private int mode = MODE_SOLAR;
    /**
     * The first call to onLunarDateChanged is dropped without touching any state. Only later
     * calls update the header or post a result.
     */
    private boolean skipNextLunarCallback = true;

    @Override
    protected int generateLayout() {
        return R.layout.activity_choose_day;
    }

    @Override
    protected void setUpViews() {
        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        solarTab = (TextView) findViewById(R.id.tv_solar_choose);
        lunarTab = (TextView) findViewById(R.id.tv_lunar_choose);
        bgImage = (ImageView) findViewById(R.id.imv_calendar_bg);
        monthLayout = (LinearLayout) findViewById(R.id.ly_month);
        monthText = (TextView) findViewById(R.id.tv_month);
        yearText = (TextView) findViewById(R.id.tv_year);
        solarCalendar = (SquareMonthCalendar) findViewById(R.id.nc_custom_month_calendar);
        lunarCalendar = (LunarMonthCalendar) findViewById(R.id.nc_lunar_month_calendar);
        solarTab.setSelected(true);
    }

    @Override
    protected void setUpDatas() {
        Calendar todayCal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March yields 2 and the header shows 3.
        updateMonthText(todayCal.get(Calendar.MONTH) + 1);
        int todayYear = todayCal.get(Calendar.YEAR);
        updateYearText(todayYear, todayYear, false);
    }

    @Override
    protected void setListenner() {
        backLayout.setOnClickListener(this);
        solarTab.setOnClickListener(this);
        lunarTab.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        solarCalendar.setOnMonthCalendarChangedListener(this);
        lunarCalendar.setOnLunarMonthCalendarChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            this.finish();
        } else if (v == solarTab) {
            // Repeat taps on the active tab do nothing; only a real switch swaps the views and
            // changes mode.
            if (!solarTab.isSelected()) {
                solarTab.setSelected(true);
                lunarTab.setSelected(false);
                mode = MODE_SOLAR;
                lunarCalendar.setVisibility(View.GONE);
                solarCalendar.setVisibility(View.VISIBLE);
                solarCalendar.setDateTime(selectedDate);
            }
        } else if (v == lunarTab) {
            if (!lunarTab.isSelected()) {
                lunarTab.setSelected(true);
                solarTab.setSelected(false);
                mode = MODE_LUNAR;
                lunarCalendar.setVisibility(View.VISIBLE);
                solarCalendar.setVisibility(View.GONE);
                lunarCalendar.setDateTime(selectedDate);
            }
        } else if (v == monthLayout) {
            // Each mode keeps its own dialog, built on first use and reused afterwards; the
            // isShowing check skips show while it is already visible.
            switch (mode) {
                case MODE_LUNAR:
                    if (lunarPicker == null){
                        lunarPicker = new LunarDatePickerDialog(this, 2, this);
                    }
                    if (!lunarPicker.isShowing()){
                        lunarPicker.show();
                    }
                    break;
                case MODE_SOLAR:
                    if (solarPicker == null){
                        solarPicker = new LunarDatePickerDialog(this, 1, this);
                    }
                    if (!solarPicker.isShowing()){
                        solarPicker.show();
                    }
                    break;
            }
        }
    }

    /**
     * Writes the solar year number with the year suffix, then, only when isLunar is true, the text
     * DateUtils.getGanZhiYear returns for lunarYear. The years are passed apart because a
     * late-January day can still fall in the previous lunar year.
     */
    private void updateYearText(int solarYear, int lunarYear, boolean isLunar) {
        if (yearText != null) {
            String yearStr = DateUtils.getGanZhiYear(lunarYear);
            yearText.setText(solarYear + "年 " + (isLunar ? yearStr : ""));
        }
    }

    private void updateMonthText(int monthInt) {
        if (monthText != null) {
            monthText.setText(String.valueOf(monthInt));
        }
    }

    /**
     * Solar calendar change: a tap posts the result and finishes at once, and any change, tap or
     * swipe, is then stored as selectedDate and shown as a plain month number and solar year.
     */
    @Override
    public void onDateChanged(DateTime date, boolean isClick) {
        if (isClick) {
            postResultAndFinish(date);
            LogUtils.Logger.log("DateTime", date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
        }
        selectedDate = date;
        updateMonthText(date.getMonthOfYear());
        updateYearText(date.getYear(), date.getYear(), false);
    }

    /**
     * Lunar calendar change: only a tap stores the date and posts the result, while every change
     * with a non-null date rewrites the header with the lunar month name and lunar year text.
     */
    @Override
    public void onLunarDateChanged(DateTime date, boolean isClick) {
        if (skipNextLunarCallback) {
            skipNextLunarCallback = false;
        } else {
            if (date != null) {
                if (isClick) {
                    selectedDate = date;
                    postResultAndFinish(date);
                    LogUtils.Logger.log("DateTime", date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
                }
                // Converts the solar day the calendar reports to its lunar date, so the header
                // follows the lunar month, leap flag included.
                Lunar lunar = LunarCalendarUtils.solarToLunar(new Solar(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth()));
                monthText.setText(LunarCalendarUtils.getMonthName(lunar.lunarMonth, lunar.isLeap));
                updateYearText(date.getYear(), lunar.getLunarYear(), true);

                LogUtils.Logger.log("DateTime", date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
            }
        }
    }

    /**
     * Sends mode under "calendar_type" with Solar and Lunar forms of the same day, wrapped in an
     * EventActionBean keyed "choose_calendar_day" under "choose_result", then closes the activity;
     * only subscribers registered on the default EventBus receive it.
     */
    private void postResultAndFinish(DateTime date) {
        Solar solar = new Solar();
        solar.setSolarYear(date.getYear());
        solar.setSolarMonth(date.getMonthOfYear());
        solar.setSolarDay(date.getDayOfMonth());
        Lunar lunar = LunarCalendarUtils.solarToLunar(solar);
        Bundle data = new Bundle();
        data.putInt("calendar_type", mode);
        data.putSerializable("date_time", date);
        data.putSerializable("date_time", solar);
        data.putSerializable("lunar_time", lunar);

        EventActionBean actionBean = new EventActionBean();
        actionBean.setAction_key("choose_calendar_day");
        actionBean.setAction_data("choose_result", data);
        EventBus.getDefault().post(actionBean);
        this.finish();
    }

    /**
     * Picker result, always the first day of the chosen month. Type 1 sets the solar header
     * directly and moves the solar calendar; type 2 only moves the lunar calendar and sets no
     * header text here.
     */
    @Override
    public void onDateSelected(int type, DateTime date) {
        switch (type) {
            case 1:
                yearText.setText(date.getYear() + "年");
                monthText.setText(date.getMonthOfYear() + "");
                solarCalendar.setDateTime(date);
                break;
            case 2:
                lunarCalendar.setDateTime(date);
                break;
        }
    }
}

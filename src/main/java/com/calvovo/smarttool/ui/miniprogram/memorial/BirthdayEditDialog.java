/*
 * Shows a bottom-anchored dialog with three wheels (year, month, day) for picking a birthday in
 * either the solar or the lunar calendar, optionally without a year, and reports the choice to a
 * listener on confirm. onCreate finds the views, restoreDate seeds the wheels from the given
 * Birthday (or from today when there is none), and setListeners wires the text buttons. All three
 * wheels share one set of adapters, which showSolarWheels, showLunarWheels, showWithoutYear and
 * the update methods replace wholesale whenever the calendar, the year visibility or a higher
 * wheel changes; the confirm handler reads whichever adapters are current at that moment. When the
 * year is shown, switching calendars converts the date on the wheels through LunarCalendarUtils,
 * and a lunar leap month is carried as a negative month number.
 */
package com.calvovo.smarttool.ui.miniprogram.memorial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.widght.datepicker.DatePickerBeanListAdapter;
import com.calvovo.smarttool.widght.datepicker.DatePickerDialog;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.utils.LunarCalendarUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * The option fields are read in onCreate, which runs on first show, so the setters affect the
 * layout only if called before the dialog is first shown.
 */
public class BirthdayEditDialog extends Dialog {

    private TextView tipsText;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private DatePickerBeanListAdapter yearAdapter;
    private DatePickerBeanListAdapter monthAdapter;
    private DatePickerBeanListAdapter dayAdapter;
    private TextView solarText;
    private TextView lunarText;
    private TextView confirmButton;
    private TextView ignoreText;
    private TextView centerText;
    private LinearLayout container;

    /**
     * When true, the left text acts as cancel and the container row is hidden in favour of the
     * centre text, so the ignore-year toggle is not offered.
     */
    private boolean cancelOnly = false;

    /**
     * 是否隐藏日期的选择栏
     */
    private boolean hideDay = false;
    private boolean dismissOnPick = false;
    /**
     * Set while the wheels are first built so showSolarWheels and showLunarWheels start from today
     * instead of reading selections from adapters that may be null or belong to the other
     * calendar.
     */
    private boolean updating;
    /**
     * Captured once at construction; it is the default date and the upper end of both year lists.
     */
    private DateTime now = DateTime.now();
    /**
     * May be null; a missing birthday, or one with an empty yinyang, opens as a new entry on
     * today's solar date.
     */
    private Birthday birthday;
    /**
     * Read only when confirm is pressed, after the dialog is dismissed; if it is null, confirm
     * just dismisses.
     */
    private com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog.OnBirthdaySelectedListener confirmListener;
    /**
     * 是否只有取消 没有忽略年份
     */
    private boolean showCancel = false;
    private boolean leapEnabled = false;

    public BirthdayEditDialog(Context context,Birthday birthday) {
        super(context, R.style.loadDialog);
        this.birthday = birthday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because restoreDate and setListeners use the views it looks up,
        // and restoreDate creates the adapters the click handlers read.
        setContentView(R.layout.dialog_birth_edit);
        initViews();
        restoreDate();
        setListeners();
    }

    private void initViews() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);
        dayWheel = (WheelView) findViewById(R.id.wv_choose_day);
        solarText = (TextView) findViewById(R.id.tvNewDate);
        lunarText = (TextView) findViewById(R.id.tvOldDate);
        ignoreText = (TextView) findViewById(R.id.tv_ignore);
        centerText = (TextView) findViewById(R.id.tv_center);
        container = (LinearLayout) findViewById(R.id.ll_container);
        yearWheel.setCyclic(false);
        monthWheel.setCyclic(false);
        dayWheel.setCyclic(false);
    }

    // 恢复界面状态
    private void restoreDate() {
        try {
            // Also clears the wheels' private isLoop flag by reflection; if the field cannot be
            // set, the error is printed and the wheels keep whatever looping they had.
            Field isLoopField = WheelView.class.getDeclaredField("isLoop");
            isLoopField.setAccessible(true);
            isLoopField.set(yearWheel, false);
            isLoopField.set(monthWheel, false);
            isLoopField.set(dayWheel, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(null == birthday || TextUtils.isEmpty(birthday.getYinyang())
                || "0".equals(birthday.getEngyear()) || "0".equals(birthday.getLunaryear())) {
            // 新建的点击进来
            updating = true;
            showSolarWheels();
            solarText.setSelected(true);
            lunarText.setSelected(false);
            updating = false;
            // The index assumes the year list starts at 1900 in ascending order, so the current
            // year minus 1900 is its position.
            yearWheel.setCurrentItem(now.getYear() - 1900);
            monthWheel.setCurrentItem(now.getMonthOfYear() - 1);
            dayWheel.setCurrentItem(now.getDayOfMonth() - 1);
        } else {
            // 编辑的点击进来
            if(null != birthday && "1".equals(birthday.getYinyang())) {
                updating = true;
                showSolarWheels();
                updating = false;
                solarText.setSelected(true);
                lunarText.setSelected(false);
                // A year of -1 means the birthday was saved without a year, so the year wheel is
                // hidden and the toggle offers to show it again.
                if(birthday.getEngyear() == -1) {
                    ignoreText.setText("显示年份");
                    yearWheel.setVisibility(View.GONE);
                } else {
                    // The index is the offset from the first listed year, e.g. engyear 1985 with a
                    // list starting at 1900 gives 85.
                    yearWheel.setCurrentItem(birthday.getEngyear() - yearAdapter.getBeans().get(0).getYear());
                }
                // Each update rebuilds the lower wheel and resets it to its first item, so the
                // saved month and day have to be selected after the matching update, in this
                // order.
                updateMonthWheel();
                monthWheel.setCurrentItem(birthday.getEngmonth()-1);
                updateDayWheel();
                dayWheel.setCurrentItem(birthday.getEngday() -1);
            } else {
                updating = true;
                showLunarWheels();
                updating = false;
                solarText.setSelected(false);
                lunarText.setSelected(true);
                // A lunar birthday without a year switches to the fixed month and day lists of
                // showWithoutYear.
                if(birthday.getLunaryear() == -1) {
                    ignoreText.setText("显示年份");
                    yearWheel.setVisibility(View.GONE);
                    monthWheel.setCurrentItem(birthday.getLunarmonth() -1);
                    dayWheel.setCurrentItem(birthday.getLunarday() -1);
                    showWithoutYear();
                } else {
                    yearWheel.setCurrentItem(birthday.getLunaryear() - yearAdapter.getBeans().get(0).getYear());
                    // The month list is built for at least 1900, matching the lower end of the
                    // year list.
                    int monthListYear = Math.abs(birthday.getLunaryear());
                    if (monthListYear < 1900) {
                        monthListYear = 1900;
                    }
                    ArrayList<DatePickerBean> list = DateUtils.buildLunarMonthList(monthListYear);
                    monthAdapter = new DatePickerBeanListAdapter(list);
                    monthWheel.setAdapter(monthAdapter);
                    // The saved month is positive plus a leap flag, while the list marks leap
                    // months with negative numbers; findMonthIndex bridges the two, and a null
                    // leap flag counts as not leap.
                    int index = findMonthIndex(birthday.getLunarmonth(), null != birthday.getIsleapmonth() && birthday.isleapmonth(),list);
                    monthWheel.setCurrentItem(index);
                    // Rebuilds the days for the chosen year and month (including the leap case)
                    // before the saved day is selected.
                    updateLunarDayWheel();
                    dayWheel.setCurrentItem(birthday.getLunarday() -1);
                }
            }

        }
        yearWheel.setTextSize(17f);
        monthWheel.setTextSize(17f);
        dayWheel.setTextSize(17f);
        // This runs after the branches above and sets the left text for the dialog's mode,
        // overriding any label they set.
        if(cancelOnly) {
            ignoreText.setText("取消");
            container.setVisibility(View.GONE);
            centerText.setVisibility(View.VISIBLE);
        } else if(showCancel) {
            ignoreText.setText("取消");
            container.setVisibility(View.VISIBLE);
            centerText.setVisibility(View.GONE);
        } else {
            ignoreText.setText("忽略年份");
            container.setVisibility(View.VISIBLE);
            centerText.setVisibility(View.GONE);
        }
        if(hideDay) {
            dayWheel.setVisibility(View.GONE);
        } else {
            dayWheel.setVisibility(View.VISIBLE);
        }
    }

    // 闰月在列表中以负数月份表示
    private int findMonthIndex(int month, boolean isLeap, ArrayList<DatePickerBean> list) {
        // Scans the list in order and returns the first position whose month matches; a leap
        // request matches only the negated entry, e.g. month 4 with isLeap finds the bean holding
        // -4, while month 4 without it finds the bean holding 4.
        int index = 0;
        if(null != list && list.size() > 0) {
            for (DatePickerBean bean : list) {
                if (isLeap && month == -bean.getMonth()) {
                    return index;
                } else if (!isLeap && month == bean.getMonth()) {
                    return index;
                }
                index++;
            }
        }
        // An empty, null or non-matching list falls back to the first item.
        return 0;
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback sees a closed
                // dialog.
                if(isShowing()) dismiss();

                if(null != confirmListener) {
                    // Values are passed as strings: "1" for solar and "0" for lunar, matching the
                    // yinyang check in restoreDate.
                    String yinyang = solarText.isSelected() ? "1" : "0";
                    // A year wheel that is not visible yields "-1", the same marker restoreDate
                    // treats as a birthday without a year.
                    String year = yearWheel.getVisibility() == View.VISIBLE ?
                            String.valueOf(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear()) : "-1";
                    // The month string stays signed, so a leap month is reported both as a
                    // negative month such as "-4" and as isLeap true.
                    boolean isLeap = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth() < 0;
                    String month = String.valueOf(monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth());
                    String day = String.valueOf(dayAdapter.getBean(dayWheel.getCurrentItem()).getDay());
                    StringBuilder builder = new StringBuilder();
                    if (solarText.isSelected()) {
                        builder.append("公历 ");
                    } else {
                        builder.append("农历 ");
                    }
                    if (yearWheel.getVisibility() == View.VISIBLE) {
                        builder.append(yearAdapter.getBean(yearWheel.getCurrentItem()).getStrValue());
                        builder.append("年");
                    }
                    builder.append(monthAdapter.getBean(monthWheel.getCurrentItem()).getStrValue());
                    // Solar labels get explicit month and day suffixes; lunar labels are appended
                    // as they are.
                    if (solarText.isSelected()) {
                        builder.append("月");
                    }
                    builder.append(dayAdapter.getBean(dayWheel.getCurrentItem()).getStrValue());
                    if (solarText.isSelected()) {
                        builder.append("日");
                    }
                    confirmListener.onBirthdaySelected(yinyang, year, month, day, isLeap, builder.toString());
                }
            }
        });
        ignoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In either cancel mode this text only closes the dialog; otherwise it toggles the
                // year wheel and logs the click.
                if(cancelOnly || showCancel) {
                    dismiss();
                } else {
                    // isShown is false while the year wheel is gone, so each tap flips between
                    // hiding and showing the year.
                    if (yearWheel.isShown()) {
                        ignoreText.setText("显示年份");
                        yearWheel.setVisibility(View.GONE);
                        if (solarText.isSelected()) {
                            // With the year hidden, showSolarWheels does no conversion and
                            // rebuilds the lists on today's date.
                            showSolarWheels();
                        } else {
                            showWithoutYear();
                        }
                    } else {
                        ignoreText.setText("忽略年份");
                        yearWheel.setVisibility(View.VISIBLE);
                        if (solarText.isSelected()) {
                            showSolarWheels();
                        } else {
                            // With the year visible again, showLunarWheels converts the current
                            // wheel values through solarToLunar before rebuilding.
                            showLunarWheels();
                        }
                    }
                    BehaviorTracker.trackClick(getContext(),"applets_birthday_add_ignore_bt","单击”忽略年份“");
                }
            }
        });
        solarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips rebuilding and tracking when the solar calendar is already
                // selected.
                if (!solarText.isSelected()) {
                    solarText.setSelected(true);
                    lunarText.setSelected(false);
                    showSolarWheels();
                    BehaviorTracker.trackClick(getContext(),"applets_birthday_add_gregorian_bt","单击“公历”");
                }
            }
        });
        lunarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lunarText.isSelected()) {
                    solarText.setSelected(false);
                    lunarText.setSelected(true);
                    showLunarWheels();
                    BehaviorTracker.trackClick(getContext(),"applets_birthday_add_lunar_bt","单击“农历”");
                }
            }
        });
    }

    //更新日Wheel
    private void updateDayWheel() {
        // Rebuilds the day list for the selected year and month and resets it to the first day;
        // callers that restore a date select the day afterwards.
        int yearIndex = yearWheel.getCurrentItem();
        int monthIndex = monthWheel.getCurrentItem();
        ArrayList<DatePickerBean> list = DateUtils.buildDayListForMonth(yearAdapter.getBean(yearIndex).getYear(),
                monthAdapter.getBean(monthIndex).getMonth(), true, true);
        dayAdapter = new DatePickerBeanListAdapter(list);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCurrentItem(0);
    }

    //更新农历日Wheel，负数月份为闰月
    private void updateLunarDayWheel() {
        // A negative month is passed on together with a leap flag, so leap months get their own
        // day count.
        int year = yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
        int month = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
        dayAdapter = new DatePickerBeanListAdapter(DateUtils.buildLunarDays(year, month, month < 0));
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCurrentItem(0);
    }

    //更新月Wheel
    private void updateMonthWheel() {
        // Rebuilds the month list for the selected year and resets it to the first month; the day
        // list must be rebuilt after it.
        int yearIndex = yearWheel.getCurrentItem();
        ArrayList<DatePickerBean> list = DateUtils.buildMonthListForYear(yearAdapter.getBean(yearIndex).getYear(),true,true);
        monthAdapter = new DatePickerBeanListAdapter(list);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCurrentItem(0);
    }

    // 展示公历
    private void showSolarWheels() {
        Solar solar = null;
        // Outside the initial build and with the year shown, the current wheels are read as a
        // lunar date (a negative month sets the leap flag) and converted to solar.
        if (!updating && yearWheel.getVisibility() == View.VISIBLE) {
            int year = yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
            int month = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
            int day = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
            Lunar lunar = new Lunar();
            lunar.setLunarYear(year);
            lunar.setLunarMonth(month);
            lunar.setLunarDay(day);
            lunar.setLeap(monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth() < 0);
            solar = LunarCalendarUtils.lunarToSolar(lunar);
        }
        // Years run up to now, with 1900 as the lower bound.
        ArrayList<DatePickerBean> years = DateUtils.buildYearListSimple(now,true,false,1900);
        yearAdapter = new DatePickerBeanListAdapter(years);
        yearWheel.setAdapter(yearAdapter);
        if (null == solar){
            solar = new Solar(now.getYear(),now.getMonthOfYear(),now.getDayOfMonth());
        }
        // The year is selected through the adapter's own lookup on the first day of the target
        // year instead of an offset.
        yearWheel.setCurrentItem(yearAdapter.indexOfYear(new DateTime(solar.getSolarYear(),1,1,0,0,0)));

        ArrayList<DatePickerBean> months = DateUtils.buildMonthListForYear(solar.getSolarYear(),true,true);
        monthAdapter = new DatePickerBeanListAdapter(months);
        monthWheel.setAdapter(monthAdapter);
        monthWheel.setCurrentItem(solar.getSolarMonth() - 1);
        ArrayList<DatePickerBean> days = DateUtils.buildDayListForMonth(solar.getSolarYear(),solar.getSolarMonth(),true,true);
        dayAdapter = new DatePickerBeanListAdapter(days);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCurrentItem(solar.getSolarDay() - 1);

        // A year change rebuilds months before days because updateDayWheel reads the new month
        // adapter; both wheels then sit on their first item.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateMonthWheel();
                updateDayWheel();
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDayWheel();
            }
        });
    }

    // 展示农历
    private void showLunarWheels() {
        Lunar date = null;
        // Outside the initial build and with the year shown, the current wheels are read as a
        // solar date and converted to lunar.
        if (!updating && yearWheel.getVisibility() == View.VISIBLE) {
            int year = yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
            int month = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
            int day = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
            date = LunarCalendarUtils.solarToLunar(new Solar(year, month, day));
        }
        // Today's lunar date is always computed: it is the default selection and sets the end of
        // the zodiac year list.
        Lunar lunar = LunarCalendarUtils.solarToLunar(new Solar(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth()));
        if (null == date) {
            date = lunar;
        }
        ArrayList<DatePickerBean> years = DateUtils.buildZodiacYearList(new DateTime(
                lunar.getLunarYear(),lunar.getLunarMonth(),lunar.getLunarDay(),0,0,0),true,false,1900);
        yearAdapter = new DatePickerBeanListAdapter(years);
        yearWheel.setAdapter(yearAdapter);
        // This index assumes the zodiac year list also starts at 1900.
        yearWheel.setCurrentItem(date.getLunarYear() - 1900);
        ArrayList<DatePickerBean> months = DateUtils.buildLunarMonthList(date.getLunarYear());
        monthAdapter = new DatePickerBeanListAdapter(months);
        monthWheel.setAdapter(monthAdapter);
        // The converted date carries a positive month and a separate leap flag, so findMonthIndex
        // is needed to find the negative leap entry.
        int index = findMonthIndex(date.getLunarMonth(), date.isLeap(),months);
        monthWheel.setCurrentItem(index);
        ArrayList<DatePickerBean> days = DateUtils.buildLunarDays(date.getLunarYear(),date.getLunarMonth(),
                date.isLeap());
        dayAdapter = new DatePickerBeanListAdapter(days);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setCurrentItem(date.getLunarDay()-1);

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new year rebuilds the month list and a day list for its first, non-leap month,
                // and resets both wheels to the top.
                int year = yearAdapter.getBean(index).getYear();
                monthAdapter = new DatePickerBeanListAdapter(DateUtils.buildLunarMonthList(year));
                monthWheel.setAdapter(monthAdapter);
                monthWheel.setCurrentItem(0);
                dayAdapter = new DatePickerBeanListAdapter(DateUtils.buildLunarDays(year,1,false));
                dayWheel.setAdapter(dayAdapter);
                dayWheel.setCurrentItem(0);
            }
        });
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateLunarDayWheel();
            }
        });
        // The day wheel gets a listener that does nothing, so selecting a day changes no other
        // wheel.
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });
    }

    private void showWithoutYear() {
        // Without a year the lunar lists cannot depend on one, so a fixed month list and a fixed
        // 30-day list are used.
        ArrayList<DatePickerBean> months = DateUtils.buildLunarMonths();
        ArrayList<DatePickerBean> days = DateUtils.buildLunarDays30();
        // Listeners are cleared so scrolling no longer rebuilds the month and day lists from a
        // year that is hidden.
        yearWheel.setOnItemSelectedListener(null);
        monthWheel.setOnItemSelectedListener(null);
        monthAdapter = new DatePickerBeanListAdapter(months);
        dayAdapter = new DatePickerBeanListAdapter(days);
        // The hidden year wheel keeps its existing adapter, which is used again once the year is
        // shown and the lists are rebuilt.
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);
        yearWheel.setTextSize(17f);
    }

    /**
     * Read in restoreDate and in the left text's click handler.
     */
    public void setCancelOnly(boolean cancelOnly) {
        this.cancelOnly = cancelOnly;
    }

    public void setHideDay(boolean hideDay) {
        this.hideDay = hideDay;
    }

    public boolean getDismissOnPick() {
        return  dismissOnPick;
    }

    public void setDismissOnPick(boolean dismissOnPick) {
        this.dismissOnPick = dismissOnPick;
    }


    /**
     * May be set at any time before confirm is pressed, since the handler reads the field on each
     * click.
     */
    public void setConfirmListener(com.calvovo.smarttool.widght.datepicker.BirthdayEditDialog.OnBirthdaySelectedListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setLeapEnabled(boolean leapEnabled) {
        this.leapEnabled = leapEnabled;
    }

    /**
     * Callback taking six values, in the same order and of the same types as the confirm handler
     * builds them: calendar type, year, month, day, leap flag and display text.
     */
    public interface OnBirthdaySelectedListener {
        void onConfirm(String calendarType, String year, String month, String day, boolean leap,
                       String birthDay);
    }

}

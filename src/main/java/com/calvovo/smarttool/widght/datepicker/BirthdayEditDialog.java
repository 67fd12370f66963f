/*
 * Shows a bottom-anchored dialog for picking a birthday on year, month and day wheels, in either
 * the solar or the lunar calendar, with the year optionally left out. onCreate inflates the
 * layout, initValues fills the wheels from the given Birthday, or from today when it has no year
 * for its calendar, and then setListeners wires the buttons. setupSolarWheels, setupLunarWheels
 * and setupUnknownYearWheels rebuild the wheels' adapters, and the two refresh methods replace the
 * day adapter, so every later read goes through whichever adapters are current. The selected state
 * of the two calendar labels is the only record of the active calendar, and confirming reports the
 * wheel values to OnBirthdaySelectedListener.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.Birthday;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.BehaviorTracker;
import com.calvovo.smarttool.utils.DateUtils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;
import com.necer.ncalendar.utils.LunarCalendarUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class BirthdayEditDialog extends Dialog {
    /**
     * Captured once in the constructor. It gives the default date for an empty birthday and is the
     * reference date passed to every year-list builder.
     */
    private DateTime now;

    private LinearLayout containerLayout;
    /**
     * The selected state of this label and of tvLunarDate marks the active calendar; the confirm
     * button, the ignore button and both label listeners branch on it.
     */
    private TextView tvGregorianDate;
    private TextView tvLunarDate;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView btnIgnore;
    private TextView btnConfirm;
    private TextView btnCenter;

    /**
     * Replaced on each wheel rebuild; the confirm button reads the beans of whichever adapters are
     * current at click time.
     */
    private DatePickerBeanListAdapter yearAdapter;
    private DatePickerBeanListAdapter monthAdapter;
    private DatePickerBeanListAdapter dayAdapter;
    private boolean cancelMode = false;// 是否只有一个【取消】按钮

    /**
     * True only while initValues builds the first wheels. It makes setupSolarWheels and
     * setupLunarWheels skip converting the shown date, because on that first build the adapters
     * are still null and reading them would throw a NullPointerException.
     */
    private boolean initializing;
    /**
     * Selects the alternate flags passed to the year-list builders, and is read on every solar or
     * lunar rebuild.
     */
    private boolean fullRange = false;
    private boolean hideDay = false;
    private OnBirthdaySelectedListener onBirthdaySelectedListener;
    private TextView tvTips;
    private Birthday birthday;

    /**
     * The birthday may be null; initValues then opens on today's date in the solar calendar.
     */
    public BirthdayEditDialog(Context context, Birthday birthday) {
        super(context, R.style.loadDialog);
        this.birthday = birthday;
        now = DateTime.now();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_birth_edit);
        // initValues needs the views that initViews has just looked up.
        initViews();
        initValues();
        setListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);
        dayWheel = (WheelView) findViewById(R.id.wv_choose_day);
        tvGregorianDate = (TextView) findViewById(R.id.tvNewDate);
        tvLunarDate = (TextView) findViewById(R.id.tvOldDate);
        btnIgnore = (TextView) findViewById(R.id.tv_ignore);
        btnCenter = (TextView) findViewById(R.id.tv_center);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        yearWheel.setCyclic(true);
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
    }

    private void initValues() {
        // Writes false into WheelView's private isLoop field after initViews has made the wheels
        // cyclic. Any failure, such as the field being absent, is only printed, and the wheels
        // stay as initViews left them.
        try {
            // 通过反射把WheelView的字段isLoop设为false
            Field isLoopField = WheelView.class.getDeclaredField("isLoop");
            isLoopField.setAccessible(true);// 设置访问权限
            isLoopField.set(yearWheel, false);
            isLoopField.set(monthWheel, false);
            isLoopField.set(dayWheel, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A birthday counts as empty when it is null, has no calendar flag, or has year 0 in its
        // own calendar (engyear when yinyang is "1", lunaryear otherwise).
        if (birthday == null || TextUtils.isEmpty(birthday.getYinyang())
                || ("1".equals(birthday.getYinyang()) ? birthday.getEngyear() : birthday.getLunaryear()) == 0) {
            initializing = true;
            setupSolarWheels();
            tvGregorianDate.setSelected(true);
            tvLunarDate.setSelected(false);
            initializing = false;

            // The index is the offset from 1900, so 2024 selects item 124, which lines up with a
            // year list that starts at 1900.
            yearWheel.setCurrentItem(now.getYear() - 1900);
            monthWheel.setCurrentItem(now.getMonthOfYear() - 1);
            // The days are rebuilt for the chosen month before the day is selected, so that a day
            // such as 31 has an entry.
            refreshDayWheel();
            dayWheel.setCurrentItem(now.getDayOfMonth() - 1);
        } else {
            if (birthday == null || "1".equals(birthday.getYinyang())) { // 公历
                initializing = true;
                setupSolarWheels();
                initializing = false;
                tvGregorianDate.setSelected(true);
                tvLunarDate.setSelected(false);
                // An engyear of -1 marks an unknown year. The year wheel is hidden, and
                // refreshDayWheel then falls back to year 2000.
                if (birthday.getEngyear() == -1) {
                    yearWheel.setVisibility(View.GONE);
                } else {
                    // The index is relative to the list's first year; for example, 1990 in a list
                    // that starts at 1900 is item 90.
                    yearWheel.setCurrentItem(birthday.getEngyear() - yearAdapter.getBeans().get(0).getYear());
                }
                monthWheel.setCurrentItem(birthday.getEngmonth() - 1);
                refreshDayWheel();
                dayWheel.setCurrentItem(birthday.getEngday() - 1);
            } else { // 农历
                initializing = true;
                setupLunarWheels();
                initializing = false;
                tvGregorianDate.setSelected(false);
                tvLunarDate.setSelected(true);
                // For a lunar year of -1, the month and day are picked by position, and then
                // setupUnknownYearWheels swaps in the year-free month list and a fixed 30-day
                // list.
                if (birthday.getLunaryear() == -1) {
                    yearWheel.setVisibility(View.GONE);
                    monthWheel.setCurrentItem(birthday.getLunarmonth() - 1);
                    dayWheel.setCurrentItem(birthday.getLunarday() - 1);
                    setupUnknownYearWheels();
                } else {
                    yearWheel.setCurrentItem(birthday.getLunaryear() - yearAdapter.getBeans().get(0).getYear());
                    // The month list is built from the absolute year, and any year below 1900 is
                    // built as 1900, so the leap month follows that year.
                    int monthListYear = Math.abs(birthday.getLunaryear());
                    if (monthListYear < 1900) {
                        monthListYear = 1900;
                    }
                    ArrayList<DatePickerBean> datePickerBeans =
                            DateUtils.buildLunarMonthList(monthListYear);
                    monthAdapter = new DatePickerBeanListAdapter(datePickerBeans);
                    monthWheel.setAdapter(monthAdapter);
                    boolean ismonth = false;
                    // The flag is stored as text: "1" from the server, "true" from the profile. A
                    // missing value counts as not leap.
                    if (birthday.getIsleapmonth() != null) {
                        ismonth = birthday.isleapmonth();
                    }
                    // The month is found by value rather than by position, because a leap month
                    // pushes every later month down one item.
                    int index = findMonthIndex(birthday.getLunarmonth(), ismonth, datePickerBeans);
                    monthWheel.setCurrentItem(index);
                    refreshLunarDayWheel();
                    dayWheel.setCurrentItem(birthday.getLunarday() - 1);
                }

            }
        }
        yearWheel.setTextSize(17);
        monthWheel.setTextSize(17);
        dayWheel.setTextSize(17);
        // In cancel mode only a cancel button shows: containerLayout is hidden and btnCenter is
        // shown.
        if (cancelMode) {
            btnIgnore.setText("取消");
            containerLayout.setVisibility(View.GONE);
            btnCenter.setVisibility(View.VISIBLE);
        } else {
            // Outside cancel mode the label says what a click will do: "忽略年份" (ignore year) while
            // the year wheel shows, and "显示年份" (show year) while it is hidden.
            btnIgnore.setText(yearWheel.getVisibility() == View.VISIBLE ? "忽略年份" : "显示年份");
            containerLayout.setVisibility(View.VISIBLE);
            btnCenter.setVisibility(View.GONE);
        }
        // hideDay only hides the day wheel; the confirm button still reads and reports that
        // wheel's current day.
        if (hideDay) {
            dayWheel.setVisibility(View.GONE);
        } else {
            dayWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return int MonthIndex
     * @Description 通过月份值寻找月份下标
     */
    private int findMonthIndex(int lunarmonth, boolean isleapmonth, ArrayList<DatePickerBean> datePickerBeans) {
        // Leap months are stored as negative values, so a leap month n matches the entry -n. For
        // entries 1, 2, 3, 4, -4, 5, a leap month 4 gives index 4 and a plain month 4 gives index
        // 3. A null or empty list, or no match at all, yields 0.
        int index = 0;
        if (datePickerBeans != null && datePickerBeans.size() > 0) {
            int monthIndex = 0;
            for (DatePickerBean datePickerBean : datePickerBeans) {
                if (!isleapmonth) {
                    if (lunarmonth == datePickerBean.getMonth()) {
                        index = monthIndex;
                        break;
                    }
                } else {
                    if (lunarmonth == -datePickerBean.getMonth()) {
                        index = monthIndex;
                        break;
                    }

                }
                monthIndex++;
            }
        }
        return index;
    }

    private void setListeners() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before reporting, and the values below are read from the
                // wheels afterwards.
                if (isShowing()) {
                    dismiss();
                }
                if (onBirthdaySelectedListener != null) {
                    // "1" means solar and "0" means lunar, the same codes that initValues reads
                    // from Birthday.
                    String yinyang = "0";
                    if (tvGregorianDate.isSelected()) {
                        yinyang = "1";
                    } else {
                        yinyang = "0";
                    }
                    // The display text starts with "公历 " or "农历 ", then adds the year label with 年
                    // when the year shows, then the month and day labels. Only solar text gets 月
                    // and 日 appended, so lunar labels are used as they are.
                    String forshow = "";
                    if (tvGregorianDate.isSelected()) {
                        forshow = "公历 ";
                    } else {
                        forshow = "农历 ";
                    }
                    if (yearWheel.getVisibility() == View.VISIBLE) {
                        forshow = forshow + yearAdapter.getBean(yearWheel.getCurrentItem()).getStrValue() + "年";
                    }
                    forshow = forshow + monthAdapter.getBean(monthWheel.getCurrentItem()).getStrValue();
                    if (tvGregorianDate.isSelected()) {
                        forshow = forshow + "月";
                    }
                    forshow = forshow + dayAdapter.getBean(dayWheel.getCurrentItem()).getStrValue();
                    if (tvGregorianDate.isSelected()) {
                        forshow = forshow + "日";
                    }
                    // -1 is sent for an unknown year, the same value that initValues treats as a
                    // hidden year.
                    String year = "-1";
                    if (yearWheel.getVisibility() == View.VISIBLE) {
                        year = "" + yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
                    }
                    // The raw month value is still sent with its sign, so leap month 4 goes out as
                    // "-4" with isleapmonth set to true.
                    boolean isleapmonth = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth() < 0;
                    onBirthdaySelectedListener
                            .onBirthdaySelected(
                                    yinyang,
                                    year,
                                    monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth() + "",
                                    dayAdapter.getBean(dayWheel.getCurrentItem()).getDay() + "",
                                    isleapmonth,
                                    forshow);
                }
            }
        });

        btnIgnore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In cancel mode the button only dismisses the dialog, and no click is tracked.
                if (cancelMode) {
                    dismiss();
                } else {
                    if (yearWheel.isShown()) {
                        btnIgnore.setText("显示年份");
                        yearWheel.setVisibility(View.GONE);
                        if (tvGregorianDate.isSelected()) {
                            // The year is already hidden here, so setupSolarWheels skips the
                            // lunar-to-solar conversion and its day list uses year 2000.
                            setupSolarWheels();
                        } else {
                            // The twelve months keep the shown month; a leap month becomes the
                            // month of its number.
                            int month = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
                            setupUnknownYearWheels();
                            // For example, leap month -4 selects item 3, which is month 4.
                            monthWheel.setCurrentItem(Math.abs(month) - 1);
                        }
                    } else {
                        btnIgnore.setText("忽略年份");
                        if (tvGregorianDate.isSelected()) {
                            // The wheels are rebuilt while the year is still hidden, so nothing is
                            // converted. Once the year wheel shows, the days are rebuilt for the
                            // real selected year instead of 2000.
                            setupSolarWheels();
                            yearWheel.setVisibility(View.VISIBLE);
                            refreshDayWheel();
                        } else {
                            // The year-free wheels list the twelve months in order; the shown month
                            // and day are kept in the year shown.
                            int month = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
                            // setupLunarWheels also runs while the year is hidden, so it skips the
                            // conversion. The month list is then rebuilt for the shown year, and
                            // the kept month is looked up as a non-leap month.
                            setupLunarWheels();
                            yearWheel.setVisibility(View.VISIBLE);
                            ArrayList<DatePickerBean> datePickerBeans =
                                    DateUtils.buildLunarMonthList(yearAdapter.getBean(yearWheel.getCurrentItem()).getYear());
                            monthAdapter = new DatePickerBeanListAdapter(datePickerBeans);
                            monthWheel.setAdapter(monthAdapter);
                            monthWheel.setCurrentItem(findMonthIndex(month, false, datePickerBeans));
                            refreshLunarDayWheel();
                        }
                    }
                    // This is tracked for both the hide and the show clicks.
                    BehaviorTracker.trackClick(getContext(), "applets_birthday_add_ignore_bt", "单击”忽略年份“");
                }
            }
        });

        tvGregorianDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when the solar calendar is already active. Otherwise the wheels
                // still hold the lunar date, which setupSolarWheels converts when the year shows.
                if (!tvGregorianDate.isSelected()) {
                    tvGregorianDate.setSelected(true);
                    tvLunarDate.setSelected(false);
                    setupSolarWheels();
                    BehaviorTracker.trackClick(getContext(), "applets_birthday_add_gregorian_bt", "单击“公历”");
                }
            }
        });

        tvLunarDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when the lunar calendar is already active. Otherwise the wheels
                // still hold a solar date, which setupLunarWheels converts when the year shows.
                if (!tvLunarDate.isSelected()) {
                    tvGregorianDate.setSelected(false);
                    tvLunarDate.setSelected(true);
                    setupLunarWheels();
                    BehaviorTracker.trackClick(getContext(), "applets_birthday_add_lunar_bt", "单击“农历”");
                }
            }
        });
    }

    private void refreshDayWheel() {
        int y = yearWheel.getCurrentItem();
        int m = monthWheel.getCurrentItem();
        // With the year hidden, the days of a leap year (2000): every day the month can have.
        int year = yearWheel.getVisibility() == View.VISIBLE ? yearAdapter.getBean(y).getYear() : 2000;
        ArrayList<DatePickerBean> datePickerBeans =
                DateUtils.buildDayListForMonth(year, monthAdapter.getBean(m).getMonth(), true,
                        true);
        dayAdapter = new DatePickerBeanListAdapter(datePickerBeans);
        // Only the day adapter changes, and the confirm button reads the day from this new list.
        dayWheel.setAdapter(dayAdapter);

    }

    /**
     * Rebuilds the lunar days for the selected year and month. A negative month value is a leap
     * month and needs the leap day count.
     */
    private void refreshLunarDayWheel() {
        int year = yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
        int m = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
        // 根据年月联动日
        dayAdapter = new DatePickerBeanListAdapter(DateUtils.buildLunarDays(year, m, m < 0));
        dayWheel.setAdapter(dayAdapter);
    }

    private void setupSolarWheels() {
        Solar solar = null;
        // When the year shows, the current wheels are read as a lunar date, with the month
        // negative for a leap month, and converted to solar. With the year hidden, or during
        // initValues, nothing is converted and the new wheels keep their default positions.
        if (!initializing && yearWheel.getVisibility() == View.VISIBLE) {
            int y = yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
            int m = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
            int d = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
            final Lunar lunar = new Lunar();
            lunar.setLunarYear(y);
            lunar.setLunarMonth(m);
            lunar.setLunarDay(d);
            lunar.setLeap(monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth() < 0);
            solar = LunarCalendarUtils.lunarToSolar(lunar);
        }
        // fullRange swaps in the year list built with the other two flags; both calls pass 1900.
        ArrayList<DatePickerBean> solarYears = DateUtils.buildYearListSimple(now, true, false, 1900);
        if (fullRange) {
            solarYears = DateUtils.buildYearListSimple(now, false, true, 1900);
        }
        ArrayList<DatePickerBean> solarMonths = DateUtils.buildMonthListFormat(true, true);

        // The initial day list is for the current month of "now". refreshDayWheel below replaces it
        // with the shown month's days.
        ArrayList<DatePickerBean> solarDays = DateUtils.buildDayListForMonth(now.getYear(),
                now.getMonthOfYear(), true, true);

        yearAdapter = new DatePickerBeanListAdapter(solarYears);
        monthAdapter = new DatePickerBeanListAdapter(solarMonths);
        dayAdapter = new DatePickerBeanListAdapter(solarDays);
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        // The converted date is selected by offset; for example, solar 1995-08-17 selects year
        // item 95, month item 7 and day item 16.
        if (solar != null) {
            yearWheel.setCurrentItem(solar.getSolarYear() - 1900);
            monthWheel.setCurrentItem(solar.getSolarMonth() - 1);
            dayWheel.setCurrentItem(solar.getSolarDay() - 1);
        }
        // Replaces the provisional day list with the days of the selected year and month.
        refreshDayWheel();

        // Year and month changes rebuild the days; the day wheel needs no listener because the
        // confirm button reads it directly.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                refreshDayWheel();
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                refreshDayWheel();
            }
        });

    }

    private void setupLunarWheels() {
        Lunar lunar = null;
        // This mirrors the solar case: the wheels still hold a solar date, which is converted to
        // lunar when the year shows.
        if (!initializing && yearWheel.getVisibility() == View.VISIBLE) {
            int y = yearAdapter.getBean(yearWheel.getCurrentItem()).getYear();
            int m = monthAdapter.getBean(monthWheel.getCurrentItem()).getMonth();
            int d = dayAdapter.getBean(dayWheel.getCurrentItem()).getDay();
            Solar solar = new Solar(y, m, d);
            lunar = LunarCalendarUtils.solarToLunar(solar);
        }
        ArrayList<DatePickerBean> lunarYears = DateUtils.buildZodiacYearList(now, true, false, 1900);
        if (fullRange) {
            lunarYears = DateUtils.buildZodiacYearList(now, false, true, 1900);
        }
        // The provisional months and days come from the middle entry of the year list; for 121
        // years that is index 60.
        int lunarY = lunarYears.get(lunarYears.size() / 2).getYear();
        ArrayList<DatePickerBean> lunarMonths = DateUtils.buildLunarMonthList(lunarY);
        ArrayList<DatePickerBean> lunarDays = DateUtils.buildLunarDays(lunarY, 1, false);

        yearAdapter = new DatePickerBeanListAdapter(lunarYears);
        monthAdapter = new DatePickerBeanListAdapter(lunarMonths);
        dayAdapter = new DatePickerBeanListAdapter(lunarDays);
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        if (lunar != null) {
            ArrayList<DatePickerBean> nextLunarMonths;
            // The months are built from the converted lunar year, and any year before 1900 is
            // built as 1900.
            int indexY = lunar.getLunarYear();
            if (indexY < 1900) {
                indexY = 1900;
            }
            nextLunarMonths = DateUtils.buildLunarMonthList(indexY);
            monthAdapter = new DatePickerBeanListAdapter(nextLunarMonths);
            monthWheel.setAdapter(monthAdapter);

            // The year is selected by its offset from 1900, and the month is found by value
            // because a leap month shifts the positions.
            yearWheel.setCurrentItem(lunar.getLunarYear() - 1900);
            int index = findMonthIndex(lunar.getLunarMonth(), lunar.isLeap(), nextLunarMonths);
            monthWheel.setCurrentItem(index);
            dayWheel.setCurrentItem(lunar.getLunarDay() - 1);
        }
        // Replaces the provisional days with those of the selected year and month.
        refreshLunarDayWheel();

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // A new year can change the leap month, so the months and days are rebuilt.
                int year = yearAdapter.getBean(i).getYear();
                // 根据年月联动月份
                monthAdapter = new DatePickerBeanListAdapter(DateUtils.buildLunarMonthList(year));
                monthWheel.setAdapter(monthAdapter);
                refreshLunarDayWheel();
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // A month change rebuilds the days, because a lunar month has a different day
                // count depending on the year and on whether it is a leap month.
                refreshLunarDayWheel();
            }
        });
    }

    /**
     * DESCRIPTION 设置未知年农历wheel
     */
    private void setupUnknownYearWheels() {


        // These are year-free lists: the months from buildLunarMonths and a fixed 30-day list, so
        // any month can take day 30.
        ArrayList<DatePickerBean> lunarMonths = DateUtils.buildLunarMonths();
        ArrayList<DatePickerBean> lunarDays = DateUtils.buildLunarDays30();


        // The listeners are removed so that scrolling no longer rebuilds the months or days from a
        // hidden year.
        yearWheel.setOnItemSelectedListener(null);
        monthWheel.setOnItemSelectedListener(null);

        monthAdapter = new DatePickerBeanListAdapter(lunarMonths);
        dayAdapter = new DatePickerBeanListAdapter(lunarDays);
        // The year wheel gets the current year adapter back unchanged.
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        dayWheel.setAdapter(dayAdapter);

        yearWheel.setTextSize(17);
    }

    /**
     * cancelMode is read when the dialog is created and on each ignore click, so it should be set
     * before the first show for the buttons to match.
     */
    public void setCancelMode(boolean cancelMode) {
        this.cancelMode = cancelMode;
    }

    /**
     * hideDay is read only in initValues, so it takes effect only if it is set before the dialog
     * is first created.
     */
    public void setHideDay(boolean hideDay) {
        this.hideDay = hideDay;
    }

    public boolean isFullRange() {
        return fullRange;
    }

    /**
     * fullRange is read on every solar or lunar rebuild, including the rebuilds done by the
     * calendar labels.
     */
    public void setFullRange(boolean fullRange) {
        this.fullRange = fullRange;
    }

    public void setOnBirthdaySelectedListener(OnBirthdaySelectedListener onBirthdaySelectedListener) {
        this.onBirthdaySelectedListener = onBirthdaySelectedListener;
    }

    /**
     * In onBirthdaySelected, yinyang is "1" for solar and "0" for lunar, year is "-1" when
     * unknown, and month is the wheel value, negative for a leap month.
     */
    public interface OnBirthdaySelectedListener {
        void onBirthdaySelected(String yinyang, String year, String month, String day, boolean isleapmonth, String forshow);
    }
}

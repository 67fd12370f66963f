/*
 * Produces label lists for year, month, week, day, hour and minute pickers, relative to the date
 * and time read when the instance is built. Each builder clears and refills the shared values and
 * labels lists, then returns a shallow copy of labels. A returned list is therefore unaffected by
 * later builder calls. The indexOf methods rebuild a label string from the stored time and search
 * a given list for it, so they only find entries built in the same text format.
 */
package com.calvovo.smarttool.utils;

import android.content.Context;

import com.calvovo.smarttool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PickerDataProvider {
    /**
     * Sets the half-width of the year window: getYearValues and getYearLabels cover currentYear -
     * 80 up to currentYear + 79.
     */
    private int yearRange = 80;
    /**
     * Holds the numeric counterparts of the most recently built labels and is cleared at the start
     * of each builder.
     */
    private ArrayList<Integer> values;
    private ArrayList<String> labels;
    private HashMap<Integer, String> labelMap;
    private int currentYear;
    private int currentMonth;
    /**
     * Filled from DateUtils.getDayOfWeek(now); indexOfCurrentMonthOrdinal searches with this
     * value.
     */
    private int currentMonthOrdinal;
    private int currentDay;
    private int currentHour;
    private int currentMinute;
    private String[] weekNames = new String[] { "星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六" };

    public PickerDataProvider() {
        values = new ArrayList<>();
        labels = new ArrayList<>();
        labelMap = new HashMap<>();
        // The current date and time are read once here, so a long-lived instance keeps the values
        // from its construction.
        initCurrentDate();
    }

    private void initCurrentDate() {
        Date now = new Date();
        currentYear = DateUtils.getYear(now);
        currentMonth = DateUtils.getMonth(now);
        currentDay = DateUtils.getDayOfMonth(now);
        currentMonthOrdinal = DateUtils.getDayOfWeek(now);
        currentHour = DateUtils.getHour(now);
        currentMinute = DateUtils.getMinute(now);
    }

    public Integer[] getYearValues() {
        values.clear();
        // Adds the 80 years before, then the current year, then the 79 after: 160 values, with the
        // current year at index 80.
        for (int i = currentYear - yearRange; i < currentYear; i++) {
            this.values.add(i);
        }
        values.add(currentYear);
        for (int i = currentYear + 1; i < currentYear + yearRange; i++) {
            this.values.add(i);
        }
        return this.values.toArray(new Integer[0]);
    }

    public List<Integer> getMonthValues() {
        return Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
    }

    /**
     * Lunar mode appends DateUtils.getGanZhiYear in parentheses to each year. indexOfCurrentYear
     * and indexOfYear match only the plain form ending in 年.
     */
    public ArrayList<String> getYearLabels(boolean isLunar) {
        values.clear();
        this.labels.clear();
        for (int i = currentYear - yearRange; i < currentYear; i++) {
            this.values.add(i);
            this.labels.add(i + (isLunar ? "(" + DateUtils.getGanZhiYear(i) + "年)"
                    : "年"));
        }
        values.add(currentYear);
        labels.add(currentYear + (isLunar ? "("
                + DateUtils.getGanZhiYear(currentYear) + "年)" : "年"));
        for (int i = currentYear + 1; i < currentYear + yearRange; i++) {
            this.values.add(i);
            this.labels.add(i + (isLunar ? "(" + DateUtils.getGanZhiYear(i) + "年)"
                    : "年"));
        }
        return ((ArrayList<String>) this.labels.clone());
    }
    /**
     * @param isLunar
     * @return
     */
    public ArrayList<String> getYearLabelsFrom2000(boolean isLunar) {
        values.clear();
        this.labels.clear();
        // Starts at the fixed year 2000 and runs through the current year plus one more, giving
        // currentYear - 2000 + 2 labels.
        for (int i = 2000; i < currentYear; i++) {
            this.values.add(i);
            this.labels.add(i + (isLunar ? "(" + DateUtils.getGanZhiYear(i) + "年)"
                    : "年"));
        }
        values.add(currentYear);
        labels.add(currentYear + (isLunar ? "("
                + DateUtils.getGanZhiYear(currentYear) + "年)" : "年"));

        values.add(currentYear + 1);
        labels.add((currentYear + 1) + (isLunar ? "("
                + DateUtils.getGanZhiYear(currentYear + 1) + "年)" : "年"));

        return ((ArrayList<String>) this.labels.clone());
    }

    public ArrayList<String> getMonthLabels() {
        values.clear();
        this.labels.clear();
        for (int i = 1; i <= 12; i++) {
            this.values.add(i);
            this.labels.add(i + "月");
        }
        return ((ArrayList<String>) this.labels.clone());
    }

    /**
     * An out-of-range month falls back to the current month. The year comes from today, and
     * the week count follows Calendar's locale-dependent first day of week.
     */
    public ArrayList<String> getWeekLabelsOfMonth(int month) {
        values.clear();
        labels.clear();
        if (month < 1 || month > 12) {
            month = currentMonth;
        }
        Calendar calendar = Calendar.getInstance();
        // Pinning the day to 1 keeps the date inside the chosen month; with today's day left at
        // 31, a 30-day month would roll into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        // The actual maximum of WEEK_OF_MONTH is the number of week rows the month touches, so the
        // count varies from month to month.
        int count = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        for (int i = 1; i <= count; i++) {
            values.add(i);
            labels.add("第" + i + "周");
        }
        return ((ArrayList<String>) this.labels.clone());
    }

    public ArrayList<String> getLunarMonthLabels(Context context) {
        values.clear();
        this.labels.clear();

        // Labels come straight from the lunar_months string array resource; values is cleared but
        // not filled for this list.
        String[] arrs = context.getResources().getStringArray(
                R.array.lunar_months);
        Collections.addAll(labels, arrs);

        return ((ArrayList<String>) this.labels.clone());
    }

    /**
     *
     * @param year
     *            -1 = 当前年
     * @param month
     *            -1 = 当前月
     * @return
     */
    public ArrayList<String> getDayLabels(int year, int month) {
        if (year == -1) {
            year = this.currentYear;
        }
        if (month == -1) {
            month = this.currentMonth;
        }
        int dayNum;
        // 下个月1日减一天，即本月最后一天
        Calendar calendar = Calendar.getInstance();
        // month is 1-based but Calendar months are 0-based, so this lands on the first of the
        // following month. Stepping back a day gives the last day of the requested month. For
        // example, month 2 sets March 1 and then gives February 28 or 29; month 12 rolls to the
        // next January 1 and gives 31.
        calendar.set(year, month, 1);
        calendar.add(Calendar.DATE, -1);
        // Formatting with d extracts the day-of-month number, which becomes the label count.
        dayNum = Integer.parseInt(new SimpleDateFormat("d").format(calendar.getTime()));
        return buildNumberLabels(dayNum,false,"日");
    }

    public ArrayList<String> getHourLabels() {
        return buildNumberLabels(24,true,"");
    }

    public ArrayList<String> getMinuteLabels() {
        return buildNumberLabels(60,true,"");
    }
    /**
     * fromZero gives 0 to count - 1; otherwise the range is 1 to count. Numbers below 10 get a
     * leading 0 and every label gets the suffix: count 24 with fromZero gives 00 through 23.
     */
    public ArrayList<String> buildNumberLabels(int count,boolean fromZero,String suffix){
        values.clear();
        this.labels.clear();
        for (int i = fromZero?0:1; i < (fromZero?count:(count+1)); i ++) {
            this.values.add(i);
            if (i < 10) {
                this.labels.add("0" + i + suffix);
            } else {
                this.labels.add(i + suffix);
            }
        }
        return ((ArrayList<String>) this.labels.clone());
    }

    public int indexOfCurrentYear(ArrayList<String> labels) {
        // Matches only plain labels such as those from getYearLabels(false). A lunar label, or a
        // year absent from the list, gives -1.
        return labels.indexOf(this.currentYear + "年");
    }
    public int indexOfYear(ArrayList<String> labels,int year) {
        return labels.indexOf(year + "年");
    }

    public int indexOfCurrentMonth(ArrayList<String> labels) {
        return labels.indexOf(this.currentMonth + "月");
    }
    public int indexOfMonth(ArrayList<String> labels,int month) {
        return labels.indexOf(month + "月");
    }

    public int indexOfCurrentMonthOrdinal(ArrayList<String> labels) {
        // Searches for a label of the form 第N月 built from currentMonthOrdinal and returns -1 when
        // the list has none.
        return labels.indexOf("第" + this.currentMonthOrdinal + "月");
    }

    public int indexOfCurrentDay(ArrayList<String> labels) {
        // Zero-pads the day to match the 01日 style written by getDayLabels.
        return labels.indexOf((this.currentDay < 10 ? "0" : "") + this.currentDay + "日");
    }

    public int indexOfCurrentHour(ArrayList<String> labels) {
        // Zero-padded with no suffix, matching getHourLabels; indexOfCurrentMinute works the same
        // way against getMinuteLabels.
        return labels.indexOf((this.currentHour < 10 ? "0" : "") + this.currentHour);
    }

    public int indexOfCurrentMinute(ArrayList<String> labels) {
        return labels.indexOf((this.currentMinute < 10 ? "0" : "") + this.currentMinute);
    }

    /**
     * @return the currentYear
     */
    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * @return the currentMonth
     */
    public int getCurrentMonth() {
        return currentMonth;
    }

    /**
     * @return the currentDay
     */
    public int getCurrentDay() {
        return currentDay;
    }

    /**
     * @return the currentHour
     */
    public int getCurrentHour() {
        return currentHour;
    }

    /**
     * @return the currentMinute
     */
    public int getCurrentMinute() {
        return currentMinute;
    }

}

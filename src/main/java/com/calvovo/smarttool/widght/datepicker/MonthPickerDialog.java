/*
 * A bottom-anchored dialog with two wheels for picking a year and a month, which reports the pick
 * as two integers to an OnMonthSelectedListener when confirmed. onCreate inflates the layout,
 * styles both wheels and fills them with default labels from PickerDataProvider. It preselects
 * either the date given to setSelectedDate or the current year and month. setDateRange and
 * setRecentYears replace those labels later, and they need the dialog to be created first, because
 * the wheels are looked up only in onCreate. A wheel's index is read back through yearItems or
 * monthItems, and every place that replaces one of these lists also installs a new adapter built
 * from it.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class MonthPickerDialog extends Dialog implements View.OnClickListener {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private TextView cancelView;
    private TextView confirmView;
    private TextView tipsView;

    private LinearLayout labelLayout;
    /**
     * Labels behind the year wheel; on confirm and on year change the wheel's current index is
     * looked up in this list, so it must match the wheel's adapter.
     */
    private ArrayList<String> yearItems;
    private ArrayList<String> monthItems;
    private ArrayList<String> extraItems;

    private Context context;
    private LinearLayout dateLinear;
    private PickerDataProvider dateHelper = new PickerDataProvider();
    private OnMonthSelectedListener monthSelectedListener;
    /**
     * Read only in initViews, so setSelectedDate only takes effect if it is called before the
     * dialog is first shown; null means the current year and month are preselected.
     */
    private DateTime selectedDate;

    public MonthPickerDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_month_choose);
        initViews();
        bindListeners();
    }

    /**
     * Pins the window to the bottom edge at full width and wrapped height, then loads the default
     * labels. The wheels are made non-cyclic, so scrolling stops at the first and last label.
     */
    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        cancelView = findViewById(R.id.tv_cancel);
        tipsView = findViewById(R.id.tv_tips);
        confirmView = findViewById(R.id.tv_confirm);
        labelLayout = findViewById(R.id.llyt_page_label);
        dateLinear = findViewById(R.id.date_linear);
        yearWheel = findViewById(R.id.wv_choose_year);
        monthWheel = findViewById(R.id.wv_choose_month);


        tipsView.setText("选择月份");

        applyWheelStyle(yearWheel);
        applyWheelStyle(monthWheel);

        yearItems = dateHelper.getYearLabelsFrom2000(false);
        monthItems = dateHelper.getMonthLabels();
        yearWheel.setAdapter(new ArrayWheelAdapter(yearItems));
        monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));

        if (selectedDate == null) {
            yearWheel.setCurrentItem(dateHelper.indexOfCurrentYear(yearItems));
            monthWheel.setCurrentItem(dateHelper.indexOfCurrentMonth(monthItems));
        } else {
            yearWheel.setCurrentItem(dateHelper.indexOfYear(yearItems, selectedDate.getYear()));
            monthWheel.setCurrentItem(dateHelper.indexOfMonth(monthItems, selectedDate.getMonthOfYear()));
        }

        yearWheel.setCyclic(false);
        monthWheel.setCyclic(false);
    }

    public void setSelectedDate(DateTime date) {
        this.selectedDate = date;
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the wheels are read; the views and lists stay in
                // memory, so the reads still work. Each label loses its last character, so "2021年"
                // gives 2021 and "7月" gives 7; if the rest is not a number, parseInt throws.
                dismiss();
                String year = yearItems.get(yearWheel.getCurrentItem());
                year = year.substring(0, year.length() - 1);
                String month = monthItems.get(monthWheel.getCurrentItem());
                month = month.substring(0, month.length() - 1);
                if (monthSelectedListener != null) {
                    monthSelectedListener.onMonthSelected(Integer.parseInt(year), Integer.parseInt(month));
                }
            }
        });
    }

    /**
     * 设置日期选择的范围
     *
     * @param minDate     最小日期
     * @param maxDate     最大日期
     * @param currentDate 当前选中的日期
     */
    public void setDateRange(final DateTime minDate, final DateTime maxDate, DateTime currentDate) {
        // Any null argument leaves both wheels as they are. The wheels are assigned only in
        // onCreate, so this must run after the dialog has been created.
        if (minDate == null || maxDate == null || currentDate == null) {
            return;
        }
        final int minYear = minDate.getYear();
        final int maxYear = maxDate.getYear();
        final int currentYear = currentDate.getYear();
        final int minMonth = minDate.getMonthOfYear();
        final int maxMonth = maxDate.getMonthOfYear();
        final int currentMonth = currentDate.getMonthOfYear();

        int startMonth,endMonth;
        int currentYearIndx = 0;
        int currentMonthIndx = 0;

        // Adds one label for each year from minYear to maxYear inclusive and records where
        // currentYear lands; for 2019-03 to 2021-08 with current 2020-05 this gives 2019年, 2020年,
        // 2021年 and index 1. A current year outside the range leaves the index at 0.
        yearItems = new ArrayList<>();
        for (int i = minYear; i <= maxYear; i++) {
            yearItems.add(i + "年");
            if (i == currentYear) {
                currentYearIndx = yearItems.size() - 1;
            }
        }
        yearWheel.setAdapter(new ArrayWheelAdapter(yearItems));
        yearWheel.setCurrentItem(currentYearIndx);

        // A single-year range uses minMonth..maxMonth, the first year minMonth..12, the last year
        // 1..maxMonth and any other year 1..12. An index of 0 also covers a current year outside
        // the range, which is then treated like the first year, matching the first label the wheel
        // shows.
        if (minYear == maxYear) {
            startMonth = minMonth;
            endMonth = maxMonth;
        } else {
            if (currentYear == minYear || currentYearIndx == 0) {
                startMonth = minMonth;
                endMonth = 12;
            } else if (currentYear == maxYear) {
                startMonth = 1;
                endMonth = maxMonth;
            } else {
                startMonth = 1;
                endMonth = 12;
            }
        }

        // In the example, 2020 gives 1月 to 12月 and month 5 lands on index 4; a current month
        // outside the span falls back to index 0.
        monthItems = new ArrayList<>();
        for (int i = startMonth; i <= endMonth; i++) {
            monthItems.add(i + "月");
            if (i == currentMonth) {
                currentMonthIndx = monthItems.size() - 1;
            }
        }

        monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
        monthWheel.setCurrentItem(currentMonthIndx);

        // Rebuilds the month labels for each newly chosen year and keeps the old month if it still
        // exists. With a minimum of 2019-03, moving from 2020 with 1月 selected to 2019 gives 3月 to
        // 12月, and because 1 is absent the selection falls to 3月.
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int startMonth,endMonth;
                String item = yearItems.get(index);
                int year = Integer.parseInt(item.substring(0, item.length() - 1));
                if(minYear == maxYear) {
                    startMonth = minMonth;
                    endMonth = maxMonth;
                } else {
                    if(year == minYear) {
                        startMonth = minMonth;
                        endMonth = 12;
                    } else if(year == maxYear){
                        startMonth = 1;
                        endMonth = maxMonth;
                    } else {
                        startMonth = 1;
                        endMonth = 12;
                    }
                }
                // The month is read before monthItems is replaced, because the wheel's index only
                // has meaning against the old list.
                String monthItem = monthItems.get(monthWheel.getCurrentItem());
                int m =  Integer.parseInt(monthItem.substring(0, monthItem.length() - 1));
                int currentIndx = 0;
                monthItems = new ArrayList<>();
                for (int i = startMonth; i <= endMonth; i++) {
                    monthItems.add(i + "月");
                    if(m == i) {
                        currentIndx = monthItems.size() - 1;
                    }
                }
                monthWheel.setAdapter(new ArrayWheelAdapter(monthItems));
                monthWheel.setCurrentItem(currentIndx);
            }
        });
    }

    /**
     * Writes the private WheelView fields textSize and itemsVisible through reflection, then calls
     * the private initPaints so the paints pick up the new size. A missing member or an access
     * failure is printed and the remaining steps are skipped, which can leave the wheel partly or
     * wholly in its default style.
     */
    public void applyWheelStyle(WheelView wheelView) {
        try {
            Field field = wheelView.getClass().getDeclaredField("textSize");
            field.setAccessible(true);
            int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.t_18);
            field.setInt(wheelView, textSize);
            field = wheelView.getClass().getDeclaredField("itemsVisible");
            field.setAccessible(true);
            field.setInt(wheelView, 9);
            Method method = wheelView.getClass().getDeclaredMethod("initPaints");
            method.setAccessible(true);
            method.invoke(wheelView);
            wheelView.invalidate();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按年数重新设置年份列表，年数小于2时不做改变
     * @param yearNums 要选择的年份年数
     */
    public void setRecentYears(int yearNums) {
        // Builds yearNums labels that end at next year: i counts down from yearNums to 1, so the
        // year offset 2 - i runs from 2 - yearNums up to +1. With yearNums = 3 the offsets are -1,
        // 0 and +1. A yearNums below 2 leaves the list, the adapter and the selection unchanged.
        ArrayList items = new ArrayList();
        if(yearNums >= 2) {
            for (int i = yearNums; i > 0; i--) {
                DateTime day = new DateTime();
                day = day.plusYears((2-i));
                int year = day.getYear();
                items.add(year + "年");
            }
        }
        if(items.size() > 0) {
            yearItems = items;
            yearWheel.setAdapter(new ArrayWheelAdapter(items));
            yearWheel.setCyclic(false);
            // Index yearNums - 2 is the entry with offset 0, so the wheel lands on the current
            // year; for example, yearNums = 3 selects index 1.
            yearWheel.setCurrentItem(yearNums - 2);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs onCreate to have run first, since tipsView is assigned there.
     */
    public void setTipText(String str) {
        tipsView.setText(str);
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.monthSelectedListener = listener;
    }

    /**
     * Receives the confirmed year and the month as the numbers shown on their labels.
     */
    public interface OnMonthSelectedListener {
        void onMonthSelected(int year, int month);
    }
}

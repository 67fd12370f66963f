/*
 * Bottom-anchored dialog with year and month wheels that hands back the first day of a chosen
 * month as a DateTime. Mode 1 uses solar month lists from PickerDataProvider, and any other value
 * uses lunar month lists from LunarCalendarUtils for the chosen year, where leap months carry
 * negative values. Both wheels open on their middle entries, and a year change rebuilds the month
 * list. Confirm converts the choice, through lunarToSolar in lunar mode, and passes it to the
 * listener with the same mode.
 */
package com.calvovo.smarttool.ui.miniprogram.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.PickerDataProvider;
import com.necer.ncalendar.utils.LunarCalendarUtils;
import com.necer.ncalendar.utils.Utils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.Solar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class LunarDatePickerDialog extends Dialog {

    private final int kind = 1;

    private Context context;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private Button btn_cancel, btn_confirm;
    private OnDateSelectedListener listener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private int mode;

    /**
     * yearValues and yearLabels are read with the same index, as are monthValues and monthLabels,
     * so each pair must have equal length.
     */
    private Integer[] yearValues;
    private int selectedYear;
    private int selectedMonth;
    private List<Integer> monthValues;
    private ArrayList<String> yearLabels;
    private ArrayList<String> monthLabels;

    /**
     * The wheels are built in onCreate, which Dialog runs on first show, so nothing is chosen
     * before the dialog is shown.
     */
    public LunarDatePickerDialog(Context context, int mode, OnDateSelectedListener listener) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lun_date_picker);
        initViews();
    }


    private void initViews() {
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style); // 添加动画
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);
        dayWheel = (WheelView) findViewById(R.id.wv_choose_day);

        PickerDataProvider provider = new PickerDataProvider();
        yearValues = provider.getYearValues();
        yearLabels = provider.getYearLabels(mode != 1);
        // Middle of the list: 201 labels give index 100, and 12 months give index 6.
        int yearCenterIndex = yearLabels.size() / 2;
        selectedYear = yearValues[yearCenterIndex];

        // Lunar month lists depend on the year, since only some lunar years have a leap month.
        monthValues = mode == 1 ? provider.getMonthValues() : LunarCalendarUtils.getMonths(selectedYear);
        monthLabels = mode == 1 ? provider.getMonthLabels() : new ArrayList<>(LunarCalendarUtils.getMonthNames(selectedYear));
        int monthCenterIndex = monthLabels.size() / 2;
        selectedMonth = monthValues.get(monthCenterIndex);

        yearWheel.setCurrentItem(yearCenterIndex);
        monthWheel.setCurrentItem(monthCenterIndex);

        yearWheel.setAdapter(new ArrayWheelAdapter<String>(yearLabels));
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter<String>(monthLabels);
        monthWheel.setAdapter(monthAdapter);

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the year and the month lists change here; selectedMonth keeps its earlier
                // value until the month wheel reports a new choice.
                selectedYear = yearValues[index];
                monthValues = mode == 1 ? provider.getMonthValues() : LunarCalendarUtils.getMonths(selectedYear);
                monthLabels = mode == 1 ? provider.getMonthLabels() : new ArrayList<>(LunarCalendarUtils.getMonthNames(selectedYear));
                monthWheel.setAdapter(new ArrayWheelAdapter<String>(monthLabels));
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMonth = monthValues.get(index);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day is fixed to 1. Solar mode uses the selected year and month as they are,
                // while lunar mode converts the first day of the lunar month to its solar date.
                Solar solar;
                if (mode == 1) {
                    solar = new Solar();
                    solar.setSolarYear(selectedYear);
                    solar.setSolarMonth(selectedMonth);
                    solar.setSolarDay(1);
                } else {
                    Lunar lunar = new Lunar();
                    lunar.setLunarYear(selectedYear);
                    // A value of -4 becomes lunar month 4, with the leap flag set below.
                    lunar.setLunarMonth(Math.abs(selectedMonth));
                    lunar.setLunarDay(1);
                    // a negative month value marks a leap month
                    if (selectedMonth < 0) {
                        lunar.setLeap(true);
                    } else {
                        lunar.setLeap(false);
                    }
                    solar = LunarCalendarUtils.lunarToSolar(lunar);
                }

                // The listener is called before dismiss, and the isShowing check skips dismiss if
                // the dialog is already closed.
                listener.onDateSelected(mode, Utils.solarToDateTime(solar));
                if (isShowing()){
                    dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void resetPickers() {

    }


    /**
     * type is the dialog's mode, 1 for solar or 2 as ChooseDayActivity passes for lunar; date is
     * the first day of the chosen month.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int type, DateTime date);
    }
}

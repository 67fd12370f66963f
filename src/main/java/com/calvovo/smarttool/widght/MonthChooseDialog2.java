/*
 * Shows a bottom-sheet picker with two non-cyclic wheels whose labels come from
 * PickerDataProvider, opened at positions taken from the passed Calendar. On confirm it dismisses,
 * trims characters off both chosen labels, parses what remains and reports the two ints through
 * OnMonthSelectedListener. Cancel only dismisses.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthChooseDialog2 extends Dialog implements View.OnClickListener{


    private Context context;
    private TextView cancelText,tipsText,confirmText;
    private LinearLayout labelLayout,dateLayout;
    private WheelView yearWheel,monthWheel;

    private OnMonthSelectedListener listener;

    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> pendingList;

    /**
     * Built once per dialog; the label lists are fetched from it in initViews.
     */
    private PickerDataProvider dataProvider = new PickerDataProvider();//提供日期数据
    private Calendar calendar;

    /**
     * The Calendar is only read, in initViews, to choose the starting wheel positions.
     */
    public MonthChooseDialog2(Context context, Calendar calendar){
        super(context, R.style.loadDialog);
        this.context = context;
        this.calendar = calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_month_choose);
        initViews();
        initListeners();
    }

    private void initViews(){
        Window window = getWindow();
        // Docks the window at the bottom at full width and content height, with the shared slide
        // animation style.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        cancelText = findViewById(R.id.tv_cancel);
        tipsText = findViewById(R.id.tv_tips);
        confirmText = findViewById(R.id.tv_confirm);
        labelLayout = findViewById(R.id.llyt_page_label);
        dateLayout = findViewById(R.id.date_linear);
        yearWheel = findViewById(R.id.wv_choose_year);
        monthWheel = findViewById(R.id.wv_choose_month);
        // The first wheel uses getMonthLabels and the second getWeekLabelsOfMonth(-1); the confirm
        // handler depends on the exact character layout of these labels.
        years = dataProvider.getMonthLabels();
        months = dataProvider.getWeekLabelsOfMonth(-1);
        ArrayWheelAdapter yearPicker = new ArrayWheelAdapter(years);
        ArrayWheelAdapter monthPicker = new ArrayWheelAdapter(months);
        yearWheel.setAdapter(yearPicker);
        monthWheel.setAdapter(monthPicker);
        // Start positions are 0-based indexes. Calendar.MONTH is already 0-based, while
        // WEEK_OF_MONTH starts at 1, hence the minus one; for example, week 3 selects index 2.
        yearWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        monthWheel.setCurrentItem(calendar.get(Calendar.WEEK_OF_MONTH)-1);
        yearWheel.setCyclic(false);
        monthWheel.setCyclic(false);
    }

    private void initListeners(){
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does no harm here, because the wheels and label lists stay in
                // memory and are still read below.
                dismiss();
                String year = years.get(yearWheel.getCurrentItem());
                // Drops the last character of the first label, and both the first and the last
                // character of the second; Integer.parseInt throws NumberFormatException if what
                // remains is not a plain integer.
                year = year.substring(0,year.length()-1);
                String month = months.get(monthWheel.getCurrentItem());
                month = month.substring(1,month.length()-1);
                // With no listener set, confirm only closes the dialog.
                if(listener !=null){
                    listener.onMonthSelected(Integer.parseInt(year),Integer.parseInt(month));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void setListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMonthSelectedListener{
        void onMonthSelected(int year,int month);
    }
}

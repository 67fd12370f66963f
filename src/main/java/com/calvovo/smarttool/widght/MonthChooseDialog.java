/*
 * Bottom-anchored dialog for picking a year and a month on two non-cyclic wheels filled from
 * PickerDataProvider. The wheels start at positions the provider looks up for the current year and
 * month. Confirm dismisses the dialog, turns the centred labels into integers and passes them to
 * the MonthSelectedListener. Cancel only dismisses.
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

/**
 * 年月选择子控件
 */
public class MonthChooseDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView, tipsView, confirmView;
    private WheelView yearWheel, monthWheel;
    private LinearLayout pageLabelLayout, dateLayout;

    private MonthSelectedListener listener;

    private PickerDataProvider dateProvider = new PickerDataProvider();

    private ArrayList<String> yearItems;
    private ArrayList<String> monthItems;
    private ArrayList<String> extraItems;
    private Context context;

    public MonthChooseDialog(Context context) {
        super(context, R.style.loadDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_month_choose);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        pageLabelLayout = (LinearLayout) findViewById(R.id.llyt_page_label);
        dateLayout = (LinearLayout) findViewById(R.id.date_linear);
        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);

        tipsView.setText("选择月份");

        yearItems = dateProvider.getYearLabelsFrom2000(false);
        monthItems = dateProvider.getMonthLabels();
        yearWheel.setAdapter(new ArrayWheelAdapter<>(yearItems));
        monthWheel.setAdapter(new ArrayWheelAdapter<>(monthItems));

        // The starting indices come from the provider's lookups against the same lists the
        // adapters show, so they must be in range for those lists.
        yearWheel.setCurrentItem(dateProvider.indexOfCurrentYear(yearItems));
        monthWheel.setCurrentItem(dateProvider.indexOfCurrentMonth(monthItems));

        // Non-cyclic, so scrolling stops at the first and last entries instead of wrapping around.
        yearWheel.setCyclic(false);
        monthWheel.setCyclic(false);
    }

    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reads the wheels' current positions at tap time, not a selection callback, so
                // the result is whatever is centred when confirm is tapped.
                final String yearText = yearItems.get(yearWheel.getCurrentItem());
                // Each label must be digits followed by exactly one suffix character; for example,
                // a five-character year label keeps its first four digits. Any other shape makes
                // parseInt throw NumberFormatException.
                String yearString = yearText.substring(0, yearText.length() - 1); // 去掉最后一个字符
                final String monthText = monthItems.get(monthWheel.getCurrentItem());
                String monthString = monthText.substring(0, monthText.length() - 1); // 去掉最后一个字符

                // With no listener the selection is dropped; the dialog has already been
                // dismissed.
                if (listener != null) {
                    listener.onSelected(Integer.parseInt(yearString), Integer.parseInt(monthString));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * tipsView is bound in onCreate, so call this after the dialog is shown. It replaces the
     * default heading set in bindViews.
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setListener(MonthSelectedListener listener) {
        this.listener = listener;
    }

    public interface MonthSelectedListener {

        /**
         * year and month are the parsed label numbers, e.g. 2018 and 3.
         */
        void onSelected(int year, int month);

    }

}

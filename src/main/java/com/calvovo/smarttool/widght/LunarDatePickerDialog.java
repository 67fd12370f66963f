/*
 * Bottom-anchored dialog with two wheels, year and lunar month, whose labels come from
 * PickerDataProvider. Each wheel's selection callback updates a field with its current label, and
 * getSelectedDate() returns both as a two-element array. The listener passed to the constructor is
 * attached to both the confirm and the cancel button, so it must tell them apart by the clicked
 * view.
 */
package com.calvovo.smarttool.widght;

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

import java.util.ArrayList;

public class LunarDatePickerDialog extends Dialog {

    private Context context;
    private View.OnClickListener confirmListener;
    private WheelView yearWheel, monthWheel;
    private Button confirmButton, cancelButton;
    private String selectedYear, selectedMonth;

    public LunarDatePickerDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.loadDialog);

        this.context = context;
        this.confirmListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lun_date_picker);

        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        yearWheel = (WheelView) findViewById(R.id.wv_choose_year);
        monthWheel = (WheelView) findViewById(R.id.wv_choose_month);
        final PickerDataProvider dateProvider = new PickerDataProvider();

        final ArrayList<String> yearItems = dateProvider.getYearLabels(true);
        final ArrayList<String> monthItems = dateProvider.getLunarMonthLabels(context);

        yearWheel.setAdapter(new ArrayWheelAdapter<>(yearItems));
        monthWheel.setAdapter(new ArrayWheelAdapter<>(monthItems));

        // Until the user scrolls, the selection is the middle label of each list by integer
        // division: index 6 for a 12-item list, index 5 for an 11-item one.
        selectedYear = yearItems.get(yearItems.size() / 2);
        selectedMonth = monthItems.get(monthItems.size() / 2);

        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(confirmListener);

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is into the same list given to the adapter, so it maps straight to the
                // label shown.
                selectedYear = yearItems.get(index);
            }
        });

        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMonth = monthItems.get(index);
            }
        });
    }

    /**
     * Returns {year label, month label}. Both fields are set only in onCreate, so before the first
     * show the array holds two nulls.
     */
    public String[] getSelectedDate() {
        return new String[]{selectedYear, selectedMonth};
    }

}

/*
 * Shows an hour wheel and a minute wheel filled with string labels from PickerDataProvider. On
 * confirm it passes the chosen labels to a TimeChooseDialog.TimeChosenListener. onCreate binds the
 * views, fills the wheels and sets their starting positions, styles them through reflection, then
 * wires cancel and confirm. The view fields and option lists are only assigned in onCreate. The
 * text and delete setters therefore need the dialog to have been shown, and the position setters
 * do nothing before then.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TimeSelectDialog extends Dialog {
    /**
     * May stay null. Confirm then just dismisses without reporting anything.
     */
    private TimeChooseDialog.TimeChosenListener listener;

    private TextView titleView;
    private ImageView deleteIcon;

    private ArrayList<String> hourOptions;
    private ArrayList<String> minuteOptions;
    private PickerDataProvider optionsHelper = new PickerDataProvider();

    private LinearLayout dateLayout;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView cancelView;
    private View divider;
    private TextView confirmView;

    public TimeSelectDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_select_time);

        titleView = findViewById(R.id.tv_time);
        deleteIcon = findViewById(R.id.iv_delete);

        dateLayout = findViewById(R.id.date_linear);
        hourWheel = findViewById(R.id.wv_choose_hour);
        minuteWheel = findViewById(R.id.wv_choose_minute);
        cancelView = findViewById(R.id.tv_cancel);
        divider = findViewById(R.id.line);
        confirmView = findViewById(R.id.tv_confirm);

        initOptions();
        bindListeners();
    }

    private void initOptions() {
        hourOptions = optionsHelper.getHourLabels();
        minuteOptions = optionsHelper.getMinuteLabels();

        hourWheel.setAdapter(new ArrayWheelAdapter<>(hourOptions));
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteOptions));
        // The hour position is looked up inside hourOptions. The minute position is the provider's
        // current-minute value, used directly as an index.
        hourWheel.setCurrentItem(optionsHelper.indexOfCurrentHour(hourOptions));
        minuteWheel.setCurrentItem(optionsHelper.getCurrentMinute());

        applyWheelStyle(hourWheel);
        applyWheelStyle(minuteWheel);
        // Both wheels are always cyclic; this dialog has no option to turn that off.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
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
                // The values are the label strings at the wheels' current positions, not parsed
                // numbers.
                String hour = hourOptions.get(hourWheel.getCurrentItem());
                String minute = minuteOptions.get(minuteWheel.getCurrentItem());
                // With no listener the dialog always confirms. Otherwise isValid can refuse,
                // which leaves the dialog open and reports nothing.
                if (listener == null || listener.isValid(hour, minute)) {
                    dismiss();
                    if (listener != null) {
                        // Runs after dismiss(), so the listener sees the dialog already closing.
                        listener.onConfirm(hour, minute);
                    }
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setHourPosition(int position) {
        // A position at or past the end of the list, or a call made before onCreate filled the
        // lists, leaves the wheel unchanged.
        if (hourOptions != null && position < hourOptions.size()) {
            hourWheel.setCurrentItem(position);
        }
    }

    public void setMinutePosition(int position) {
        if (minuteOptions != null && position < minuteOptions.size()) {
            minuteWheel.setCurrentItem(position);
        }
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        deleteIcon.setOnClickListener(listener);
    }

    public void setListener(TimeChooseDialog.TimeChosenListener listener) {
        this.listener = listener;
    }

    /**
     * 设置滚轮的显示样式
     */
    public void applyWheelStyle(WheelView wheelView) {
        // Writes the WheelView fields textSize and itemsVisible through reflection, so the names
        // must match the library's declared fields. Any failure is printed, and the wheel keeps
        // its own defaults.
        try {
            Class<?> cls = wheelView.getClass();
            Field textSize = cls.getDeclaredField("textSize");
            textSize.setAccessible(true);
            textSize.setInt(wheelView, this.getContext().getResources().getDimensionPixelSize(R.dimen.t_28));

            Field itemsVisibleCount = cls.getDeclaredField("itemsVisible");
            itemsVisibleCount.setAccessible(true);
            // Shows 5 rows at once.
            itemsVisibleCount.setInt(wheelView, 5);

            wheelView.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

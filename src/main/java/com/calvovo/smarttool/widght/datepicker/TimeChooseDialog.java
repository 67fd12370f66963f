/*
 * Bottom dialog with cyclic hour and minute wheels that hands the selected labels to a
 * TimeChosenListener. onCreate inflates the layout, then initViews fills the wheels from
 * PickerDataProvider at the current time, then initListeners wires cancel, confirm and clear.
 * Confirm asks the listener to validate before reporting and never closes the dialog itself, while
 * clear closes it and then notifies. The public setters and select methods act on views created in
 * onCreate.
 */
package com.calvovo.smarttool.widght.datepicker;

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

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TimeChooseDialog extends Dialog implements View.OnClickListener {

    private LinearLayout llytPageLabel;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTips;
    private TextView tvClear;
    private LinearLayout dateLinear;

    private WheelView wvHour;
    private WheelView wvMinute;

    private Context context;
    private TimeChosenListener listener;

    private PickerDataProvider dateData = new PickerDataProvider();
    private ArrayList<String> hours;
    private ArrayList<String> minutes;

    public TimeChooseDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_choose);
        initViews();
        initListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.dialog_anim_style);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        llytPageLabel = (LinearLayout) findViewById(R.id.llyt_page_label);

        dateLinear = (LinearLayout) findViewById(R.id.date_linear);
        wvHour = (WheelView) findViewById(R.id.wv_choose_hour);
        wvMinute = (WheelView) findViewById(R.id.wv_choose_minute);

        hours = dateData.getHourLabels();
        minutes = dateData.getMinuteLabels();

        wvHour.setAdapter(new ArrayWheelAdapter<String>(hours));
        wvMinute.setAdapter(new ArrayWheelAdapter<String>(minutes));

        wvHour.setCurrentItem(dateData.indexOfCurrentHour(hours));
        // The current minute value itself is used as the index, so minute label i must stand for
        // minute i.
        wvMinute.setCurrentItem(dateData.getCurrentMinute());
        // Only the visible row count changes here, applied after the current items are set.
        applyWheelStyle(wvHour);
        applyWheelStyle(wvMinute);

        // Cyclic wheels wrap, so scrolling past the last hour or minute returns to the first.
        wvHour.setCyclic(true);
        wvMinute.setCyclic(true);
    }

    private void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeChooseDialog.this.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels are passed exactly as shown on the wheels, with no suffix stripped.
                String hour = hours.get(wvHour.getCurrentItem());
                String minute = minutes.get(wvMinute.getCurrentItem());

                // onConfirm runs only when a listener is set and its isValid returns true; with no
                // listener the click does nothing. The dialog stays open either way, so closing it
                // after a valid choice is up to the listener.
                if (null == listener || listener.isValid(hour, minute)) {
                    if (listener != null) {
                        listener.onConfirm(hour, minute);
                    }
                }
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes first, then notifies.
                dismiss();

                if (listener != null) {
                    listener.onClear();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Skipped when the lists are not built yet or the index is too large; negative indexes are not
     * checked.
     */
    public void selectMinute(int index) {
        if (minutes != null && index < minutes.size()) {
            wvMinute.setCurrentItem(index);
        }
    }

    public void selectHour(int index) {
        if (hours != null && index < hours.size()) {
            wvHour.setCurrentItem(index);
        }
    }

    /**
     * Tips and the clear button are exclusive: VISIBLE hides clear, while INVISIBLE or GONE shows
     * it.
     */
    public void setTipsVisibility(int tipsVisibility) {
        tvTips.setVisibility(tipsVisibility);
        tvClear.setVisibility(tipsVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the built-in clear handler, so dismiss and onClear no longer run unless the new
     * listener does them; onCreate must have run first.
     */
    public void setClearClickListener(View.OnClickListener listener) {
        tvClear.setOnClickListener(listener);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    public void setOnTimeChosenListener(TimeChosenListener listener) {
        this.listener = listener;
    }

    public interface TimeChosenListener {
        void onConfirm(String hour, String minute);

        /**
         * Checked before onConfirm with the same hour and minute labels.
         */
        boolean isValid(String hour, String minute);

        void onClear();

    }

    /**
     * Sets the wheel's private itemsVisible field to 9 by reflection and redraws; any failure is
     * only logged.
     */
    public void applyWheelStyle(WheelView wheelView) {
        try {
            Field field = wheelView.getClass().getDeclaredField("itemsVisible");
            field.setAccessible(true);
            field.setInt(wheelView, 9);
            wheelView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

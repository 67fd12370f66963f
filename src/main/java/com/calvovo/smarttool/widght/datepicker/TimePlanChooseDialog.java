/*
 * Dialog with a single-entry wheel beside cyclic hour and minute wheels, which reports the chosen
 * hour and minute labels to a TimePlanChosenListener. onCreate inflates the layout, then fills and
 * styles the wheels at the current time, then wires cancel, confirm and clear. Confirm reports
 * without any validation step and leaves the dialog open. Window placement is not set in code.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TimePlanChooseDialog extends Dialog implements View.OnClickListener {

    private LinearLayout llytPageLabel;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTips;
    private TextView tvClear;
    private LinearLayout dateLinear;

    private WheelView wvHour;
    private WheelView wvMinute;
    private WheelView wvDefault;

    private Context context;
    private TimePlanChosenListener listener;

    private PickerDataProvider dateData = new PickerDataProvider();
    private ArrayList<String> hours;
    private ArrayList<String> minutes;


    public TimePlanChooseDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_choose_plan);
        initViews();
        initListeners();
    }

    /**
     * No window gravity, size or animation is set here, so placement comes from the loadDialog
     * style.
     */
    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        llytPageLabel = (LinearLayout) findViewById(R.id.llyt_page_label);

        dateLinear = (LinearLayout) findViewById(R.id.date_linear);
        wvHour = (WheelView) findViewById(R.id.wv_choose_hour);
        wvMinute = (WheelView) findViewById(R.id.wv_choose_minute);
        wvDefault = (WheelView) findViewById(R.id.wv_choose_defalut);

        hours = dateData.getHourLabels();
        minutes = dateData.getMinuteLabels();

        // The extra wheel holds exactly one label, so its position cannot change, and confirm does
        // not read it.
        ArrayList<String> defaultItem = new ArrayList<>();
        defaultItem.add("今天");

        wvDefault.setAdapter(new ArrayWheelAdapter<String>(defaultItem));

        wvHour.setAdapter(new ArrayWheelAdapter<String>(hours));
        wvMinute.setAdapter(new ArrayWheelAdapter<String>(minutes));

        wvHour.setCurrentItem(dateData.indexOfCurrentHour(hours));
        // The current minute value is used directly as the index, so minute label i must stand for
        // minute i.
        wvMinute.setCurrentItem(dateData.getCurrentMinute());

        applyWheelStyle(wvHour);
        applyWheelStyle(wvMinute);
        applyWheelStyle(wvDefault);

        // Hour and minute wrap around, while the single-item wheel stays non-cyclic.
        wvHour.setCyclic(true);
        wvMinute.setCyclic(true);
        wvDefault.setCyclic(false);
    }

    private void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePlanChooseDialog.this.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read without validation; the dialog stays open after confirm, so closing it is
                // up to the listener.
                String hour = hours.get(wvHour.getCurrentItem());
                String minute = minutes.get(wvMinute.getCurrentItem());
                if (listener != null) {
                    listener.onConfirm(hour, minute);
                }
            }
        });

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling onClear.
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
     * Ignored before onCreate or when the index is past the end of the list; negative values pass
     * the check.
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
     * VISIBLE tips hide the clear button, while INVISIBLE or GONE shows it.
     */
    public void setTipsVisibility(int tipsVisibility) {
        tvTips.setVisibility(tipsVisibility);
        tvClear.setVisibility(tipsVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the built-in handler, so dismiss and onClear run only if the new listener does
     * them.
     */
    public void setClearClickListener(View.OnClickListener listener) {
        tvClear.setOnClickListener(listener);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    public void setOnTimePlanChosenListener(TimePlanChosenListener listener) {
        this.listener = listener;
    }

    public interface TimePlanChosenListener {
        void onConfirm(String hour, String minute);

        void onClear();

    }

    /**
     * Gives the wheel 9 visible rows by writing its private itemsVisible field, then redraws; a
     * failure is logged and the wheel keeps its defaults.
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

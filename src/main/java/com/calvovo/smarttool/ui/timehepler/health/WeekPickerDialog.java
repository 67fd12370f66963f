/*
 * Shows a centered, full-width dialog where the user toggles any of seven day views and then
 * confirms. The day choice comes in and goes out as a "#"-separated string of day numbers 1 to 7,
 * and each view's position in weekViews fixes its number. onCreate inflates the layout before
 * initViews looks up the views and applies the incoming choice, and initListeners then wires the
 * clicks. Day clicks flip a view's selected state, confirm passes the rebuilt string to the
 * listener and dismisses, and back dismisses with no callback.
 */
package com.calvovo.smarttool.ui.timehepler.health;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.smarttool.R;

import java.util.ArrayList;

public class WeekPickerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView backButton;
    /**
     * Index i stands for day number i + 1, so the add order in initViews sets the numbering for
     * both parsing and output.
     */
    private ArrayList<TextView> weekViews = new ArrayList<>();
    private Button sureButton;
    private OnWeekSelectedListener listener;
    /**
     * Read once in initViews; later toggles live only in the views' selected state.
     */
    private String selectedDays;

    public WeekPickerDialog(Context context, String selectedDays) {
        super(context, R.style.loadDialog);
        this.context = context;
        this.selectedDays = selectedDays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_health_choose_date);
        // Must follow setContentView, because the findViewById calls need the inflated layout.
        initViews();
        initListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        // Touches outside leave the dialog open, so it closes through the back or confirm buttons.
        setCanceledOnTouchOutside(false);
        
        backButton = findViewById(R.id.dialog_health_choose_date_back);
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_1));
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_2));
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_3));
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_4));
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_5));
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_6));
        weekViews.add((TextView) findViewById(R.id.dialog_health_choose_week_7));
        sureButton = findViewById(R.id.dialog_health_choose_date_sure);

        // Pre-select the days given as a "#"-separated list of day numbers
        if (!TextUtils.isEmpty(selectedDays)) {
            // For example, "1#3" selects the first and third views. Tokens that match no number
            // from 1 to 7 are ignored, and a repeated token only sets the same view again.
            String[] selectedDayNumbers = selectedDays.split("#");
            for (int i = 0; i < weekViews.size(); i++) {
                for (String day : selectedDayNumbers) {
                    if (day.equals(String.valueOf(toDayNumber(i)))) {
                        weekViews.get(i).setSelected(true);
                    }
                }
            }
        }
    }

    private void initListeners() {
        for (TextView tv : weekViews) {
            tv.setOnClickListener(this);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the current view states, not the string given to the constructor.
                    listener.onDaysSelected(getSelectedDays());
                }
                dismiss();
            }
        });
    }

    private int toDayNumber(int index) {
        return index + 1;
    }

    /**
     * With days 2 and 5 selected, the loop builds "2#5#" and the trailing separator is dropped,
     * giving "2#5". With nothing selected, it returns an empty string.
     */
    public String getSelectedDays() {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < weekViews.size(); i++) {
            if (weekViews.get(i).isSelected()) {
                days.append(toDayNumber(i)).append("#");
            }
        }
        if (days.length() > 0) {
            days.deleteCharAt(days.length() - 1);
        }
        return days.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_health_choose_week_1:
            case R.id.dialog_health_choose_week_2:
            case R.id.dialog_health_choose_week_3:
            case R.id.dialog_health_choose_week_4:
            case R.id.dialog_health_choose_week_5:
            case R.id.dialog_health_choose_week_6:
            case R.id.dialog_health_choose_week_7:
                // The clicked view's position in the list is its day index.
                toggleWeek(weekViews.indexOf(v));
                break;
            default:
                break;
        }
    }

    /**
     * Flips only the view at index; an index outside the list, such as -1, changes nothing.
     */
    private void toggleWeek(int index) {
        for (int i = 0; i < weekViews.size(); i++) {
            if (i == index) {
                weekViews.get(i).setSelected(!weekViews.get(i).isSelected());
            }
        }
    }

    public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed day string, which is empty if no day is selected.
     */
    public interface OnWeekSelectedListener {
        void onDaysSelected(String days);
    }
}

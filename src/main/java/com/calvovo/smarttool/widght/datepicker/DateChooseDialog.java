/*
 * Bottom dialog that lets the user either choose no date or pick a year, month and day on three
 * wheels, then reports the result through DateChosenListener. onCreate inflates the layout, then
 * finds and styles the wheels and fills them from PickerDataProvider labels set to today, and only
 * then wires the click handlers. selectDate and the handlers depend on that setup having run. The
 * two mode labels share a selected state, and the confirm handler reads it to choose between
 * reporting -1 for every field or the parsed wheel values.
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
import com.calvovo.smarttool.utils.DateUtils;
import com.calvovo.smarttool.utils.PickerDataProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * 添加日期
 *
 */
public class DateChooseDialog extends Dialog implements View.OnClickListener {

    private LinearLayout llytPageLabel;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTips;

    private TextView tvRepeatNever;
    private TextView tvRepeatDate;
    private LinearLayout llDatePicker;
    private WheelView wvChooseYear;
    private WheelView wvChooseMonth;
    private WheelView wvChooseDay;

    private Context context;
    private DateChosenListener listener;

    /**
     * Supplies the label lists and the index of today's entry in each list.
     */
    private PickerDataProvider dateData = new PickerDataProvider();

    /**
     * These hold the same lists given to the wheel adapters, so an index from getCurrentItem reads
     * the label that is shown.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;

    public DateChooseDialog(Context context) {
        super(context, R.style.loadDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_choose);
        // initViews must run before initListeners because the handlers use the views it looks up.
        initViews();
        initListeners();
    }

    private void initViews() {
        Window window = getWindow();
        // Anchors the dialog to the bottom edge and stretches it to full width, with its height
        // sized to content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.dialog_anim_style);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        llytPageLabel = (LinearLayout) findViewById(R.id.llyt_page_label);

        tvRepeatNever = (TextView) findViewById(R.id.tv_repeate_never);
        tvRepeatDate = (TextView) findViewById(R.id.tv_repeate_date);
        llDatePicker = (LinearLayout) findViewById(R.id.ll_date_picker);
        wvChooseYear = (WheelView) findViewById(R.id.wv_choose_year);
        wvChooseMonth = (WheelView) findViewById(R.id.wv_choose_month);
        wvChooseDay = (WheelView) findViewById(R.id.wv_choose_day);
        // Styled before the adapters are set; each call replaces text size and visible row count
        // by reflection.
        applyWheelStyle(wvChooseYear);
        applyWheelStyle(wvChooseMonth);
        applyWheelStyle(wvChooseDay);

        years =  dateData.getYearLabels(false);
        months = dateData.getMonthLabels();
        days = dateData.getDayLabels(-1, -1);

        wvChooseYear.setAdapter(new ArrayWheelAdapter<String>(years));
        wvChooseMonth.setAdapter(new ArrayWheelAdapter<String>(months));
        wvChooseDay.setAdapter(new ArrayWheelAdapter<String>(days));

        // Each wheel starts on today's entry, as the provider finds it in the matching label list.
        wvChooseYear.setCurrentItem(dateData.indexOfCurrentYear(years));
        wvChooseMonth.setCurrentItem(dateData.indexOfCurrentMonth(months));
        wvChooseDay.setCurrentItem(dateData.indexOfCurrentDay(days));

        // Starts in no-date mode; the picker container's visibility is left to the layout until a
        // mode label is clicked or selectDate runs.
        tvRepeatNever.setSelected(true);

    }

    private void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseDialog.this.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the dialog closes even if parsing fails below or
                // neither mode is selected.
                dismiss();
                if (tvRepeatNever.isSelected()) {
                    if (listener != null) {
                        listener.onDateChosen(-1,-1,-1);
                    }
                } else if (tvRepeatDate.isSelected()) {
                    try {
                        if (listener != null) {
                            // labels carry a one-character unit suffix
                            String year = years.get(wvChooseYear.getCurrentItem());
                            // A year label of 2024 followed by its unit character becomes the
                            // integer 2024; any other non-digit left in the text makes parseInt
                            // throw.
                            year = year.substring(0, year.length() - 1);

                            String month = months.get(wvChooseMonth.getCurrentItem());
                            month = month.substring(0, month.length() - 1);

                            String day = days.get(wvChooseDay.getCurrentItem());
                            day = day.substring(0, day.length() - 1);

                            listener.onDateChosen(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        tvRepeatNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two mode labels act as a radio pair: selecting one clears the other, and the
                // picker shows only in date mode.
                tvRepeatNever.setSelected(true);
                tvRepeatDate.setSelected(false);

                llDatePicker.setVisibility(View.GONE);
            }
        });

        tvRepeatDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvRepeatNever.setSelected(false);
                tvRepeatDate.setSelected(true);
                llDatePicker.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clicks are handled by the anonymous listeners from initListeners; this override does
     * nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Call only after the dialog is created, since it uses views and label lists set up in
     * onCreate. With isRepeate false it switches to no-date mode. Otherwise it shows the picker
     * and, when repeatTime is positive, reads it as epoch milliseconds in the default time zone
     * and moves each wheel to the label for that date.
     */
    public void selectDate(boolean isRepeate, long repeatTime) {
        if (isRepeate) {
            tvRepeatNever.setSelected(false);
            tvRepeatDate.setSelected(true);
            llDatePicker.setVisibility(View.VISIBLE);
            if (repeatTime > 0) {
                DateTime calendarDay = new DateTime(repeatTime);
                // Each label loses its last character and is compared as text; if none matches,
                // the wheel keeps its previous position.
                for(int i = 0; i < years.size(); i++) {
                    String year = years.get(i);
                    year = year.substring(0, year.length() - 1);
                    if (year.equals(String.valueOf(calendarDay.getYear()))) {
                        wvChooseYear.setCurrentItem(i);
                        break;
                    }
                }

                for(int i = 0; i < months.size(); i++) {
                    String month = months.get(i);
                    month = month.substring(0, month.length() - 1);
                    // The month is compared against its plain decimal form, so month 3 matches the
                    // stripped text 3 but not 03.
                    if (month.equals(String.valueOf(calendarDay.getMonthOfYear()))) {
                        wvChooseMonth.setCurrentItem(i);
                        break;
                    }
                }

                for(int i = 0; i < days.size(); i++) {
                    String day = days.get(i);
                    day = day.substring(0, day.length() - 1);
                    // Unlike year and month, the day is compared against DateUtils.padZero output,
                    // so the stripped day label must be in that form.
                    if (day.equals(DateUtils.padZero(calendarDay.getDayOfMonth()))) {
                        wvChooseDay.setCurrentItem(i);
                        break;
                    }
                }
            }

        } else {
            tvRepeatNever.setSelected(true);
            tvRepeatDate.setSelected(false);

            llDatePicker.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the wheel's private textSize and itemsVisible fields, which gives 9 visible rows,
     * then invokes its private initPaints method and redraws. The first reflection failure is
     * logged and skips the rest of the steps.
     */
    public void applyWheelStyle(WheelView wheelView) {
        try {
            Field field = wheelView.getClass().getDeclaredField("textSize");
            field.setAccessible(true);
            field.setInt(wheelView, getContext().getResources().getDimensionPixelSize(R.dimen.t_18));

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
     * May be null, in which case the confirm handler reports nothing.
     */
    public void setOnDateChosenListener(DateChosenListener listener) {
        this.listener = listener;
    }

    public interface DateChosenListener {
        /**
         * All values are -1 when no date is chosen.
         */
        void onDateChosen(int year, int month, int day);
    }
}

/*
 * Shows a bottom-anchored dialog with one cyclic wheel of dates built by
 * DateUtils.buildYearDateList from the current time, and reports the choice to an
 * OnDateSelectedListener. The wheel's item listener copies the chosen bean's year, month and day
 * into selectedBean, which the confirm button passes to the listener; the clear button passes null
 * instead, and cancel only dismisses. Views and the adapter are created in onCreate, so
 * setSelectedDate and setClearVisible work only after the dialog has been created.
 */
package com.calvovo.smarttool.widght.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.lib.WheelView;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.utils.DateUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DeadlineDatePickerDialog
        extends Dialog {
    private WheelView wheelView;
    private TextView tipsView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView clearView;

    private DatePickerBeanListAdapter adapter;
    private OnDateSelectedListener listener;

    /**
     * Holds the current choice; created once in initViews and afterwards only updated field by
     * field, so listeners see one shared instance.
     */
    private DatePickerBean selectedBean;
    private DateTime currentDate = DateTime.now();
    private DateTime selectedDate = DateTime.now();

    public DeadlineDatePickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deadline_date_picker);
        initViews();
        setListeners();
    }

    private void initViews() {
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialog_anim_style);

        cancelView = findViewById(R.id.tv_cancel);
        clearView = findViewById(R.id.tv_clear);
        tipsView = findViewById(R.id.tv_tips);
        confirmView = findViewById(R.id.tv_confirm);
        wheelView = findViewById(R.id.wv_date_picker);
        wheelView.setTextSize(getContext().getResources().getDimension(R.dimen.t_17));
        wheelView.setCyclic(true);
        ArrayList<DatePickerBean> dateList = DateUtils.buildYearDateList(currentDate);
        adapter = new DatePickerBeanListAdapter(dateList);
        wheelView.setAdapter(adapter);
        // selectedBean is seeded from currentDate, not from this entry, so until the wheel moves
        // or setSelectedDate finds a match, confirm reports today's date whatever item 0 shows.
        wheelView.setCurrentItem(0);
        selectedBean = new DatePickerBean();
        selectedBean.setYear(currentDate.getYear());
        selectedBean.setMonth(currentDate.getMonthOfYear());
        selectedBean.setDay(currentDate.getDayOfMonth());
    }

    /**
     * Looks for an entry with the same year, month and day and, on a match, moves the wheel there
     * and copies the values into selectedBean; with no match both stay as they were. Uses adapter
     * and wheelView, so it must be called after the dialog is created.
     */
    public void setSelectedDate(DateTime selectedDate) {
        this.selectedDate = selectedDate;
        for (int i = 0; i < adapter.getBeans().size(); i++) {
            DatePickerBean bean = adapter.getBeans().get(i);
            if (bean.getYear() == selectedDate.getYear() &&
                    bean.getMonth() == selectedDate.getMonthOfYear() &&
                    bean.getDay() == selectedDate.getDayOfMonth()) {
                wheelView.setCurrentItem(i);
                selectedBean.setYear(bean.getYear());
                selectedBean.setMonth(bean.getMonth());
                selectedBean.setDay(bean.getDay());
                break;
            }
        }
    }

    /**
     * Swaps the clear action and the tips text so exactly one of them is visible.
     */
    public void setClearVisible(boolean visible) {
        if (visible) {
            clearView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        } else {
            clearView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeadlineDatePickerDialog.this.isShowing()) {
                    DeadlineDatePickerDialog.this.dismiss();
                }
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeadlineDatePickerDialog.this.isShowing()) {
                    DeadlineDatePickerDialog.this.dismiss();
                }
                if (listener != null) {
                    // Null tells the listener the date was cleared; dismiss runs first, so the
                    // listener fires while the dialog is closing.
                    listener.onDateSelected(null);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeadlineDatePickerDialog.this.isShowing()) {
                    DeadlineDatePickerDialog.this.dismiss();
                }
                if (listener != null) {
                    // Passes the shared selectedBean itself, the same object the wheel listener
                    // keeps updating, not a copy.
                    listener.onDateSelected(selectedBean);
                }
            }
        });
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // getBean falls back to the first entry for an index past the end, so this cannot
                // read beyond the list.
                selectedBean.setYear(adapter.getBean(i).getYear());
                selectedBean.setMonth(adapter.getBean(i).getMonth());
                selectedBean.setDay(adapter.getBean(i).getDay());
            }
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener l) {
        this.listener = l;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(DatePickerBean datePickerBean);
    }
}

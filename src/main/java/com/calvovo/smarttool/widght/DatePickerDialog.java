/*
 * Presents a list of date beans on a wheel and passes the chosen bean to a listener when the user
 * confirms. Dialogs are made only through the builder, which holds the tips text, gravity, cyclic
 * flag, dates and listener. The dialog keeps a reference to the builder and reads these fields in
 * onCreate, so builder changes made before the first show still take effect. selectedDate starts
 * at the default bean and follows the wheel, and the confirm button dismisses the dialog and hands
 * that bean to the listener.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.widght.datepicker.DatePickerBeanListAdapter;

import java.util.ArrayList;

public class DatePickerDialog extends Dialog {
    private TextView cancelView, tipsView, confirmView;
    private WheelView wheelView;

    private DatePickerDialogBuilder builder;
    private DatePickerBeanListAdapter adapter;
    /**
     * Set in initViews and replaced on each wheel selection; null only when the dates list is
     * empty.
     */
    private DatePickerBean selectedDate;

    private DatePickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repaydate_picker);

        initViews();
        bindListeners();
    }

    private void initViews() {
        Window win = getWindow();
        // Full width and content height, placed by the builder's gravity; a builder that never
        // called setGravity passes 0.
        win.setGravity(builder.gravity);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialog_anim_style);

        cancelView = findViewById(R.id.tv_cancel);
        tipsView = findViewById(R.id.tv_tips);
        confirmView = findViewById(R.id.tv_confirm);
        wheelView = findViewById(R.id.wv_picker);

        tipsView.setText(builder.tips);
        wheelView.setCyclic(builder.cyclic);
        // setDates is required before the dialog is shown, since dates is read here and below
        // without a null check.
        adapter = new DatePickerBeanListAdapter(builder.dates);
        wheelView.setAdapter(adapter);
        // The first bean flagged as default is preselected. If none is flagged, selectedDate is
        // the first bean, which the wheel shows initially.
        selectedDate = builder.dates.isEmpty() ? null : builder.dates.get(0);
        for (int i = 0; i < builder.dates.size(); i++) {
            if (builder.dates.get(i).isDefault()) {
                selectedDate = builder.dates.get(i);
                wheelView.setCurrentItem(i);
                break;
            }
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                // The listener is called after the dialog is dismissed and is not null-checked, so
                // setListener is required; with an empty list it receives null.
                builder.listener.onDatePicked(selectedDate);
            }
        });

        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps selectedDate in step with scrolling, so confirm reports the bean under the
                // wheel rather than the initial one.
                selectedDate = adapter.getBean(index);
            }
        });
    }

    private void setBuilder(DatePickerDialogBuilder builder) {
        this.builder = builder;
    }

    public static class DatePickerDialogBuilder {

        private Context context;
        private String tips;
        private boolean cyclic;
        private int gravity;
        private ArrayList<DatePickerBean> dates;
        private OnDatePickedListener listener;

        public DatePickerDialogBuilder(Context context) {
            this.context = context;
        }

        public DatePickerDialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public DatePickerDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DatePickerDialogBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public DatePickerDialogBuilder setDates(ArrayList<DatePickerBean> dates) {
            this.dates = dates;
            return this;
        }

        public DatePickerDialogBuilder setListener(OnDatePickedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The dialog gets the builder itself rather than a copy, and reads its fields only when
         * the dialog is first created.
         */
        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }

    public interface OnDatePickedListener {
        void onDatePicked(DatePickerBean date);
    }
}

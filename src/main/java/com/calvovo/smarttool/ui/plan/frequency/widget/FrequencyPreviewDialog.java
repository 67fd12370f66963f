/*
 * Shows a list of DatePickerBean dates in a seven-column grid inside a centered, full-width dialog
 * with a close button. Instances come only from PreviewDialogBuilder.build(), which creates the
 * dialog and attaches the builder. The builder's fields are read in onCreate, when the dialog is
 * first shown. Each cell is drawn by FrequencyDateAdapter, which receives the builder's date list.
 */
package com.calvovo.smarttool.ui.plan.frequency.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.ui.plan.frequency.adapter.FrequencyDateAdapter;

import java.util.List;

/**
 * Description：重复周期预览弹窗
 */
public class FrequencyPreviewDialog extends Dialog {

    /**
     * This is null until build() attaches the builder. onCreate dereferences it, so a dialog must
     * come from the builder.
     */
    private PreviewDialogBuilder builder;
    private FrequencyDateAdapter dateAdapter;

    private ImageView closeView;
    private RecyclerView dateList;

    private FrequencyPreviewDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preview_frequency);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        // Touching outside closes the dialog only if the builder enabled it. The builder's default
        // is false.
        setCanceledOnTouchOutside(builder.cancelable);

        closeView = findViewById(R.id.iv_close);
        dateList = findViewById(R.id.rv_frequency_date);
        dateAdapter = new FrequencyDateAdapter(builder.dates);
        // There are seven columns, one per weekday. For weekdays to line up, callers can pad the
        // list with all-zero beans, which FrequencyDateAdapter draws blank.
        dateList.setLayoutManager(new GridLayoutManager(getContext(), 7));
        dateList.setAdapter(dateAdapter);
    }

    private void bindListeners() {

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void setBuilder(PreviewDialogBuilder builder) {
        this.builder = builder;
    }

    public static class PreviewDialogBuilder {

        private Context context;
        /**
         * The default is false, so a tap outside does not close the dialog unless
         * setCancelable(true) is called.
         */
        private boolean cancelable = false;
        private List<DatePickerBean> dates;

        public PreviewDialogBuilder(Context context) {
            this.context = context;
        }

        public PreviewDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PreviewDialogBuilder setDates(List<DatePickerBean> dates) {
            this.dates = dates;
            return this;
        }

        /**
         * The builder is attached before show(), because onCreate reads the cancel flag and the
         * dates from it.
         */
        public FrequencyPreviewDialog build() {
            FrequencyPreviewDialog dialog = new FrequencyPreviewDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}

/*
 * Bottom-sheet dialog for choosing a repeat frequency from a two-wheel picker: a count wheel and a
 * unit wheel. Views are looked up in onCreate, so setRepeatData and both getters work only after
 * the dialog has been shown. Confirm reads the current selection of both wheels and hands it to
 * OnConfirmListener; cancel only dismisses.
 */
package com.calvovo.smarttool.ui.plan.planedit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.widght.CusRepeatPicker;

public class FrequencyDialog extends Dialog {

    private TextView cancelView;
    private CusRepeatPicker repeatPicker;
    private TextView confirmView;
    private TextView tipsView;

    private OnConfirmListener confirmListener;

    public FrequencyDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plan_edit_frequency);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        tipsView= (TextView) findViewById(R.id.tv_tips);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        repeatPicker = (CusRepeatPicker) findViewById(R.id.cp_setting_freq);

        initWindow();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            // The dialog is not dismissed here, so it stays open unless the listener closes it.
            @Override
            public void onClick(View v) {
                //确定选择了什么
                DatePickerBean numberBean = getNumberSelect();
                DatePickerBean unitBean = getUnitSelect();
                if (confirmListener != null) {
                    confirmListener.onConfirm(numberBean, unitBean);
                }
            }
        });
    }

    /**
     * Presets both wheels; repeatPicker is null until onCreate has run.
     */
    public void setRepeatData(String pickNum, String pickWeek) {
        repeatPicker.setSelectedValues(pickNum, pickWeek);
    }

    public DatePickerBean getNumberSelect() {
        return repeatPicker.getNumberWheelSelect();
    }

    public DatePickerBean getUnitSelect() {
        return repeatPicker.getNuniteWheelSelect();
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Pins the dialog to the bottom edge at full width and content height, using the shared
     * animation style.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
    }

    /**
     * The count wheel selection arrives first and the unit wheel selection second.
     */
    public interface OnConfirmListener {
        void onConfirm(DatePickerBean pickNum, DatePickerBean pickWeek);
    }
}

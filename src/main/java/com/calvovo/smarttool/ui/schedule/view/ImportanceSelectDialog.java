/*
 * Dialog for picking an importance level, shown centred at full width and built through its
 * Builder. build passes in the initial code as text and the builder itself, and onCreate then sets
 * up the window, fills the picker with one option per priority key and wires the buttons. Picking
 * an option only records it. Confirm reports the picked code, or the initial code if nothing was
 * picked, to the builder's listener and leaves closing the dialog to that listener.
 */
package com.calvovo.smarttool.ui.schedule.view;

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

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.ImportantLevelPickerView;
import com.calvovo.smarttool.widght.adapter.ImportantLevelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImportanceSelectDialog extends Dialog {

    public interface OnConfirmListener{
        void onConfirm(Dialog dialog, String code);
    }

    private ImageView closeButton;
    private Button confirmButton;
    private ImportantLevelPickerView pickerView;

    /**
     * build always overwrites this with String.valueOf of the builder's int, so it is "0" when no
     * initial code was set.
     */
    private String selectedCode = "";
    private OptionMenuBean selectedOption;

    private Builder builder;

    /**
     * Private so instances come only from Builder.build, which sets builder; initViews and the
     * confirm handler read builder without a null check.
     */
    private ImportanceSelectDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_quadrant_importance_select);

        initViews();

        initPicker();

        bindListeners();
    }

    private void initViews(){
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //窗口动画
        window.setWindowAnimations(R.style.dialog_anim_style);

        // Reads the builder, so setBuilder must have run before the dialog is shown.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        closeButton = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_confirm);

        pickerView = findViewById(R.id.quadrant_important_view);
    }

    private void initPicker() {
        Integer[] priorities = TodoIconHelper.getPriorityKeys();
        List<OptionMenuBean> optionData = new ArrayList<>();
        // Each Integer key is unboxed here, so the array must hold no nulls.
        for (int priority : priorities){
            OptionMenuBean optionMenuBean = new OptionMenuBean();
            optionMenuBean.setCode(String.valueOf(priority));
            optionMenuBean.setValue(TodoIconHelper.getPriorityName(optionMenuBean.getCode()));
            optionMenuBean.setRemark(TodoIconHelper.getPriorityName(optionMenuBean.getCode()));
            // The option whose key matches the starting code starts highlighted; for example,
            // selectedCode "3" marks only the priority-3 option.
            if (!TextUtils.isEmpty(selectedCode) && priority == TextHelper.parseIntSafe(selectedCode)) {
                optionMenuBean.setSelected(true);
            } else {
                optionMenuBean.setSelected(false);
            }
            optionData.add(optionMenuBean);
        }

        ImportantLevelViewAdapter adapter = new ImportantLevelViewAdapter(getContext(), optionData);
        adapter.setSelectable(false);
        adapter.setOnItemSelectListener(new ImportantLevelViewAdapter.OnImportantLevelSelectListener() {
            @Override
            public void onItemSelected(int index, OptionMenuBean data) {
                // Only remembers the choice; nothing is reported until confirm is pressed.
                selectedOption = data;
            }
        });
        pickerView.setAdapter(adapter);
    }

    /**
     * Read once by initPicker in onCreate, so changes after the dialog is first shown don't reach
     * the picker.
     */
    public void setSelectedCode(String code){
        selectedCode = code;
    }

    private void bindListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportanceSelectDialog.this.dismiss();
            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: opened with initial code 2, if the user picks the "4" option the
                // listener gets "4"; with no pick it gets "2". The dialog stays open unless the
                // listener dismisses it.
                if (builder.confirmListener != null){
                    builder.confirmListener.onConfirm(ImportanceSelectDialog.this,
                            selectedOption == null ? selectedCode : selectedOption.getCode());
                }
            }
        });
    }


    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder{
        private OnConfirmListener confirmListener;
        private boolean canceledOnTouchOutside = true;
        private Context context;
        /**
         * Defaults to 0 when setInitialCode is never called.
         */
        private int initialCode;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled){
            canceledOnTouchOutside = canceled;
            return this;
        }

        public ImportanceSelectDialog build(){
            ImportanceSelectDialog dialog = new ImportanceSelectDialog(context);
            dialog.setSelectedCode(String.valueOf(initialCode));
            dialog.setBuilder(this);
            return dialog;
        }

        public Builder setConfirmListener(OnConfirmListener listener){
            confirmListener = listener;
            return this;
        }

        public Builder setInitialCode(int code) {
            initialCode = code;
            return this;
        }
    }
}

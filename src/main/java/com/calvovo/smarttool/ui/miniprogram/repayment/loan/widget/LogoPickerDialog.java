/*
 * Shows a centred dialog in which the user pages through loan logos and confirms one. Instances
 * come only from Builder.build, which hands the builder over before the dialog is shown, because
 * onCreate reads the logos, cancel setting and listener from it. Taps in the pager update
 * selectedIndex and selectedLogo. Confirm forwards them to the builder's listener and closes,
 * while the close icon just dismisses.
 */
package com.calvovo.smarttool.ui.miniprogram.repayment.loan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;

import java.util.List;

/**
 * 贷款图标选择的弹框
 */

public class LogoPickerDialog extends Dialog {
    private ImageView closeButton;
    private Button confirmButton;
    private PickLogoItemView logoPager;

    /**
     * Position reported by the pager's listener; it keeps its default of 0 when the selection came
     * only from Builder.setSelectedLogo.
     */
    private int selectedIndex;
    /**
     * Null until a logo is tapped or preset by the builder; confirm will not proceed while it is
     * null.
     */
    private CommonMenuBean selectedLogo;
    private Builder builder;

    /**
     * Private so that instances come from Builder.build, which sets the builder field that
     * initViews reads.
     */
    private LogoPickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_logo);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        // Outside taps close the dialog only if the builder enabled it; the builder's default is
        // false.
        setCanceledOnTouchOutside(builder.cancelable);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        logoPager = (PickLogoItemView) findViewById(R.id.horizontal_pv);
        // Eight logos per page, which the pager's 4-span grid lays out as two rows.
        logoPager.setLogos(builder.logos, 8, new PickLogoItemView.OnLogoSelectListener() {
            @Override
            public void onLogoSelected(int position, CommonMenuBean selectedLogo) {
                selectedIndex = position;
                LogoPickerDialog.this.selectedLogo = selectedLogo;
            }
        });
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection shows a toast and keeps the dialog open.
                if (selectedLogo == null) {
                    ToastUtils.showShortToastIfContextSet("请选择就图标再进行确认~");
                } else {
                    builder.listener.onLogoPicked(selectedIndex, selectedLogo);
                    dismiss();
                }
            }
        });
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Collects the options; the context is used only to construct the dialog.
     */
    public static class Builder {
        private boolean cancelable = false;
        private OnLogoPickedListener listener;
        private List<CommonMenuBean> logos;
        private CommonMenuBean selectedLogo;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(OnLogoPickedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setLogos(List<CommonMenuBean> logos) {
            this.logos = logos;
            return this;
        }

        public Builder setSelectedLogo(CommonMenuBean selectedLogo) {
            this.selectedLogo = selectedLogo;
            return this;
        }

        public LogoPickerDialog build() {
            LogoPickerDialog dialog = new LogoPickerDialog(context);
            dialog.setBuilder(this);
            // Copies a preset logo into the dialog so confirm can succeed without a tap.
            if (selectedLogo != null){
                dialog.selectedLogo = selectedLogo;
            }
            return dialog;
        }
    }

    public interface OnLogoPickedListener {
        void onLogoPicked(int position, CommonMenuBean selectedLogo);
    }


}

/*
 * Lets the user pick a plan icon from a paged grid of CommonMenuBean items and confirm the choice.
 * The builder supplies the menu list, the cancel-outside flag, the result listener and an optional
 * preselected bean. PickMenuItemView reports taps back into selectedIndex and selectedBean. On
 * confirm, the dialog passes those values to the builder's listener and dismisses. If nothing has
 * been chosen, it shows a toast and stays open.
 */
package com.calvovo.smarttool.ui.plan.frequency.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.calvovo.library.util.ToastUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.CommonMenuBean;

import java.util.List;

/**
 * Description：选择计划图标弹窗
 */
public class IconPickerDialog extends Dialog {

    private IconPickerDialogBuilder builder;

    private ImageView closeView;
    private Button confirmView;
    private PickMenuItemView menuView;

    /**
     * Confirm is accepted only when this is non-null. It is set either by a tap in the grid or by
     * the builder's default bean.
     */
    private CommonMenuBean selectedBean;
    /**
     * This stays 0 when the selection comes only from the default bean, because no tap has
     * reported a position.
     */
    private int selectedIndex;

    private IconPickerDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_plan_icon);
        initViews();
        bindListeners();
    }

    private void initViews() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        setCanceledOnTouchOutside(builder.cancelable);

        closeView = findViewById(R.id.iv_close);
        confirmView = findViewById(R.id.btn_confirm);
        menuView = findViewById(R.id.horizontal_pv);
        // Eight items are placed on each page, and each tap overwrites the stored index and bean.
        menuView.setMenuData(builder.menuList, 8, new PickMenuItemView.OnItemPickListener() {
            @Override
            public void onItemSelected(int position, CommonMenuBean bean) {
                selectedIndex = position;
                selectedBean = bean;
            }
        });
    }

    private void bindListeners() {

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard keeps the listener from receiving a null bean when there is no tap
                // and no default.
                if (selectedBean == null) {
                    ToastUtils.showShortToastIfContextSet("请选择就图标再进行确认~");
                } else {
                    // This needs setListener to have been called on the builder, because the
                    // listener is used here without a check.
                    builder.listener.onIconSelected(selectedIndex, selectedBean);
                    dismiss();
                }
            }
        });
    }

    private void setBuilder(IconPickerDialogBuilder builder) {
        this.builder = builder;
    }

    public interface OnIconSelectListener {
        void onIconSelected(int position, CommonMenuBean bean);
    }

    public static class IconPickerDialogBuilder {

        private Context context;
        private boolean cancelable = false;
        private OnIconSelectListener listener;
        private List<CommonMenuBean> menuList;
        /**
         * This only seeds the dialog's selected bean. It does not mark any item as selected in the
         * grid.
         */
        private CommonMenuBean defaultBean;

        public IconPickerDialogBuilder(Context context) {
            this.context = context;
        }

        public IconPickerDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public IconPickerDialogBuilder setListener(OnIconSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public IconPickerDialogBuilder setMenuList(List<CommonMenuBean> menuList) {
            this.menuList = menuList;
            return this;
        }

        public IconPickerDialogBuilder setDefaultBean(CommonMenuBean defaultBean) {
            this.defaultBean = defaultBean;
            return this;
        }

        public IconPickerDialog build() {
            IconPickerDialog dialog = new IconPickerDialog(context);
            dialog.setBuilder(this);
            if (defaultBean != null) {
                // Only the bean is seeded, and selectedIndex keeps its initial value of 0.
                dialog.selectedBean = defaultBean;
            }
            return dialog;
        }
    }
}

/*
 * Builds a list-style menu dialog. MenuBuilder collects gravity, items, a cancel flag and a
 * MenuListener, and build() creates the dialog holding that builder, which onCreate reads to place
 * the window and fill a RecyclerView. The constructor is private, so build() is the only way to
 * get an instance, and cr is set before show(). Picking an item or the optional cancel row
 * dismisses the dialog if it is showing, then calls the matching listener method.
 */
package com.calvovo.smarttool.widght;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.widght.adapter.VerticalMenuAdapter;

import java.util.ArrayList;

/**
 * 纵向排列的Dialog
 */
public class VerticalMenuDialog extends Dialog {

    /**
     * Holds every setting for this dialog; it is read only in initViews.
     */
    private MenuBuilder cr;
    private RecyclerView menuList;
    private VerticalMenuAdapter menuAdapter;

    private VerticalMenuDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vertical_menu);
        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        // A gravity never set on the builder stays 0.
        window.setGravity(cr.gravity);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//占满屏幕宽
        window.setWindowAnimations(R.style.dialog_anim_style);

        menuList = (RecyclerView) findViewById(R.id.rv_menu);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new VerticalMenuAdapter(cr.items);
        menuList.setAdapter(menuAdapter);

        // The cancel row reuses the item layout, is tinted _007aff and is added as an adapter
        // footer, so it appears after the items.
        if (cr.showCancel) {
            View cancel = this.getLayoutInflater().inflate(R.layout.item_vertical_menu, menuList, false);
            TextView textView = (TextView) cancel.findViewById(R.id.tv_text);
            textView.setTextColor(getContext().getResources().getColor(R.color._007aff));
            textView.setText("取消");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs before the callback and only while the dialog is showing. The
                    // listener is called without a null check, so the builder must have been given
                    // one before the user can tap.
                    if (isShowing()) {
                        dismiss();
                    }
                    cr.listener.onCancel();
                }
            });
            menuAdapter.addFooterView(cancel);
        }
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isShowing()) {
                    dismiss();
                }
                // getItem maps the clicked position to its OptionMenuBean from the items list.
                cr.listener.onItemSelected(menuAdapter.getItem(position));
            }
        });

    }

    private void setBuilder(MenuBuilder cr) {
        this.cr = cr;
    }

    public interface MenuListener {
        void onItemSelected(OptionMenuBean option);

        void onCancel();
    }

    public static class MenuBuilder {

        private int gravity;
        /**
         * Off unless setShowCancel(true) is called.
         */
        private boolean showCancel = false;
        private Context context;
        private ArrayList<OptionMenuBean> items;
        private MenuListener listener;

        public MenuBuilder(Context context) {
            this.context = context;
        }

        /**
         * Dialog显示的位置,e.g. Gravity.LEFT/TOP/RIGHT/BOTTOM
         */
        public MenuBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * 是否显示取消按钮
         */
        public MenuBuilder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * The list is kept by reference and handed to the adapter in onCreate.
         */
        public MenuBuilder setItems(ArrayList<OptionMenuBean> items) {
            this.items = items;
            return this;
        }

        public MenuBuilder setListener(MenuListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder, so changing the builder
         * afterwards still affects any of those dialogs not yet shown.
         */
        public VerticalMenuDialog build() {
            VerticalMenuDialog dialog = new VerticalMenuDialog(this.context);
            dialog.setBuilder(this);
            return dialog;
        }
    }
}

/*
 * Shows a list of option beans in a dialog and marks the one the user taps as the only selected
 * entry. Builder gathers a gravity value, the options and a listener; build makes the dialog, and
 * onCreate then positions the window, binds the options to the adapter and wires the item click. A
 * tap reports the option, updates the selected flags in place, refreshes the list and closes the
 * dialog.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.widght.adapter.ImportantLevelAdapter;

import java.util.ArrayList;

public class ImportantLevelDialog extends Dialog {
    private Builder builder;
    private RecyclerView recyclerView;
    private ImportantLevelAdapter adapter;
    private OptionMenuBean selectedOption;

    /**
     * Private, so instances come only from Builder.build, which also attaches the builder that
     * onCreate reads.
     */
    private ImportantLevelDialog(Context context) {
        super(context, R.style.loadDialog);
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(OptionMenuBean level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_important_level);
        initRecycler();
        setupItemClick();
    }

    private void initRecycler() {
        Window window = getWindow();
        // The builder's level is used as window gravity, so it must hold Gravity flags; an unset
        // level gives 0.
        window.setGravity(builder.level);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_anim_style);
        recyclerView = (RecyclerView) findViewById(R.id.rv_important);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ImportantLevelAdapter(builder.options);
        recyclerView.setAdapter(adapter);
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                selectedOption = (OptionMenuBean) baseQuickAdapter.getData().get(i);
                // Called without a null check, so Builder.setListener must have been called before
                // any tap.
                builder.listener.onOptionSelected(selectedOption);
                for (OptionMenuBean bean : adapter.getData()) {
                    // Compares by reference, so only the tapped object is flagged even if another
                    // entry equals it; with three options and a tap on the second, only the second
                    // ends up selected.
                    if (bean==selectedOption){
                        bean.setSelected(true);
                    }else {
                        bean.setSelected(false);
                    }
                }
                baseQuickAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private Context context;
        private int level;
        private OnOptionSelectListener listener;
        private ArrayList<OptionMenuBean> options;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setOptions(ArrayList<OptionMenuBean>  optionMenuBeans) {
            this.options = optionMenuBeans;
            return this;
        }

        public Builder setListener(OnOptionSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public ImportantLevelDialog build() {
            ImportantLevelDialog importantLevelDialog = new ImportantLevelDialog(context);
            importantLevelDialog.setBuilder(this);
            return importantLevelDialog;
        }

    }
}

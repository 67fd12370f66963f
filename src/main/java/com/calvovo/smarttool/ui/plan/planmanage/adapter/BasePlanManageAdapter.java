/*
 * Renders a plan row with a checkbox and a title, and tracks which rows are checked; subclasses
 * fill the remaining fields in bindExtra. The adapter owns one list of checked items. Each click
 * updates that list and reports the new count and the list to the listener. Because the list lives
 * in the adapter rather than on the views, selection survives row recycling.
 */
package com.calvovo.smarttool.ui.plan.planmanage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划管理列表adapter基类，负责勾选状态，子类通过bindExtra绑定其余字段
 */
public abstract class BasePlanManageAdapter extends BaseQuickAdapter<PlanItem,BaseViewHolder>{

    /**
     * Membership goes through PlanItem's equals via contains and remove. This same list object is
     * handed to the listener and returned by getSelectedItems.
     */
    private List<PlanItem> selectedItems = new ArrayList<>();
    private SelectionListener selectionListener;


    public BasePlanManageAdapter(@Nullable List<PlanItem> data) {
        super(R.layout.item_plan_manage,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanItem item) {
        final CheckBox checkBox =  helper.getView(R.id.item_plan_manage_checkbox);
        // Rows are recycled, so the checkbox state is rebuilt from the list on every bind instead
        // of being kept on the view.
        checkBox.setChecked(selectedItems.contains(item));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state.
                if(((CheckBox)v).isChecked()){
                    //add
                    selectedItems.add(item);
                }else {
                    //remove
                    selectedItems.remove(item);
                }
                if(selectionListener != null){
                    selectionListener.onSelectionChanged(selectedItems.size(),selectedItems);
                }
            }
        });
        helper.setText(R.id.item_plan_manage_title_tv, item.getTitle());
        bindExtra(helper,item);
    }

    protected abstract void bindExtra(BaseViewHolder helper, PlanItem item);

    public void setSelectionListener(SelectionListener listener){
        this.selectionListener = listener;
    }

    public List<PlanItem> getSelectedItems() {
        return selectedItems;
    }

    public interface SelectionListener{
        void onSelectionChanged(int selectedCount, List<PlanItem> selectedItems);
    }
}

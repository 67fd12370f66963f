/*
 * Binds plan titles for the group edit list and records, in two lists, every row removed or added
 * through its own removeItem and addItem methods, which the edit screen reads to decide whether
 * there are unsaved changes. Rows show a remove icon only while more than one plan is in the list.
 */
package com.calvovo.smarttool.ui.plan.plangroupedit;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;

import java.util.ArrayList;
import java.util.List;

public class PlanGroupListAdapter extends BaseQuickAdapter<PlanItem, BaseViewHolder> {

    public static final int MAX_COUNT = 8;

    /**
     * Both lists are only appended to here and are never cleared, so they keep every change made
     * since the adapter was created.
     */
    public List<PlanItem> removedItems = new ArrayList<>();
    public List<PlanItem> addedItems = new ArrayList<>();


    public PlanGroupListAdapter(@Nullable List<PlanItem> data) {
        super(R.layout.item_plan_group_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanItem item) {

        helper.setText(R.id.item_plan_group_title_tv, item.getTitle());

        // 只剩一项时不显示删除按钮
        if (mData.size() <= 1) {
            helper.setGone(R.id.item_plan_group_remove_iv, false);
        } else {
            helper.setGone(R.id.item_plan_group_remove_iv, true);
            helper.addOnClickListener(R.id.item_plan_group_remove_iv);
        }

    }

    public void removeItem(int position) {
        PlanItem item = getItem(position);
        removedItems.add(item);

        remove(position);
        // remove refreshes only the deleted row, so a full refresh is needed for the remaining
        // rows to re-check the list size, e.g. going from two rows to one hides the last row's
        // remove icon.
        notifyDataSetChanged();
    }

    public void addItem(PlanItem item) {
        addedItems.add(item);

        addData(item);
        notifyDataSetChanged();
    }

    public List<PlanItem> getRemovedItems() {
        return removedItems;
    }

    public List<PlanItem> getAddedItems() {
        return addedItems;
    }
}

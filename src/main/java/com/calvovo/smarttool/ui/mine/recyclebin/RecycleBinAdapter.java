/*
 * Binds recycle-bin rows for a two-level list, inflating one layout for parent rows and another
 * for child rows according to each item's item type. Parent rows are drawn one of three ways
 * depending on the fragment's type field, and parent titles highlight the keyword from setKeyword
 * in red. Connector lines are chosen by looking at neighbouring entries of getData() by layout
 * position, so they depend on the order of the data list.
 */
package com.calvovo.smarttool.ui.mine.recyclebin;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecycleBinItem;
import com.calvovo.smarttool.utils.TextHelper;

import java.util.List;

import org.joda.time.DateTime;

public class RecycleBinAdapter extends BaseMultiItemQuickAdapter<RecycleBinItem, BaseViewHolder> {

    public final static int TYPE_FATHER = 0;
    public final static int TYPE_CHILD = 1;
    /**
     * Fragment whose type field is read on every parent bind, so a change to it shows up on the
     * next rebind.
     */
    private RecycleBinFragment listener;

    /**
     * Search term highlighted in parent titles; setting it does not rebind anything, so visible
     * rows keep the old highlight until they are bound again.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public RecycleBinAdapter(List<RecycleBinItem> data, RecycleBinFragment listener) {
        super(data);
        this.listener = listener;
        addItemType(TYPE_FATHER, R.layout.item_recycle_father);
        addItemType(TYPE_CHILD, R.layout.item_recycle_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecycleBinItem item) {
        final int itemType = item.getItemType();
        switch (itemType) {
            case TYPE_FATHER:
                bindFather(helper, item);
                break;
            case TYPE_CHILD:
                bindChild(helper, item);
                break;
        }
    }

    /**
     * Looks up all parent views once and registers clicks on the row background and the arrow as
     * item-child clicks, then hands the views to the variant binder.
     */
    private void bindFather(BaseViewHolder helper, RecycleBinItem item) {
        View line_0 = helper.getView(R.id.item_recycle_father_line_0);
        View line_1 = helper.getView(R.id.item_recycle_father_line_1);
        View downLine = helper.getView(R.id.item_recycle_father_downLine);
        ImageView checkBox = helper.getView(R.id.item_recycle_father_checkbox);
        View arrow = helper.getView(R.id.item_recycle_father_arrow);
        TextView titleTv = helper.getView(R.id.item_recycle_father_title);
        TextView descTv = helper.getView(R.id.item_recycle_father_desc);
        TextView timeTv = helper.getView(R.id.item_recycle_father_time);

        checkBox.setSelected(item.isSelect());
        helper.addOnClickListener(R.id.item_recycle_father_bg);
        helper.addOnClickListener(R.id.item_recycle_father_arrow);

        // type 1: todos with sub-tasks, type 0: todos, otherwise plans
        if (listener.type == 1) {
            bindFatherWithChildren(helper, item, line_0, line_1, downLine, arrow, titleTv, descTv, timeTv);
        } else if (listener.type == 0) {
            bindTodo(helper, item, line_0, line_1, downLine, arrow, titleTv, descTv, timeTv);
        } else {
            bindPlan(helper, item, line_0, line_1, downLine, arrow, titleTv, descTv, timeTv);
        }
    }


    /**
     * Plan rows hide the arrow, description and line_0, hide line_1 only on the first row, and
     * show the start date at day precision.
     */
    private void bindPlan(BaseViewHolder helper, RecycleBinItem item, View line_0, View line_1, View downLine, View arrow, TextView titleTv, TextView descTv, TextView timeTv) {
        line_0.setVisibility(View.GONE);
        line_1.setVisibility(helper.getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
        downLine.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);

        titleTv.setText(TextHelper.highlightText(item.getPlanBasicData().getShorttitle(), keyword, ContextCompat.getColor(mContext, R.color.red_color)));
        descTv.setVisibility(View.GONE);
        timeTv.setText(new DateTime(item.getPlanBasicData().getStartdate()).toString("yyyy.MM.dd"));
        timeTv.setVisibility(View.VISIBLE);
    }

    private void bindTodo(BaseViewHolder helper, RecycleBinItem item, View line_0, View line_1, View downLine, View arrow, TextView titleTv, TextView descTv, TextView timeTv) {
        line_0.setVisibility(View.GONE);
        line_1.setVisibility(helper.getLayoutPosition() == 0 ? View.GONE : View.VISIBLE);
        downLine.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);

        titleTv.setText(TextHelper.highlightText(item.getTodoData().getShorttitle(), keyword, ContextCompat.getColor(mContext, R.color.red_color)));
        if (item.getSubItems() != null && item.getSubItems().size() > 0) {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText("包含" + item.getSubItems().size() + "个子任务");
        } else {
            descTv.setVisibility(View.GONE);
        }
        timeTv.setText(new DateTime(item.getTodoData().getTodotime()).toString("yyyy.MM.dd HH:mm"));
        timeTv.setVisibility(View.VISIBLE);
    }

    /**
     * Example: at index 3 with a collapsed parent and a p1 row above, isPrveP1 is true, so line_0
     * shows and line_1 hides; with a non-p1 row above, line_1 shows instead.
     */
    private void bindFatherWithChildren(BaseViewHolder helper, RecycleBinItem item, View line_0, View line_1, View downLine, View arrow, TextView titleTv, TextView descTv, TextView timeTv) {
        int index = helper.getLayoutPosition();
        boolean isPrveP1 = false;
        if (index > 0 && TextUtils.equals(getData().get(index - 1).getTodoData().getTodotype(), "p1")) {
            isPrveP1 = true;
        }

        boolean hasChild = false;
        // Only an expanded parent with sub-items counts; a collapsed parent is drawn like a leaf.
        if (item.getSubItems() != null && item.getSubItems().size() > 0 && item.isExpanded()) {
            hasChild = true;
        }

        if (index == 0) {
            line_0.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
        } else {
            line_0.setVisibility(hasChild || isPrveP1 ? View.VISIBLE : View.GONE);
            line_1.setVisibility(hasChild || isPrveP1 ? View.GONE : View.VISIBLE);
        }

        downLine.setVisibility(hasChild && item.isExpanded() ? View.VISIBLE : View.GONE);
        // The arrow appears whenever sub-items exist, expanded or not; its rotation, -90 expanded
        // and 90 collapsed, shows the state.
        arrow.setVisibility(item.getSubItems() != null && item.getSubItems().size() > 0 ? View.VISIBLE : View.GONE);
        arrow.setRotation(item.isExpanded() ? -90 : 90);
        titleTv.setText(TextHelper.highlightText(item.getTodoData().getShorttitle(), keyword, ContextCompat.getColor(mContext, R.color.red_color)));
        descTv.setVisibility(View.GONE);
        timeTv.setVisibility(View.GONE);
    }

    private void bindChild(BaseViewHolder helper, RecycleBinItem item) {
        View bottomLine = helper.getView(R.id.item_recycle_child_bottomLine);
        TextView titleTv = helper.getView(R.id.item_recycle_child_title);
        titleTv.setText(item.getTodoData().getShorttitle());
        int index = helper.getLayoutPosition();
        if (index + 1 < getData().size() && TextUtils.equals(getData().get(index + 1).getTodoData().getTodotype(), "p1")) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
    }

}

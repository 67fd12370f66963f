/*
 * Binds each PlanItem into an item_plan_all_month row: its icon, its title, a status line chosen
 * by the item's filter id, and then either a frequency label or an expandable block of child rows.
 * Whether a group is open is held in the item's own selected flag. Tapping the arrow flips that
 * flag and calls notifyDataSetChanged, so the next convert rebuilds the child block. Row and child
 * taps go to the listener with GROUP, PLAN_ITEM or CHILD. The filter set by setFilter decides
 * which rows are dimmed.
 */
package com.calvovo.smarttool.ui.plan.main.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.main.constant.FilterMode;
import com.calvovo.smarttool.ui.plan.main.constant.ItemType;
import com.calvovo.smarttool.ui.plan.main.widget.AllPlanChildView;
import com.calvovo.smarttool.utils.TodoIconHelper;

import java.util.List;

/**
 * Description 计划全部适配器
 */
public class AllMonthPlanAdapter extends BaseQuickAdapter<PlanItem, BaseViewHolder> {
    //列表项及子项的点击事件
    private com.calvovo.smarttool.ui.plan.main.listener.OnItemClickListener<PlanItem> itemClickListener;
    /**
     * Only convert reads this. setFilter does not refresh the list, so a new value shows on the
     * next bind.
     */
    private FilterMode filter = FilterMode.ALL_PLAN;

    public AllMonthPlanAdapter(@Nullable List<PlanItem> data) {
        super(R.layout.item_plan_all_month, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PlanItem item) {

        helper.setImageResource(R.id.plan_all_icon_iv,TodoIconHelper.getPlanKuIcon(item.getIconName()));

        //计划标题
        helper.setText(R.id.plan_all_title_iv, item.getTitle());

        //时间期限相关提示
        if (FilterMode.FOREVER.getFilterID().equals(item.getFilterId())) {

            //长期
            helper.setText(R.id.plan_all_status_tv, "进行中，长期");
            // setVisible(false) makes the percentage INVISIBLE rather than GONE, so it keeps its
            // space in the row.
            helper.setVisible(R.id.plan_all_progress_tv, false);
        } else if (FilterMode.UN_SET.getFilterID().equals(item.getFilterId())) {
            //未设置
            helper.setText(R.id.plan_all_status_tv, "未设置");
            helper.setVisible(R.id.plan_all_progress_tv, false);
        } else {
            //进度百分比
            helper.setVisible(R.id.plan_all_progress_tv, true);
            // Any other filter id is looked up through FilterMode.fromFilterId. For example, a
            // plan with progress 40 shows "<label>, 总进度" beside "40%".
            helper.setText(R.id.plan_all_status_tv, String.format("%s, 总进度", FilterMode.fromFilterId(item.getFilterId()).getFilterStr()));
            helper.setText(R.id.plan_all_progress_tv, item.getProgress() + "%");
        }

        //子项容器
        LinearLayout contentLl = (LinearLayout) helper.getView(R.id.plan_all_content_ll);
        // Holders are recycled, so child views left from an earlier item must be removed before
        // deciding whether to add any.
        contentLl.removeAllViews();

        // A non-null children list marks a group even when it is empty; an empty list shows the
        // arrow but adds no divider and no children.
        if (item.getChildren() != null) {
            //如果child不为空，显示右侧展开按钮
            helper.setVisible(R.id.plan_all_next_iv, true);

            helper.setImageResource(R.id.plan_all_next_iv,R.drawable.plan_icon_arrow_def);

            // Groups never show the frequency label.
            helper.setGone(R.id.plan_all_frequency_tv,false);

            if (item.isSelected()) {
                helper.setImageResource(R.id.plan_all_next_iv, R.drawable.plan_icon_arrow_sel);
                //添加子项
                for (int i = 0; i < item.getChildren().size(); i++) {
                    // A divider 2 px high goes above the first child only.
                    if (i == 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        View line = new View(contentLl.getContext());
                        line.setBackgroundColor(contentLl.getResources().getColor(R.color._e5e5e5));
                        contentLl.addView(line, params);
                    }
                    final PlanItem child = item.getChildren().get(i);
                    // Each child gets a new view, and its click listener captures that child for
                    // the CHILD callback.
                    AllPlanChildView allPlanChildView = new AllPlanChildView(contentLl.getContext(), child);
                    contentLl.addView(allPlanChildView);
                    //添加子项点击事件
                    allPlanChildView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, child, ItemType.CHILD);
                            }
                        }
                    });
                }
            } else {
                //收起状态箭头
                helper.setImageResource(R.id.plan_all_next_iv, R.drawable.plan_icon_arrow_def);
                contentLl.removeAllViews();
            }
            //列表项展开和收起的点击事件
            helper.getView(R.id.plan_all_next_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is refreshed, not just this row, and the rebind redraws both
                    // the arrow and the children.
                    item.setSelected(!item.isSelected());
                    AllMonthPlanAdapter.this.notifyDataSetChanged();
                }
            });
        } else {

            helper.setVisible(R.id.plan_all_next_iv,false);

            // Unset plans drop the frequency label (GONE). Other plain plans show getFrequency.
            if(FilterMode.UN_SET.getFilterID().equals(item.getFilterId())){
                helper.setGone(R.id.plan_all_frequency_tv,false);
            }else{
                helper.setVisible(R.id.plan_all_frequency_tv,true);
                helper.setText(R.id.plan_all_frequency_tv,item.getFrequency());
            }
        }

        // The tap type is chosen from the children list at tap time: GROUP if it is non-null,
        // otherwise PLAN_ITEM.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    if (item.getChildren() != null) {
                        itemClickListener.onItemClick(helper.itemView, item, ItemType.GROUP);
                    } else {
                        itemClickListener.onItemClick(helper.itemView, item, ItemType.PLAN_ITEM);
                    }
                }
            }
        });

        // Rows of ended plans get alpha 0.6 unless the filter is null or END itself. For example,
        // an ended plan under ALL_PLAN is dimmed, but under END it is not. Alpha is reset to 1
        // otherwise because holders are recycled.
        if(filter != null && filter != FilterMode.END && FilterMode.END.getFilterID().equals(item.getFilterId())){
            helper.itemView.setAlpha(0.6f);
        }else{
            helper.itemView.setAlpha(1f);
        }

    }

    /**
     * item 点击事件
     */
    public void setItemClickListener(com.calvovo.smarttool.ui.plan.main.listener.OnItemClickListener<PlanItem> listener) {
        // May be null; every click handler checks before calling it.
        this.itemClickListener = listener;
    }

    /**
     * 清除所有item数据
     */
    public void clearItems() {
        getData().clear();
        notifyDataSetChanged();
    }

    /**
     * 增加一个Item数据
     */
    public void addItem(PlanItem item) {
        // Appends without notifying, so the row appears only after the caller refreshes.
        getData().add(item);
    }

    /**
     * 通过id获取对应的下标
     *
     * @param id 计划id
     * @return 下标，未找到时为-1
     */
    public int indexOfId(long id) {
        // Linear scan of top-level items only; returns the first match, and children are not
        // searched.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getPlanId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void setFilter(FilterMode filterMode) {
        this.filter = filterMode;
    }
}

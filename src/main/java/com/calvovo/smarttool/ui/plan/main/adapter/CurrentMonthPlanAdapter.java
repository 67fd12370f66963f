/*
 * Binds each PlanItem into an item_plan_current_month row: its icon, its title, a progress bar
 * with a percentage, and either a frequency label or an expandable block of child rows. The
 * isUnset and isGuide flags decide whether the unset label or the progress block is shown. Whether
 * a group is open is held in the item's selected flag. Tapping the arrow flips that flag and calls
 * notifyDataSetChanged, so convert rebuilds the child block. Row and child taps go to the listener
 * with GROUP, PLAN_ITEM or CHILD.
 */
package com.calvovo.smarttool.ui.plan.main.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.ui.plan.main.entity.PlanItem;
import com.calvovo.smarttool.ui.plan.main.constant.ItemType;
import com.calvovo.smarttool.ui.plan.main.widget.CurrentMonthChildView;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.PlanProgressView;

import java.util.List;

/**
 * Description 当月计划adapter
 */
public class CurrentMonthPlanAdapter extends BaseQuickAdapter<PlanItem, BaseViewHolder> {
    //列表项及子项的点击事件
    private com.calvovo.smarttool.ui.plan.main.listener.OnItemClickListener<PlanItem> itemClickListener;

    public CurrentMonthPlanAdapter(@Nullable List<PlanItem> data) {
        // Every row inflates item_plan_current_month.
        super(R.layout.item_plan_current_month, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PlanItem item) {
        //是否是未配置
        if (item.isUnset()) {
            //显示未配置，隐藏进度条相关
            helper.setGone(R.id.plan_current_unset_tv, true);
            // isUnset is checked before isGuide, so an item with both flags shows the unset label.
            helper.setGone(R.id.plan_current_progress_ll, false);
        } else if (item.isGuide()) {
            //隐藏未配置和进度条
            helper.setGone(R.id.plan_current_unset_tv, false);
            // Guide items show neither the unset label nor the progress block.
            helper.setGone(R.id.plan_current_progress_ll, false);
        } else {
            //进度条
            helper.setGone(R.id.plan_current_progress_ll, true);
            helper.setGone(R.id.plan_current_unset_tv, false);

        }
        //计划标题
        helper.setText(R.id.plan_current_title_tv, item.getTitle());
        ((ImageView) helper.getView(R.id.plan_current_icon_iv))
                .setImageResource(TodoIconHelper.getPlanKuIcon(item.getIconName()));
        //进度条
        PlanProgressView progressView = (PlanProgressView) helper.getView(R.id.plan_current_progress);
        // The progress value is passed with the constant 100 on every bind, even when the block is
        // gone.
        progressView.setProgress(100, item.getProgress());
        progressView.setSelectColor(Color.parseColor("#45BB2E"));
        // The same progress value is printed with a percent sign, so 40 becomes "40%".
        helper.setText(R.id.plan_current_progress_text_tv, item.getProgress() + "%");
        //子项容器
        LinearLayout contentLl = (LinearLayout) helper.getView(R.id.plan_current_content_ll);

        // Holders are recycled, so old child views must be removed before the children are
        // rebuilt.
        contentLl.removeAllViews();

        if (item.getChildren() != null) {
            //如果child不为空，显示右侧展开按钮
            helper.setVisible(R.id.plan_current_next_iv, true);
            helper.setImageResource(R.id.plan_current_next_iv, R.drawable.plan_icon_arrow_def);

            // Groups hide the frequency label; plain items show it below.
            helper.setGone(R.id.plan_current_todotype_tv, false);

            if (item.isSelected()) {
                helper.setImageResource(R.id.plan_current_next_iv, R.drawable.plan_icon_arrow_sel);
                //添加子项
                for (int i = 0; i < item.getChildren().size(); i++) {
                    // A divider 2 px high is added above the first child only.
                    if (i == 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        View line = new View(contentLl.getContext());
                        line.setBackgroundColor(contentLl.getResources().getColor(R.color._e5e5e5));
                        contentLl.addView(line, params);
                    }
                    final PlanItem child = item.getChildren().get(i);
                    // Each child gets a new view whose listener captures that child for the CHILD
                    // callback.
                    CurrentMonthChildView childView = new CurrentMonthChildView(contentLl.getContext(), child);
                    contentLl.addView(childView);
                    //添加子项点击事件
                    childView.setOnClickListener(new View.OnClickListener() {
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
                helper.setImageResource(R.id.plan_current_next_iv, R.drawable.plan_icon_arrow_def);
                contentLl.removeAllViews();
            }
            //列表项展开和收起的点击事件
            helper.getView(R.id.plan_current_next_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    // The whole list is refreshed, and the rebind redraws the arrow and the
                    // children from the new flag.
                    CurrentMonthPlanAdapter.this.notifyDataSetChanged();
                }
            });

        } else {
            View contentLayout = helper.getView(R.id.plan_current_next_iv);
            // The arrow stays INVISIBLE, keeping its space, and its listener is cleared so a group
            // toggle set on a recycled holder cannot fire for a plain item.
            contentLayout.setVisibility(View.INVISIBLE);
            contentLayout.setOnClickListener(null);

            helper.setGone(R.id.plan_current_todotype_tv, true);
            // Shown for every plain item, with no unset check as in the all-plans list.
            helper.setText(R.id.plan_current_todotype_tv, item.getFrequency());
        }

        // The callback type is decided at tap time: GROUP if the children list is non-null,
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
        // The refresh is needed here so the cleared list shows at once.
        notifyDataSetChanged();
    }

    /**
     * 通过id获取对应的下标
     *
     * @param id 计划id
     * @return 下标，未找到时为-1
     */
    public int indexOfId(long id) {
        // Searches top-level items only and returns the first index whose plan id matches, or -1.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getPlanId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 增加一个Item数据
     */
    public void addItem(PlanItem item) {
        // Appends without notifying, so the caller must refresh before the row appears.
        getData().add(item);
    }
}

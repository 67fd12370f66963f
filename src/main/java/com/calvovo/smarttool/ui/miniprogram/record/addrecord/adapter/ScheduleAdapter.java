package com.calvovo.smarttool.ui.miniprogram.record.addrecord.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.daimajia.swipe.SwipeLayout;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBeanTitle;
import com.calvovo.smarttool.model.plan.TodoDataType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.widght.DrawMarkView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Each item's getItemType must return one of these values, and each value has a layout
     * registered in the constructor.
     */
    public static final int TYPE_TASK = 0;//正常的任务
    public static final int TYPE_SUBTASK = 1;//子任务，代表可展开的列表的展开内容
    public static final int TYPE_TITLE = 2;//标题
    public static final int TYPE_TASK_EXPANDABLE = 3;//代表可折叠列表的合起部分

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Plain and foldable tasks share one row layout and differ only in how convert binds them.
     * Subtasks use the child row layout.
     */
    public ScheduleAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TASK, R.layout.item_add_record_schedule);
        addItemType(TYPE_TASK_EXPANDABLE, R.layout.item_add_record_schedule);
        addItemType(TYPE_SUBTASK, R.layout.item_add_record_schedule_child);
        addItemType(TYPE_TITLE, R.layout.item_day_summay_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_TASK:
            // Plain tasks and subtasks fall through to the same binding, and the subtask case is
            // adjusted below.
            case TYPE_SUBTASK:
                TodoUnitData data = (TodoUnitData) item;
                TextView title = helper.getView(R.id.tv_title);
                TextView address = helper.getView(R.id.tv_address);
                TextView time = helper.getView(R.id.tv_schedule_time);
                DrawMarkView statusDraw = helper.getView(R.id.schedule_status);
                FrameLayout flStatus = helper.getView(R.id.fl_status);
                LinearLayout laterImage = helper.getView(R.id.later_image);
                SwipeLayout mSwipeLayout = helper.getView(R.id.swipe_layout);
                // Registering child clicks sends taps on these views to the adapter's item child
                // click listener instead of the row click.
                helper.addOnClickListener(R.id.later_image);
                helper.addOnClickListener(R.id.delete_image);
                helper.addOnClickListener(R.id.edit_image);
                helper.addOnClickListener(R.id.fl_status);
                // Swiping to reveal the action buttons is allowed only when specialtype is exactly
                // "0"; null or any other value disables it.
                mSwipeLayout.setSwipeEnabled("0".equals(data.getSpecialtype()));
                // The status frame carries its DrawMarkView as a tag, so the click handler can
                // update the mark without looking the view up again.
                flStatus.setTag(statusDraw);

                title.setText(data.getShorttitle());
                Date oneDayDate = new Date(data.getTodotime());
                time.setText(timeFormat.format(oneDayDate));
                time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//清除时间上的箭头

                if (item.getItemType() == TYPE_SUBTASK) {
                    //代表这里是一个子任务
                    time.setText("");
                    // A subtask shows its full title rather than the short one, and no time.
                    title.setText(data.getTitle());
                }

                // The detail line uses the first of these that is present: the subtask count, the
                // remark, the address; otherwise it is hidden. Example: three subtasks give
                // "包含3个子任务" whatever the remark holds.
                if (data.getSonlist() != null && data.getSonlist().size() > 0) {
                    //有子任务显示子任务个数
                    address.setVisibility(View.VISIBLE);
                    address.setText("包含" + data.getSonlist().size() + "个子任务");
                    address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (!TextUtils.isEmpty(data.getRemark())) {
                    //有描述显示描述
                    address.setVisibility(View.VISIBLE);
                    address.setText(data.getRemark());
                    address.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (!TextUtils.isEmpty(data.getAddress())) {
                    //有地址显示地址
                    address.setVisibility(View.VISIBLE);
                    // Unlike the other branches, the address branch leaves the layout's compound
                    // drawables on this view.
                    address.setText(data.getAddress());
                } else {
                    address.setVisibility(View.GONE);
                }

                // Only finishstate 1 counts as done, and every other value gets the unfinished
                // styling. Both branches set the color, mark and selection, so a recycled row gets
                // all three reset.
                if (data.getFinishstate() == 1) {
                    //如果已经完成，状态设置为打钩
                    title.setTextColor(mContext.getResources().getColor(R.color._999999));
                    statusDraw.setSelected(true);
                    statusDraw.setMode(DrawMarkView.MODE_CHECK, "#FFBBBBBB");
                    time.setSelected(true);
                } else {
                    title.setTextColor(mContext.getResources().getColor(R.color._111111));
                    statusDraw.setSelected(false);
                    statusDraw.setMode(DrawMarkView.MODE_CIRCLE, "#FF919191");
                    time.setSelected(false);
                }
                if (data.getDataType() == TodoDataType.TYPE_PLAN) {
                    //如果是系統計劃，把稍後再說按鈕隱藏
                    laterImage.setVisibility(View.GONE);
                }
                break;
            case TYPE_TITLE:
                View topDivider = helper.getView(R.id.v_divider_top);
                LinearLayout linearTitle = helper.getView(R.id.linear_title);
                TextView mTvScheduleType = helper.getView(R.id.tv_schedule_type);
                TextView mTxtScheduleTypeNum = helper.getView(R.id.day_schedule_num_title);
                View bottomDivider = helper.getView(R.id.v_divider_bottom);
                final ScheduleBeanTitle titleItem = (ScheduleBeanTitle) item;
                // The first row hides its top divider and all other title rows show it. Example:
                // unfinish 2 and total 5 show "2/5" with the 2 in the highlight color.
                if (helper.getAdapterPosition() == 0) {
                    topDivider.setVisibility(View.GONE);

                    mTvScheduleType.setText(titleItem.getTitle());
                    mTxtScheduleTypeNum.setText(Html.fromHtml("<font color=\"#3a5ff5\">" + titleItem.getUnfinish() + "</font>/" + titleItem.getTotal()));
                } else {
                    topDivider.setVisibility(View.VISIBLE);
                    mTvScheduleType.setText(titleItem.getTitle());
                    mTxtScheduleTypeNum.setText(Html.fromHtml("<font color=\"#3a5ff5\">" + titleItem.getUnfinish() + "</font>/" + titleItem.getTotal()));
                }

                break;
            // A foldable parent row binds the same buttons as a task row, and also makes the time
            // view a click target because that view carries the fold arrow.
            case TYPE_TASK_EXPANDABLE:
                TodoUnitData dataE = (TodoUnitData) item;
                TextView titleE = helper.getView(R.id.tv_title);
                TextView addressE = helper.getView(R.id.tv_address);
                TextView timeE = helper.getView(R.id.tv_schedule_time);
                DrawMarkView statusDrawE = helper.getView(R.id.schedule_status);
                FrameLayout flStatusE = helper.getView(R.id.fl_status);
                LinearLayout laterImageE = helper.getView(R.id.later_image);
                SwipeLayout mSwipeLayoutE = helper.getView(R.id.swipe_layout);
                helper.addOnClickListener(R.id.later_image);
                helper.addOnClickListener(R.id.delete_image);
                helper.addOnClickListener(R.id.edit_image);
                helper.addOnClickListener(R.id.fl_status);
                helper.addOnClickListener(R.id.tv_schedule_time);
                mSwipeLayoutE.setSwipeEnabled("0".equals(dataE.getSpecialtype()));
                flStatusE.setTag(statusDrawE);

                // The time view's text is not written for foldable rows; the view only shows the
                // arrow drawable below it.
                titleE.setText(dataE.getShorttitle());
                if (dataE.getSonlist() == null || dataE.getSonlist().size() == 0) {
                    //没有子任务时不显示折叠箭头
                    timeE.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    timeE.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.up_down_selector);
                    // ismExpandable true picks the collapse icon and false picks the unfold icon,
                    // so the arrow follows the item's current fold state.
                    if (dataE.ismExpandable()) {
                        timeE.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.subtasks_icon_collapse);
                    } else {
                        timeE.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.subtasks_icon_unfold);
                    }
                }

                // Foldable rows have no subtask-count line; the detail is the remark, else the
                // address, else hidden.
                if (!TextUtils.isEmpty(dataE.getRemark())) {
                    addressE.setVisibility(View.VISIBLE);
                    addressE.setText(dataE.getRemark());
                    addressE.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (!TextUtils.isEmpty(dataE.getAddress())) {
                    addressE.setVisibility(View.VISIBLE);
                    addressE.setText(dataE.getAddress());
                } else {
                    addressE.setVisibility(View.GONE);
                }

                // Same done styling as task rows: only finishstate 1 counts as done.
                if (dataE.getFinishstate() == 1) {
                    titleE.setTextColor(mContext.getResources().getColor(R.color._999999));
                    statusDrawE.setSelected(true);
                    statusDrawE.setMode(DrawMarkView.MODE_CHECK, "#FFBBBBBB");
                    timeE.setSelected(true);
                } else {
                    titleE.setTextColor(mContext.getResources().getColor(R.color._111111));
                    statusDrawE.setSelected(false);
                    statusDrawE.setMode(DrawMarkView.MODE_CIRCLE, "#FF919191");
                    timeE.setSelected(false);
                }
                break;
        }
    }
}

package com.calvovo.smarttool.ui.mine.unconfirm;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.TodoData;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.model.unconfirm.UnConfirmFolderListBean;
import com.calvovo.smarttool.utils.TextHelper;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.DrawMarkView;
import com.calvovo.smarttool.widght.tickview.HomeTickView;

import java.util.List;

/**
 * 待确认待办
 */

public class UnconfirmTodoAdapter2 extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Type constants that the constructor maps to layouts and convert switches on.
     */
    public static final int ITEM_TODO = 0;
    public static final int ITEM_TODO_CHILD = 1;
    public static final int ITEM_FOLDER = 2;

    public UnconfirmTodoAdapter2(List<MultiItemEntity> data) {
        super(data);
        addItemType(ITEM_FOLDER, R.layout.item_unconfirm_folder_one);
        addItemType(ITEM_TODO, R.layout.item_unconfirm);
        addItemType(ITEM_TODO_CHILD, R.layout.item_unconfirm_chid);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case ITEM_TODO:
                TodoData todoData= (TodoData) item;
                HomeTickView scheduler_check = helper.getView(R.id.schedule_status);
                TextView schedulerTitle = helper.getView(R.id.tv_title);
                TextView schedulerTime = helper.getView(R.id.tv_schedule_time);
                ImageView tv_schedule_indictor = helper.getView(R.id.tv_schedule_indictor);
                FrameLayout fl_time_root = helper.getView(R.id.ff_time);
                LinearLayout ll_scheduler = helper.getView(R.id.linear_layout);
                View item_line = helper.getView(R.id.v_divider_bot);
                TextView tvRemark = helper.getView(R.id.tv_remark);
                // The cast assumes schedule_status sits in a LinearLayout; any other parent would
                // throw ClassCastException.
                LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) scheduler_check.getLayoutParams();
                // Every edge style keeps a 49 by 50 dp tick area; only the shapes and margins
                // differ. The margins set to 1 are raw pixels, not dp. A helper.getAdapterPosition() of 0 picks the
                // top style, and getData().size() - 1 picks the bottom one.
                if (helper.getAdapterPosition() == 0) {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_top);
                    // The classify id is passed as an int directly, with no string parsing in this
                    // adapter.
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg2(todoData.getTodoclassifyid()));
                    params0.height = DensityUtil.dp2px(mContext, 49);
                    params0.topMargin = 1;
                    params0.bottomMargin = DensityUtil.dp2px(mContext, 0);
                    params0.width = DensityUtil.dp2px(mContext, 50);
                } else if (helper.getAdapterPosition() == getData().size() - 1) {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_bottom);
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg3(todoData.getTodoclassifyid()));
                    params0.height = DensityUtil.dp2px(mContext, 49);
                    params0.topMargin = DensityUtil.dp2px(mContext, 0);
                    params0.bottomMargin = 1;
                    params0.width = DensityUtil.dp2px(mContext, 50);
                } else {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_left_right);
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg4(todoData.getTodoclassifyid()));
                    params0.height = DensityUtil.dp2px(mContext, 49);
                    params0.topMargin = DensityUtil.dp2px(mContext, 0);
                    params0.bottomMargin = DensityUtil.dp2px(mContext, 0);
                    params0.width = DensityUtil.dp2px(mContext, 50);
                }
                scheduler_check.setLayoutParams(params0);
                try {
                    scheduler_check.setCurrentBitmap(TodoIconHelper.getTodoIcon(new TodoUnitData(todoData)));
                    scheduler_check.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(todoData.getTodoclassifyid())), Color.parseColor(TodoIconHelper.getTypeColorName(todoData.getTodoclassifyid())), Color.parseColor(TodoIconHelper.getPlanColorHex(todoData.getTodoclassifyid())));
                    if ("10".equals(todoData.getTodotype())){
                        scheduler_check.getConfig().setColors(Color.parseColor("#8E7CF8"), Color.parseColor("#8E7CF8"), Color.parseColor("#8E7CF8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Titles are set as plain text here; this adapter has no keyword highlighting.
                schedulerTitle.setText(todoData.getShorttitle());

                // Only a finishstate of 1 counts as done; every other value binds the row as open
                // with the darker title colour.
                if (todoData.getFinishstate()==1) {
                    scheduler_check.setChecked(true, false);
                    schedulerTitle.setTextColor(mContext.getResources().getColor(R.color._999999));
                    schedulerTime.setSelected(true);
                } else {
                    schedulerTitle.setTextColor(mContext.getResources().getColor(R.color._111111));
                    scheduler_check.setChecked(false, false);
                    schedulerTime.setSelected(false);
                }
                // The last row in the list hides its bottom divider.
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    item_line.setVisibility(View.GONE);
                } else {
                    item_line.setVisibility(View.VISIBLE);
                }
                helper.addOnClickListener(R.id.schedule_status);
                helper.addOnClickListener(R.id.ff_time);
                // Rows without sub-items hide the expand arrow and drop the ff_time listener. This
                // runs after helper.addOnClickListener(R.id.ff_time), so the null listener is the
                // last one set.
                if (todoData.getSubItems() == null || todoData.getSubItems().size() == 0) {
                    tv_schedule_indictor.setVisibility(View.GONE);
                    helper.setOnClickListener(R.id.ff_time, null);
                } else {
                    tv_schedule_indictor.setVisibility(View.VISIBLE);
                    if (todoData.isExpanded()){
                        tv_schedule_indictor.setImageResource(R.drawable.subtasks_icon_collapse2);
                    }else{
                        tv_schedule_indictor.setImageResource(R.drawable.subtasks_icon_unfold);
                    }
                }
                schedulerTime.setVisibility(View.GONE);
                // The remark line prefers the remark, then the address, and is hidden when both
                // are empty; there is no deadline case here.
                if(!TextUtils.isEmpty(todoData.getRemark())){
                    // The regex "\n" matches newline characters, so a remark with several lines
                    // shows on one line.
                    String split = todoData.getRemark().replaceAll("\\n", " ");
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(split);
                }else if (!TextUtils.isEmpty(todoData.getAddress())){
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(todoData.getAddress());
                }else{
                    tvRemark.setVisibility(View.GONE);
                }
                break;
            case ITEM_TODO_CHILD:
                TodoData todoData1 = (TodoData) item;
                DrawMarkView schedule_status = helper.getView(R.id.schedule_status);
                TextView title = helper.getView(R.id.tv_title);
                View item_line2 = helper.getView(R.id.v_divider_bot);
                TextView time = helper.getView(R.id.tv_schedule_time);
                FrameLayout flstatus = helper.getView(R.id.fl_status);
                // Falls back to the full title when the short title is null or empty.
                if (!TextUtils.isEmpty(todoData1.getShorttitle())){
                    title.setText(todoData1.getShorttitle());
                }else{
                    title.setText(todoData1.getTitle());
                }
                helper.addOnClickListener(R.id.fl_status);
                // The tag lets a click handler that receives fl_status reach the DrawMarkView
                // through getTag().
                flstatus.setTag(schedule_status);
                time.setVisibility(View.GONE);
                // A done child shows a check and a grey title; otherwise it shows a circle and the
                // dark title. Both are coloured by the classify id's hex.
                if (todoData1.getFinishstate()==1) {
                    schedule_status.setMode(DrawMarkView.MODE_CHECK, TodoIconHelper.getTypeColorHex(todoData1.getTodoclassifyid()));
                    title.setTextColor(mContext.getResources().getColor(R.color._999999));
                } else {
                    schedule_status.setMode(DrawMarkView.MODE_CIRCLE, TodoIconHelper.getTypeColorHex(todoData1.getTodoclassifyid()));
                    title.setTextColor(mContext.getResources().getColor(R.color._111111));
                }
                // The divider shows only while helper.getAdapterPosition() + 1 is below getData().size() - 1. With
                // getData().size() of 4, values 0 and 1 show it, and 2 and 3 hide it.
                if (helper.getAdapterPosition() + 1 < getData().size() - 1) {
                    item_line2.setVisibility(View.VISIBLE);
                } else {
                    item_line2.setVisibility(View.GONE);
                }
                break;
            case ITEM_FOLDER:
                ImageView imagefolder = helper.getView(R.id.im_folder_image);
                LinearLayout linearLayout = helper.getView(R.id.ll_bg);
                TextView tvFolderName = helper.getView(R.id.tv_folderName);
                TextView tvChildNum = helper.getView(R.id.tv_childNum);
                TextView tvChildfinish = helper.getView(R.id.tv_childfinish);
                LinearLayout ll_icon = helper.getView(R.id.ll_icon);
                ImageView im_icon = helper.getView(R.id.im_icon);
                View view = helper.getView(R.id.line);

                UnConfirmFolderListBean unConfirmFolderListBean = (UnConfirmFolderListBean) item;

                // An expanded folder uses a top-rounded background, shows its separator line and
                // turns the arrow to -90 degrees. A collapsed folder is fully rounded, hides the
                // line and turns the arrow to 90 degrees.
                if (unConfirmFolderListBean.isExpanded()) {
                    linearLayout.setBackgroundResource(R.drawable.bg_round_top_5_ffffff);
                    view.setVisibility(View.VISIBLE);
                    im_icon.setRotation(-90);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.bg_round_5_ffffff);
                    view.setVisibility(View.GONE);
                    im_icon.setRotation(90);
                }
                // The arrow and its container show only when getHaveTask() is exactly "1".
                if (TextUtils.equals(unConfirmFolderListBean.getHaveTask(), "1")) {
                    im_icon.setVisibility(View.VISIBLE);
                    ll_icon.setVisibility(View.VISIBLE);
                } else {
                    im_icon.setVisibility(View.GONE);
                    ll_icon.setVisibility(View.GONE);
                }
                tvFolderName.setText(TextHelper.nullToEmpty(unConfirmFolderListBean.getFoldername()));
                // A taskCount of "3" shows "3个任务 已完成", and the finish percentage goes in the next
                // view. An empty or "0" count shows "无任务" and leaves the percentage text blank.
                tvChildNum.setText(!TextUtils.isEmpty(unConfirmFolderListBean.getTaskCount()) && !"0".equals(unConfirmFolderListBean.getTaskCount()) ? unConfirmFolderListBean.getTaskCount() + "个任务 " + "已完成" : "无任务");
                tvChildfinish.setText(!TextUtils.isEmpty(unConfirmFolderListBean.getTaskCount()) && !"0".equals(unConfirmFolderListBean.getTaskCount()) ? unConfirmFolderListBean.getFinishPercent() : "");
                ImageLoader.load(unConfirmFolderListBean.getLogo(), imagefolder);
                // The folder bean goes in the tag so the ll_icon click handler can read which
                // folder was tapped.
                ll_icon.setTag(unConfirmFolderListBean);
                helper.addOnClickListener(R.id.ll_icon);
                // Registers the add button in the folder layout; what a click does is left to the
                // adapter's item-child click listener.
                helper.addOnClickListener(R.id.unconfirm_extend_add);
                break;
        }
    }
}

package com.calvovo.smarttool.ui.schedule.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.plan.AdapterItemType;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.tickview.HomeTickView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class UnfinishedTodoAdapter extends BaseQuickAdapter<TodoUnitData, BaseViewHolder> {

    public UnfinishedTodoAdapter(List<TodoUnitData> data) {
        super(R.layout.item_not_finish_todo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodoUnitData item) {
        ImageView imv_select_icon = helper.getView(R.id.imv_select_icon);
        HomeTickView tick = helper.getView(R.id.schedule_status);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_schedule_time = helper.getView(R.id.tv_schedule_time);
        FrameLayout ff_time = helper.getView(R.id.ff_time);
        LinearLayout linear_layout = helper.getView(R.id.linear_layout);
        View v_divider_bot = helper.getView(R.id.v_divider_bot);
        TextView tv_remark = helper.getView(R.id.tv_remark);
        // The tick's existing layout params are edited in place and reapplied below, so a type
        // matching none of the four branches keeps the sizes left from the row's last bind.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tick.getLayoutParams();
        if (AdapterItemType.HEAD.equals(item.getNotFinishAdapterItemType())) {
            linear_layout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_top);
            tick.setBackgroundResource(TodoIconHelper.getTypeImageBg2(item.getTodoclassifyid()));
            // Head rows use a 49dp by 50dp tick with a 1 pixel top margin, and foot rows use the
            // same size with a 1 pixel bottom margin. Body and single rows use 50dp by 49dp with
            // no margins.
            layoutParams.height = DensityUtil.dp2px(mContext, 49);
            layoutParams.topMargin = 1;
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, 0);
            layoutParams.width = DensityUtil.dp2px(mContext, 50);
        } else if (AdapterItemType.FOOT.equals(item.getNotFinishAdapterItemType())) {
            linear_layout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_bottom);
            tick.setBackgroundResource(TodoIconHelper.getTypeImageBg3(item.getTodoclassifyid()));
            layoutParams.height = DensityUtil.dp2px(mContext, 49);
            layoutParams.topMargin = DensityUtil.dp2px(mContext, 0);
            layoutParams.bottomMargin = 1;
            layoutParams.width = DensityUtil.dp2px(mContext, 50);
        } else if (AdapterItemType.BODY.equals(item.getNotFinishAdapterItemType())) {
            linear_layout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_left_right);
            tick.setBackgroundResource(TodoIconHelper.getTypeImageBg4(item.getTodoclassifyid()));
            layoutParams.height = DensityUtil.dp2px(mContext, 50);
            layoutParams.topMargin = DensityUtil.dp2px(mContext, 0);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, 0);
            layoutParams.width = DensityUtil.dp2px(mContext, 49);
        } else if (AdapterItemType.SINGLE.equals(item.getNotFinishAdapterItemType())) {
            linear_layout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6);
            tick.setBackgroundResource(TodoIconHelper.getTypeImageBg4(item.getTodoclassifyid()));
            layoutParams.height = DensityUtil.dp2px(mContext, 50);
            layoutParams.topMargin = DensityUtil.dp2px(mContext, 0);
            layoutParams.bottomMargin = DensityUtil.dp2px(mContext, 0);
            layoutParams.width = DensityUtil.dp2px(mContext, 49);
        }
        tick.setLayoutParams(layoutParams);
        // Color.parseColor throws on a malformed color string; the catch prints the trace and
        // leaves the tick with whatever colors and icon were already set.
        try {
            // A system event id overrides the type background set above and uses one fixed color
            // for all three tick colors.
            if (!TextUtils.isEmpty(item.getSystemEventId())) {
                tick.setCurrentBitmap(R.drawable.sort_icon_tongbu1);
                tick.setBackgroundResource(R.drawable.shape_type_system_imagebg);
                tick.getConfig().setColors(Color.parseColor("#6098D4"), Color.parseColor("#6098D4"), Color.parseColor("#6098D4"));
            } else {
                tick.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(item.getTodoclassifyid())), Color.parseColor(TodoIconHelper.getTypeColorName(item.getTodoclassifyid())), Color.parseColor(TodoIconHelper.getPlanColorHex(item.getTodoclassifyid())));
                tick.setCurrentBitmap(TodoIconHelper.getTodoIcon(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imv_select_icon.setSelected(item.isSelect());
        tv_title.setText(item.getShorttitle());
        // getTodotime is wrapped in a Joda DateTime in the default time zone and shown as hours
        // and minutes, for example 14:05.
        DateTime ca = new DateTime(item.getTodotime());
        tv_schedule_time.setText(ca.toString("HH:mm"));
        /*已完成*/
        if (item.getFinishstate() == 1) {
            // Only a finish state of exactly 1 counts as done: the tick is checked, the title uses
            // the _999999 color and the time is selected.
            tick.setChecked(true, false);
            tv_title.setTextColor(mContext.getResources().getColor(R.color._999999));
            tv_schedule_time.setSelected(true);
        } else {
            tv_title.setTextColor(mContext.getResources().getColor(R.color._111111));
            tick.setChecked(false, false);
            tv_schedule_time.setSelected(false);
        }
        // The last row hides its bottom divider; this is checked on every bind because a row's
        // position changes when items are added or removed.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            v_divider_bot.setVisibility(View.GONE);
        } else {
            v_divider_bot.setVisibility(View.VISIBLE);
        }
        // Registers these child views with BaseQuickAdapter, so taps on them go to the item child
        // click listener.
        helper.addOnClickListener(R.id.imv_select_icon);
        helper.addOnClickListener(R.id.schedule_status);
        helper.addOnClickListener(R.id.ff_time);
    }

    /**
     * Scans getData in order and returns a new list of the items whose select flag is set; no data
     * or no selection gives an empty list.
     */
    public List<TodoUnitData> getSelectedItems() {
        List<TodoUnitData> list = new ArrayList<>();
        for (TodoUnitData bean : getData()) {
            if (bean.isSelect()) {
                list.add(bean);
            }
        }
        return list;
    }
}

/*
 * Binds a list of ScheduleBean rows as two kinds of item: parent schedule rows, which use
 * item_unconfirm, and child rows, which use item_unconfirm_chid. convert switches on getItemType()
 * and fills each row's views from the bean. Parent rows take an edge style from their position in
 * getData(), a tick view coloured by getColorid(), an optional keyword highlight, a checked state
 * from getUsercheck(), an expand arrow and a remark line. Child rows get a DrawMarkView check or
 * circle instead. Every bind reads the shared keyword and tickEnabled fields. setTickEnabled
 * rebinds every row, but setKeyword does not, so a keyword change only shows after the caller
 * refreshes the list.
 */
package com.calvovo.smarttool.ui.mine.unconfirm;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBean;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.DrawMarkView;
import com.calvovo.smarttool.widght.tickview.HomeTickView;

import java.util.List;

import org.joda.time.DateTime;

/**
 *  待确认日程适配器
 */

public class UnconfirmScheduleAdapter extends BaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder> {
    /**
     * Item type values that convert switches on; the constructor maps each one to its layout.
     */
    public static final int ITEM_SCHEDULE = 0;
    public static final int ITEM_SCHEDULE_CHILD = 1;
    private String keyword;//关键词
    /**
     * This tag and highlightEnd wrap the first match of the keyword, which Html.fromHtml then
     * renders in the title.
     */
    private String highlightStart = "<font color='#F95C5F'>";                        //关键词颜色
    private String highlightEnd = "</font>";
    /**
     * Starts true, so tick views are clickable until setTickEnabled(false) is called.
     */
    private boolean tickEnabled = true;
    private Context context;


    /**
     * The base adapter picks the layout for each row by matching the row's item type to these
     * registrations.
     */
    public UnconfirmScheduleAdapter(List<ScheduleBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(ITEM_SCHEDULE, R.layout.item_unconfirm);
        addItemType(ITEM_SCHEDULE_CHILD, R.layout.item_unconfirm_chid);
    }

    public boolean isTickEnabled() {
        return tickEnabled;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the new enabled state reaches tick views
     * that are already on screen.
     */
    public void setTickEnabled(boolean tickEnabled) {
        this.tickEnabled = tickEnabled;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleBean item) {
        // Item types other than the two constants fall through the switch, leaving that row
        // unbound.
        switch (item.getItemType()) {
            case ITEM_SCHEDULE:
                HomeTickView scheduler_check = helper.getView(R.id.schedule_status);
                TextView schedulerTitle = helper.getView(R.id.tv_title);
                TextView schedulerTime = helper.getView(R.id.tv_schedule_time);
                ImageView tv_schedule_indictor = helper.getView(R.id.tv_schedule_indictor);
                FrameLayout fl_time_root = helper.getView(R.id.ff_time);
                LinearLayout ll_scheduler = helper.getView(R.id.linear_layout);
                View item_line = helper.getView(R.id.v_divider_bot);
                TextView tvRemark = helper.getView(R.id.tv_remark);
                // The cast assumes schedule_status sits in a LinearLayout; any other parent would
                // throw ClassCastException here.
                LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) scheduler_check.getLayoutParams();
                // The edge style depends on helper.getAdapterPosition(): 0 takes the top shapes, getData().size() - 1 the
                // bottom ones, and anything else the middle ones. The margins set to 1 are raw
                // pixels, not dp. Middle rows swap the size to 54 dp high by 53 dp wide.
                if (helper.getAdapterPosition() == 0) {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_top);
                    // Integer.parseInt runs outside the try below, so a null or non-numeric
                    // colorid throws NumberFormatException and aborts the bind.
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg2(Integer.parseInt(item.getColorid())));
                    params0.height = DensityUtil.dp2px(mContext, 53);
                    params0.topMargin = 1;
                    params0.bottomMargin = DensityUtil.dp2px(mContext, 0);
                    params0.width = DensityUtil.dp2px(mContext, 54);
                } else if (helper.getAdapterPosition() == getData().size() - 1) {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_bottom);
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg3(Integer.parseInt(item.getColorid())));
                    params0.height = DensityUtil.dp2px(mContext, 53);
                    params0.topMargin = DensityUtil.dp2px(mContext, 0);
                    params0.bottomMargin = 1;
                    params0.width = DensityUtil.dp2px(mContext, 54);
                } else {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_left_right);
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg4(Integer.parseInt(item.getColorid())));
                    params0.height = DensityUtil.dp2px(mContext, 54);
                    params0.topMargin = DensityUtil.dp2px(mContext, 0);
                    params0.bottomMargin = DensityUtil.dp2px(mContext, 0);
                    params0.width = DensityUtil.dp2px(mContext, 53);
                }
                scheduler_check.setLayoutParams(params0);
                // A one-row list first takes the top branch, so it keeps the 53 by 54 dp size and
                // the 1 px top margin. This block then replaces only the two backgrounds, using
                // the fully rounded shape and the middle-style tick background.
                if (getData().size() == 1) {
                    ll_scheduler.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6);
                    scheduler_check.setBackgroundResource(TodoIconHelper.getTypeImageBg4(Integer.parseInt(item.getColorid())));
                }
                // If the icon lookup or Color.parseColor fails, the error is only logged, and the
                // view keeps the bitmap and colours it already had.
                try {
                    scheduler_check.setCurrentBitmap(TodoIconHelper.getSortIcon(Integer.parseInt(item.getColorid())));
                    scheduler_check.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(Integer.parseInt(item.getColorid()))), Color.parseColor(TodoIconHelper.getTypeColorName(Integer.parseInt(item.getColorid()))), Color.parseColor(TodoIconHelper.getPlanColorHex(Integer.parseInt(item.getColorid()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first, case-sensitive match is wrapped. With the title "buy milk" and
                // the keyword "milk", index is 4, and the text becomes "buy " plus the font-tagged
                // "milk" plus an empty tail.
                if (!TextUtils.isEmpty(keyword) && item.getSorttitle().indexOf(keyword) >= 0) {
                    int index = item.getSorttitle().indexOf(keyword);
                    schedulerTitle.setText(Html.fromHtml(item.getSorttitle().substring(0, index) + highlightStart + keyword + highlightEnd + item.getSorttitle().substring(index + keyword.length(), item.getSorttitle().length())));
                } else {
                    schedulerTitle.setText(item.getSorttitle());
                }
                // A usercheck of exactly "1" marks the row done and greys the title; any other
                // value, including null, binds it as open.
                if ("1".equals(item.getUsercheck())) {
                    scheduler_check.setChecked(true, false);
                    schedulerTitle.setTextColor(mContext.getResources().getColor(R.color._999999));
                    schedulerTime.setSelected(true);
                } else {
                    schedulerTitle.setTextColor(mContext.getResources().getColor(R.color._111111));
                    scheduler_check.setChecked(false, false);
                    schedulerTime.setSelected(false);
                }
                // The last row in the list drops its bottom divider.
                if (helper.getAdapterPosition() == getData().size() - 1) {
                    item_line.setVisibility(View.GONE);
                } else {
                    item_line.setVisibility(View.VISIBLE);
                }
                helper.addOnClickListener(R.id.schedule_status);
                helper.addOnClickListener(R.id.ff_time);
                if (tickEnabled){
                    scheduler_check.setEnabled(true);
                }else{
                    scheduler_check.setEnabled(false);
                }
                // Both branches set the same label text and differ only in visibility; the
                // statement after the arrow block overrides that visibility anyway.
                if (item.getSubItems()==null||item.getSubItems().size()<=0){
                    schedulerTime.setText(TimeUtils.getDaysFromNowLabel(item.getTodotime()));
                    schedulerTime.setVisibility(View.VISIBLE);
                }else{
                    schedulerTime.setText(TimeUtils.getDaysFromNowLabel(item.getTodotime()));
                    schedulerTime.setVisibility(View.INVISIBLE);
                }
                // The arrow shows the collapse icon while the row is expanded and the unfold icon
                // while it is collapsed.
                if (item.getSubItems() != null && item.getSubItems().size() != 0) {
                    tv_schedule_indictor.setVisibility(View.VISIBLE);
                    if (item.isExpanded()){
                        tv_schedule_indictor.setImageResource(R.drawable.subtasks_icon_collapse2);
                    }else{
                        tv_schedule_indictor.setImageResource(R.drawable.subtasks_icon_unfold);
                    }
                } else {
                    tv_schedule_indictor.setVisibility(View.GONE);
                    // This comes after helper.addOnClickListener(R.id.ff_time), so for rows without
                    // sub-items this null listener is the last one set on ff_time.
                    helper.setOnClickListener(R.id.ff_time, null);
                }
                // This overrides the visibility chosen above, so the time label always ends up
                // gone, though its text is still set.
                schedulerTime.setVisibility(View.GONE);
                // The remark line prefers the deadline countdown, then the remark, then the
                // address, and is hidden when all three are empty.
                if (!TextUtils.isEmpty(item.getDeadline())){
                    tvRemark.setVisibility(View.VISIBLE);
                    // The deadline is read as epoch milliseconds. parseLong sits outside any try,
                    // so a non-numeric value throws and aborts the bind.
                    DateTime cDate = new DateTime(Long.parseLong(item.getDeadline())).withTimeAtStartOfDay();
                    DateTime today = DateTime.now().withTimeAtStartOfDay();
                    // Both instants are cut to midnight before dividing by one day's milliseconds.
                    // For example, a deadline tomorrow at 15:00 against today at 09:00 gives d = 1
                    // and shows "倒计时1天". A deadline two days past gives d = -2.
                    long d = (cDate.getMillis() - today.getMillis()) / (1000 * 60 * 60 * 24);
                    if (d == 0){
                        tvRemark.setText("倒计时今天到期");
                    }else{
                        tvRemark.setText("倒计时"+d+"天");
                    }
                }else if(!TextUtils.isEmpty(item.getRemark())){
                    // The regex "\n" matches real newline characters, so a remark with several
                    // lines shows on one line.
                    String split = item.getRemark().replaceAll("\\n", " ");
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(split);
                }else if (!TextUtils.isEmpty(item.getAddress())){
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(item.getAddress());
                }else{
                    tvRemark.setVisibility(View.GONE);
                }
                break;
            case ITEM_SCHEDULE_CHILD:
                // Child rows use a DrawMarkView in place of the tick view and show no remark.
                DrawMarkView schedule_status = helper.getView(R.id.schedule_status);
                TextView title = helper.getView(R.id.tv_title);
                View item_line2 = helper.getView(R.id.v_divider_bot);
                TextView time = helper.getView(R.id.tv_schedule_time);

                FrameLayout flstatus = helper.getView(R.id.fl_status);

                // Same first-match highlight as parent rows, but applied to getTitle() rather than
                // getSorttitle().
                if (!TextUtils.isEmpty(keyword) && item.getTitle().indexOf(keyword) >= 0) {
                    int index = item.getTitle().indexOf(keyword);
                    title.setText(Html.fromHtml(item.getTitle().substring(0, index) + highlightStart + keyword + highlightEnd + item.getTitle().substring(index + keyword.length(), item.getTitle().length())));
                } else {
                    title.setText(item.getTitle());
                }
                helper.addOnClickListener(R.id.fl_status);
                // The tag lets a click handler that receives fl_status reach the DrawMarkView
                // through getTag().
                flstatus.setTag(schedule_status);
                time.setText(TimeUtils.getDaysFromNowLabel(item.getTodotime()));
                // The mark switches between check and circle mode, coloured by the hex that
                // colorid maps to. parseInt here is also unguarded.
                if ("1".equals(item.getUsercheck())) {
                    schedule_status.setMode(DrawMarkView.MODE_CHECK, TodoIconHelper.getTypeColorHex(Integer.parseInt(item.getColorid())));
                } else {
                    schedule_status.setMode(DrawMarkView.MODE_CIRCLE, TodoIconHelper.getTypeColorHex(Integer.parseInt(item.getColorid())));
                }
                // The divider shows only while helper.getAdapterPosition() + 1 is below getData().size() - 1. With
                // getData().size() of 5, values 0 to 2 show it and 3 and 4 hide it.
                if (helper.getAdapterPosition() + 1 < getData().size() - 1) {
                    item_line2.setVisibility(View.VISIBLE);
                } else {
                    item_line2.setVisibility(View.GONE);
                }
                break;
        }
    }


    public String getKeyword() {
        return keyword;
    }

    /**
     * Only stores the value; rows pick it up the next time they are bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

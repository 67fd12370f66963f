package com.calvovo.smarttool.ui.mine.dayschedule;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.DateUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBean;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.tickview.HomeTickView;
import com.necer.ncalendar.utils.Utils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * @description日程适配器
 *
 *              层的 4种状态 1.只有一个 2 最上面（有兄弟节点，但是还没有子节点）3 非不上面非最下面 有兄弟节点
 *              和子节点 4 最下面(有素质节点，和子节点)
 */

public class UnconfirmScheduleAdapter extends BaseMultiItemQuickAdapter<ScheduleBean, BaseViewHolder> {
    /**
     * These numbers must match each bean's getItemType(). The constructor maps each one to a
     * layout.
     */
    public static final int TYPE_UNCONFIRM = 0;
    public static final int TYPE_TITLE = 1;
    private BaseActivity activity;

    private String highlightStart = "<font color='#F95C5F'>";
    private String highlightEnd = "</font>";
    private String searchKeyword;
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public UnconfirmScheduleAdapter(List<ScheduleBean> data, BaseActivity context) {
        super(data);
        this.activity = context;

        this.addItemType(TYPE_UNCONFIRM, R.layout.item_unconfirm);
        this.addItemType(TYPE_TITLE, R.layout.item_day_chedule_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleBean item) {
        switch (item.getItemType()) {
            case TYPE_UNCONFIRM:
                HomeTickView scheduleStatus = helper.getView(R.id.schedule_status);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvSchedTime = helper.getView(R.id.tv_schedule_time);
                LinearLayout linearLayout = helper.getView(R.id.linear_layout);
                View vDivider = helper.getView(R.id.v_divider_bot);

                //设置背景
                if (helper.getAdapterPosition() == 0) {
                    linearLayout.setBackgroundResource(R.drawable.home_bg_frame_one);
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg2(Integer.parseInt(item.getColorid())));

                } else if (helper.getAdapterPosition() == (getData().size() - 1)) {
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg3(Integer.parseInt(item.getColorid())));
                    linearLayout.setBackgroundResource(R.drawable.home_bg_frame_three);
                } else {
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(Integer.parseInt(item.getColorid())));
                    linearLayout.setBackgroundResource(R.drawable.home_bg_frame_two);
                }

                // This runs after the position checks and overrides them. With one item, position
                // 0 first got the top frame, which is replaced here by the full frame.
                if (getData().size() == 1) {
                    scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(Integer.parseInt(item.getColorid())));
                    linearLayout.setBackgroundResource(R.drawable.home_bg_frame);
                }

                //勾的颜色
                try {
                    // A failure in the parse or colour lookups is caught, so the title, state and
                    // time are still bound.
                    scheduleStatus.setCurrentBitmap(TodoIconHelper.getSortIcon(Integer.parseInt(item.getColorid())));

                    scheduleStatus.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(Integer.parseInt(item.getColorid()))), Color
                            .parseColor(TodoIconHelper
                                    .getTypeColorName(Integer.parseInt(item.getColorid()))),
                            Color.parseColor(TodoIconHelper.getPlanColorHex(Integer.parseInt(item.getColorid()))));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first match is highlighted the same way as in the day schedule adapter, but
                // only on sorttitle, with no fallback title. sorttitle must not be null while a
                // keyword is set.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    if (item.getSorttitle().indexOf(searchKeyword) >= 0) {
                        int key_left = item.getSorttitle().indexOf(searchKeyword);
                        tvTitle.setText(Html.fromHtml(TextUtils.htmlEncode(item.getSorttitle().substring(0, key_left)) +
                                highlightStart + TextUtils.htmlEncode(searchKeyword) + highlightEnd +

                                TextUtils.htmlEncode(item.getSorttitle().substring(key_left + searchKeyword.length(),
                                        item.getSorttitle().length()))));
                    } else {
                        tvTitle.setText(item.getSorttitle());
                    }
                } else {
                    tvTitle.setText(item.getSorttitle());
                }
                // Only a usercheck equal to the string "1" shows as checked. Null or any other
                // value shows as unchecked.
                if ("1".equals(item.getUsercheck())) {
                    scheduleStatus.setChecked(true, false);
                    tvSchedTime.setSelected(true);
                    tvTitle.setTextColor(mContext.getResources().getColor(R.color._999999));
                } else {
                    scheduleStatus.setChecked(false, false);
                    tvSchedTime.setSelected(false);
                    tvTitle.setTextColor(mContext.getResources().getColor(R.color._111111));
                }

                // Only the item at the final list position hides its divider.
                if (helper.getAdapterPosition() == (getData().size() - 1)) {
                    vDivider.setVisibility(View.GONE);
                } else {
                    vDivider.setVisibility(View.VISIBLE);
                }

                helper.addOnClickListener(R.id.schedule_status);
                helper.addOnClickListener(R.id.tv_schedule_time);

                if (enabled) {
                    scheduleStatus.setEnabled(true);
                } else {
                    scheduleStatus.setEnabled(false);
                }

                // These rows have no day header, so the label includes the month and day as well
                // as the time.
                String strTime = DateUtils.format(new Date(item.getTodotime()), "MM月dd日 HH:mm");
                tvSchedTime.setText(strTime);
                break;
        }
    }

    /**
     * Shows "今天" plus the date when Utils.isToday accepts day.withTimeAtStartOfDay(); otherwise the weekday plus the date, both
     * in yyyy/MM/dd.
     */
    private void setDateText(long dayTime, TextView textView) {
        DateTime day = new DateTime(dayTime);
        if (Utils.isToday(day.withTimeAtStartOfDay())) {
            textView.setText("今天 " +
                    DateUtils.format(new Date(dayTime), "yyyy/MM/dd"));
        } else {
            textView.setText(DateUtils.getWeekDay(new Date(dayTime)) + " " + DateUtils.format(new Date(dayTime), "yyyy/MM/dd"));
        }
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * This takes effect the next time each row is bound; null or empty turns highlighting off.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}

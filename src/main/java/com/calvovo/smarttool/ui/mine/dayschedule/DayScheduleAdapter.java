package com.calvovo.smarttool.ui.mine.dayschedule;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.DateUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DayScheduleFooter;
import com.calvovo.smarttool.model.DayScheduleTime;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.tickview.HomeTickView;
import com.necer.ncalendar.utils.Utils;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * @description日程适配器
 */

public class DayScheduleAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * These numbers must match getItemType() of the entities. The constructor maps each one to a
     * layout, and the switch in convert casts each item by the same number.
     */
    public static final int TYPE_SCHEDULE = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_FOOTER = 2;

    private BaseActivity activity;

    /**
     * These two strings wrap the escaped keyword so that Html.fromHtml colours only the matched
     * text. Together they must stay a matching font tag pair.
     */
    private String highlightStart = "<font color='#F95C5F'>";
    private String highlightEnd = "</font>";
    /**
     * Null or empty turns highlighting off. A new value shows up only when rows are bound again.
     */
    private String searchKeyword;
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every row so that each tick view picks up the new enabled state at once.
        notifyDataSetChanged();
    }

    public DayScheduleAdapter(List<MultiItemEntity> data, BaseActivity context) {
        super(data);
        this.activity = context;

        // A layout is registered for each of the three type constants. An entity with any other
        // type number has no layout here.
        this.addItemType(TYPE_SCHEDULE, R.layout.item_dayschedule_new);
        this.addItemType(TYPE_TITLE, R.layout.item_day_chedule_title);
        this.addItemType(TYPE_FOOTER, R.layout.day_schedule_footerview);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        switch (multiItemEntity.getItemType()) {
            case TYPE_SCHEDULE:
                TodoUnitData todoUnitData = (TodoUnitData) multiItemEntity;
                HomeTickView scheduleStatus = helper.getView(R.id.schedule_status);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvSchedTime = helper.getView(R.id.tv_schedule_time);
                LinearLayout linearLayout = helper.getView(R.id.linear_layout);
                View vDivider = helper.getView(R.id.v_divider_bot);

                //设置背景
                int position = helper.getAdapterPosition();
                // The neighbours are read from getData() by adapter position. A neighbour past
                // either end of the list stays null, which sends the first and last rows into the
                // later branches.
                MultiItemEntity top = null;
                MultiItemEntity buttom = null;
                if ((position - 1) >= 0) {
                    top = getData().get(position - 1);
                }

                if ((position + 1) < getData().size()) {
                    buttom = getData().get(position + 1);
                }

                // A header above and another entry below marks the first entry of a day that has
                // more entries, so the card gets a rounded top. A specialtype other than "0" uses
                // a fixed tick background; "0" uses one chosen by classify id.
                if (top != null && buttom != null && top instanceof DayScheduleTime && buttom instanceof TodoUnitData) {//先这一条，再有多个重复的日程
                    linearLayout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_top);
                    if (!"0".equals(todoUnitData.getSpecialtype())) {
                        scheduleStatus.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_ecf5fe_2);
                    } else {
                        scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg2(todoUnitData.getTodoclassifyid()));
                    }

                } else if (top != null && buttom != null && top instanceof DayScheduleTime && buttom instanceof
                        DayScheduleTime) {//只有一条日程
                    // A header on both sides, as in header, entry, header, means the day has
                    // exactly one entry, so the full rounded card is used.
                    linearLayout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6);
                    if (!"0".equals(todoUnitData.getSpecialtype())) {
                        scheduleStatus.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_ecf5fe);
                    } else {
                        scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(todoUnitData.getTodoclassifyid()));
                    }
                } else if (top != null && buttom != null && top instanceof TodoUnitData && buttom instanceof TodoUnitData) {//中间
                    // An entry on both sides makes this a middle row. It has side borders only, so
                    // it joins the rows above and below into one card.
                    linearLayout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_left_right);
                    if (!"0".equals(todoUnitData.getSpecialtype())) {
                        scheduleStatus.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_ecf5fe4);
                    } else {
                        scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(todoUnitData.getTodoclassifyid()));
                    }
                } else if (top != null && buttom == null && top instanceof DayScheduleTime) {//最后一条
                    linearLayout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6);
                    if (!"0".equals(todoUnitData.getSpecialtype())) {
                        scheduleStatus.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_ecf5fe4);
                    } else {
                        scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg4(todoUnitData.getTodoclassifyid()));
                    }
                } else {//底部
                    // Every other case closes the card with a rounded bottom. This covers an entry
                    // above with a header, footer or nothing below, a header above with a footer
                    // below, and a first row with no item above.
                    linearLayout.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_e6e6e6_bottom);
                    if (!"0".equals(todoUnitData.getSpecialtype())) {
                        scheduleStatus.setBackgroundResource(R.drawable.shape_white_fill_8_stroke_ecf5fe_3);
                    } else {
                        scheduleStatus.setBackgroundResource(TodoIconHelper.getTypeImageBg3(todoUnitData.getTodoclassifyid()));
                    }
                }


                //勾的颜色
                try {

                    // Color.parseColor throws on a string it cannot parse. The catch below keeps
                    // such a failure from stopping the title, state and time from being bound.
                    scheduleStatus.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(todoUnitData.getTodoclassifyid())), Color
                                    .parseColor(TodoIconHelper.getTypeColorName(todoUnitData.getTodoclassifyid())),
                            Color.parseColor(TodoIconHelper.getPlanColorHex(todoUnitData.getTodoclassifyid())));
                    scheduleStatus.setCurrentBitmap(TodoIconHelper.getTodoIcon(todoUnitData));
                    // This comes after the default icon and colours and overrides both. A
                    // non-empty system event id gets a fixed sync icon and one colour in all three
                    // slots.
                    if (!TextUtils.isEmpty(todoUnitData.getSystemEventId())) {//系统日程
                        scheduleStatus.setCurrentBitmap(R.drawable.sort_icon_tongbu1);
                        scheduleStatus.getConfig().setColors(Color.parseColor("#6098D4"), Color
                                        .parseColor("#6098D4"),
                                Color.parseColor("#6098D4"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The short title takes priority over the full title. When both are empty, setText
                // is not called for this row.
                if (!TextUtils.isEmpty(todoUnitData.getShorttitle())) {
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        // Only the first match is highlighted. For the short title "team meeting"
                        // and the keyword "meet", key_left is 5, which gives "team " + the wrapped
                        // "meet" + "ing". Each piece is HTML-escaped before the tags are added, so
                        // a character such as < in a title is shown as itself rather than read as
                        // markup.
                        if (todoUnitData.getShorttitle().indexOf(searchKeyword) >= 0) {
                            int key_left = todoUnitData.getShorttitle().indexOf(searchKeyword);
                            tvTitle.setText(Html.fromHtml(TextUtils.htmlEncode(todoUnitData.getShorttitle().substring(0, key_left)) +
                                    highlightStart + TextUtils.htmlEncode(searchKeyword) + highlightEnd +

                                    TextUtils.htmlEncode(todoUnitData.getShorttitle().substring(key_left + searchKeyword.length(),
                                            todoUnitData.getShorttitle().length()))));
                        } else {
                            tvTitle.setText(todoUnitData.getShorttitle());
                        }
                    } else {
                        tvTitle.setText(todoUnitData.getShorttitle());
                    }
                } else if (!TextUtils.isEmpty(todoUnitData.getTitle())) {
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        if (todoUnitData.getTitle().indexOf(searchKeyword) >= 0) {
                            int key_left = todoUnitData.getTitle().indexOf(searchKeyword);
                            tvTitle.setText(Html.fromHtml(TextUtils.htmlEncode(todoUnitData.getTitle().substring(0, key_left)) +
                                    highlightStart + TextUtils.htmlEncode(searchKeyword) + highlightEnd +

                                    TextUtils.htmlEncode(todoUnitData.getTitle().substring(key_left + searchKeyword.length(),
                                            todoUnitData.getTitle().length()))));
                        } else {
                            tvTitle.setText(todoUnitData.getTitle());
                        }
                    } else {
                        tvTitle.setText(todoUnitData.getTitle());
                    }
                }


                // Only finish state 1 counts as finished: the tick is checked, the time label is
                // selected and the title uses the _999999 colour. Any other value shows as open,
                // with the _111111 colour.
                if (todoUnitData.getFinishstate() == 1) {
                    scheduleStatus.setChecked(true, false);
                    tvSchedTime.setSelected(true);
                    tvTitle.setTextColor(mContext.getResources().getColor(R.color._999999));
                } else {
                    scheduleStatus.setChecked(false, false);
                    tvSchedTime.setSelected(false);
                    tvTitle.setTextColor(mContext.getResources().getColor(R.color._111111));
                }

                // Only the item at the final list position hides its bottom divider. When a footer
                // is last, every schedule row keeps its divider.
                if (helper.getAdapterPosition() == (getData().size() - 1)) {
                    vDivider.setVisibility(View.GONE);
                } else {
                    vDivider.setVisibility(View.VISIBLE);
                }

                // Taps on the tick and the time label go to the adapter's item-child click
                // listener, wherever that listener is set.
                helper.addOnClickListener(R.id.schedule_status);
                helper.addOnClickListener(R.id.tv_schedule_time);

                if (enabled) {
                    scheduleStatus.setEnabled(true);
                } else {
                    scheduleStatus.setEnabled(false);
                }

                String strTime = DateUtils.format(new Date(todoUnitData.getTodotime()), "HH:mm");
                tvSchedTime.setText(strTime);
                break;

            case TYPE_TITLE:

                TextView tvDate = helper.getView(R.id.tv_schedule_time);
                DayScheduleTime dayScheduleTime = (DayScheduleTime) multiItemEntity;

                // This is the same static formatter the presenter uses for its current-day label.
                setDateText(dayScheduleTime.getTime(), tvDate);
                break;

            case TYPE_FOOTER:
                DayScheduleFooter dayScheduleFooter = (DayScheduleFooter) multiItemEntity;

                TextView tvNotice = helper.getView(R.id.tv_notice);
                // The notice puts the year and month of the footer's detail value into the fixed
                // text, as plain numbers with no padding.
                tvNotice.setText("全部日程仅展示" + dayScheduleFooter.getDetail().getYear() + "年" +
                        dayScheduleFooter.getDetail().getMonthOfYear() + "月前的数据哦！");
                break;
        }
    }

    /**
     * Static so that the presenter can format its label with it. The timestamp becomes a Joda
     * DateTime cut back to the start of its day before it is passed to Utils.isToday. Today gets
     * the fixed today prefix, and any other day gets the DateUtils weekday name; both are followed
     * by a space and yyyy/MM/dd.
     */
    public static void setDateText(long dayTime, TextView textView) {
        DateTime day = new DateTime(dayTime);
        if (Utils.isToday(day.withTimeAtStartOfDay())) {
            textView.setText("今天 " + DateUtils.format(new Date(dayTime), "yyyy/MM/dd"));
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

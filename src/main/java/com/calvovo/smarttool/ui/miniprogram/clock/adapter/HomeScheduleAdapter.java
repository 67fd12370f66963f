package com.calvovo.smarttool.ui.miniprogram.clock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.ScheduleBeanEmpty;
import com.calvovo.smarttool.model.plan.TodoUnitData;
import com.calvovo.smarttool.utils.TimeUtils;
import com.calvovo.smarttool.utils.TodoIconHelper;
import com.calvovo.smarttool.widght.tickview.HomeTickView;
import com.necer.ncalendar.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;

public class HomeScheduleAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * 日程item
     */
    public static final int TYPE_SCHEDULE = 0;

    /**
     * 日日程日期header
     */
    public static final int TYPE_DAY_HEADER = 1;

    /**
     * 无日程
     */
    public static final int TYPE_EMPTY = 2;

    private Context context;
    private boolean itemEnabled = true;

    public boolean isItemEnabled() {
        return itemEnabled;
    }

    /**
     * Changing the flag rebinds every row so each tick picks up the new enabled state.
     */
    public void setItemEnabled(boolean itemEnabled) {
        this.itemEnabled = itemEnabled;
        notifyDataSetChanged();
    }

    public HomeScheduleAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        this.context = context;
        addItemType(TYPE_SCHEDULE,R.layout.item_notice);
        addItemType(TYPE_DAY_HEADER,R.layout.header_home_day_chedule);
        addItemType(TYPE_EMPTY,R.layout.item_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()){
            case TYPE_SCHEDULE:
                TextView timeText = helper.getView(R.id.tv_schedule_time);
                TextView titleText = helper.getView(R.id.tv_title);
                TextView remarkText = helper.getView(R.id.tv_remark);
                HomeTickView statusView = helper.getView(R.id.schedule_status);
                TodoUnitData bean = (TodoUnitData) item;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
                // The tick's height is 50dp less 2 pixels, with 1-pixel margins above and below,
                // so it still fills 50dp: at density 2 that is 98 plus 2 = 100 pixels.
                layoutParams.height = DensityUtil.dpToPx(mContext, 50.0F) - 2;
                layoutParams.topMargin = 1;
                layoutParams.bottomMargin = 1;
                layoutParams.width = DensityUtil.dpToPx(mContext, 49.0F);
                statusView.setLayoutParams(layoutParams);
                DateTime todoDay = new DateTime(bean.getTodotime());
                timeText.setText(TimeUtils.padTwoDigitsWithZero(todoDay.getHourOfDay()) + ":" + TimeUtils.padTwoDigitsWithZero(todoDay.getMinuteOfHour()));
                // The short title is preferred, falling back to the full title when it is empty;
                // special type "7" overrides that with the full title in every case.
                if (!TextUtils.isEmpty(bean.getShorttitle())){
                    titleText.setText(bean.getShorttitle());
                }else{
                    titleText.setText(bean.getTitle());
                }
                if ("7".equals(bean.getSpecialtype())) {
                    titleText.setText(bean.getTitle());
                }
                // The second line shows, in order of preference, the subtask count, the remark
                // with newlines turned into spaces, the address, or nothing; the address branch
                // leaves any compound drawable in place, unlike the two branches before it.
                if (bean.getSonlist() != null && bean.getSonlist().size() > 0) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText("包含" + bean.getSonlist().size() + "个子任务");
                    remarkText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                } else if (!TextUtils.isEmpty(bean.getRemark())) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(bean.getRemark().replaceAll("\\n", " "));
                    remarkText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                } else if (!TextUtils.isEmpty(bean.getAddress())) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(bean.getAddress());
                } else {
                    remarkText.setVisibility(View.GONE);
                }
                // Color.parseColor throws on a malformed colour string; the catch keeps one bad
                // classification from failing the bind, though the styling steps after the failing
                // call are skipped.
                try {
                    statusView.setBackgroundResource(TodoIconHelper.getTypeImageBg(bean.getTodoclassifyid()));
                    statusView.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(bean.getTodoclassifyid())), Color.parseColor(TodoIconHelper.getTypeColorName(bean.getTodoclassifyid())), Color.parseColor(TodoIconHelper.getPlanColorHex(bean.getTodoclassifyid())));
                    statusView.setCurrentBitmap(TodoIconHelper.getTodoIcon(bean));
                    // A row with a system event id overrides the classification icon, background
                    // and all three colours with a single blue.
                    if (!TextUtils.isEmpty(bean.getSystemEventId())) {
                        statusView.setCurrentBitmap(R.drawable.sort_icon_tongbu1);
                        statusView.setBackgroundResource(R.drawable.shape_type_system_imagebg);
                        statusView.getConfig().setColors(Color.parseColor("#6098D4"), Color.parseColor("#6098D4"),Color.parseColor("#6098D4"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Finish states 1 and 2 both count as done: grey title, selected time text and a
                // checked tick; any other value draws the row as open.
                if (bean.getFinishstate() == 1 || bean.getFinishstate() == 2) {
                    titleText.setTextColor(mContext.getResources().getColor(R.color._999999));
                    timeText.setSelected(true);
                    statusView.setChecked(true, false);
                } else {
                    titleText.setTextColor(mContext.getResources().getColor(R.color._111111));
                    timeText.setSelected(false);
                    statusView.setChecked(false, false);
                }
                // The tick is registered for child clicks on every task row, even while
                // itemEnabled disables it.
                helper.addOnClickListener(R.id.schedule_status);
                if (itemEnabled) {
                    statusView.setEnabled(true);
                } else {
                    statusView.setEnabled(false);
                }
                break;
            case TYPE_DAY_HEADER:
                TextView num = helper.getView(R.id.day_schedule_num);
                break;
            case TYPE_EMPTY:
                TextView emptyText = helper.getView(R.id.tv_schedule_time);
                TextView emptyTitleText = helper.getView(R.id.tv_title);
                HomeTickView emptyStatusView = helper.getView(R.id.schedule_status);
                // Placeholders hide the time and always use the icon and colours of classification
                // 5.
                emptyText.setVisibility(View.GONE);
                helper.addOnClickListener(R.id.schedule_status);
                emptyStatusView.setCurrentBitmap(R.drawable.sort_icon_sishi);
                emptyStatusView.setBackgroundResource(TodoIconHelper.getTypeImageBg(5));
                emptyStatusView.getConfig().setColors(Color.parseColor(TodoIconHelper.getTypeBgColor(5)), Color.parseColor(TodoIconHelper.getTypeColorName(5)), Color.parseColor(TodoIconHelper.getPlanColorHex(5)));

                //先区分已经处理的特殊天的情况
                ScheduleBeanEmpty beanEmpty = (ScheduleBeanEmpty) item;
                // A non-empty show string wins and ends the bind before any date check.
                if (!TextUtils.isEmpty(beanEmpty.getShowString())){
                    emptyTitleText.setText(beanEmpty.getShowString());
                    break;
                }

                // Starting the day at midnight means isAfter(now) holds only for days after today,
                // since today is caught first; a placeholder for yesterday gets the looking-back
                // message.
                DateTime date = beanEmpty.getDateTime().withTimeAtStartOfDay();

                if (Utils.isToday(date)) {
                    emptyTitleText.setText("活在当下，为今天制定日程吧");
                } else if (date.isAfter(System.currentTimeMillis())) {
                    emptyTitleText.setText("未来可期，提前做好日程安排");
                } else {
                    emptyTitleText.setText("时间飞逝，请别忘了回头看看");
                }
                break;
        }
    }
}

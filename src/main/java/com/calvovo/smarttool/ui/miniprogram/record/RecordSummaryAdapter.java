/*
 * Binds RecordBean items into a list with three layouts, chosen by summarytype: day rows, week or
 * month summary rows, and a year cover image for any other type. Day rows show the content with a
 * Chinese-numeral month, the day of month and the weekday. Week and month rows show either the
 * record content or, for fake items, three schedule counts. Day rows and real week or month rows
 * share bindMediaViews, which sets the image, video overlay or voice duration from the item's
 * type. The base adapter picks the layout from the item itself, while convert picks its branch
 * with getViewType, so both must give an item the same type.
 */
package com.calvovo.smarttool.ui.miniprogram.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecordBean;
import com.necer.ncalendar.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RecordSummaryAdapter extends BaseMultiItemQuickAdapter<RecordBean, BaseViewHolder> {

    /**
     * Registers one layout for each TYPE constant. Each branch of convert looks up view ids that
     * exist only in its own layout.
     */
    public RecordSummaryAdapter(List<RecordBean> list, BaseActivity mActivity) {
        super(list);
        this.mActivity = mActivity;
        addItemType(TYPE_DAY, R.layout.item_day_summary);
        addItemType(TYPE_MONTH, R.layout.item_month_summary);
        addItemType(TYPE_YEAR, R.layout.item_year_summary);
    }

    private BaseActivity mActivity;

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        getData();
        // The branch comes from summarytype, not from the holder, so it has to match the layout
        // this row was inflated with.
        int viewType = getViewType(item);
        switch (viewType) {
            case TYPE_DAY:
                TextView month = helper.getView(R.id.month);
                TextView day = helper.getView(R.id.day);
                TextView xingqi = helper.getView(R.id.xingqi);
                FrameLayout imageLinear = helper.getView(R.id.image_linear);
                ImageView iv_image = helper.getView(R.id.iv_image);
                ImageView imageView = helper.getView(R.id.iv_image_video);
                TextView iv_voice_time = helper.getView(R.id.iv_voice_time);
                TextView content = helper.getView(R.id.tv_title);
                TextView miaosu = helper.getView(R.id.tv_miaosu);
                content.setText(item.getContent());
                // recorddate is read as epoch milliseconds, and DateTime interprets it in the
                // device's default time zone.
                long recorddate = item.getRecorddate();
                DateTime recordDay = new DateTime(recorddate);
                // A fake item for which Utils.isToday(recordDay.withTimeAtStartOfDay()) holds shows only the description text.
                // Every other item shows its content, greyed when fake.
                if (Utils.isToday(recordDay.withTimeAtStartOfDay()) && item.isFake()) {
                    imageLinear.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    iv_image.setVisibility(View.GONE);
                    iv_voice_time.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    miaosu.setVisibility(View.VISIBLE);
                }else{
                    // Colour and visibility are set in every branch, because a recycled holder
                    // keeps the previous row's settings.
                    if (item.isFake()) {
                        content.setTextColor(mContext.getResources().getColor(R.color._999999));
                    }else{
                        content.setTextColor(mContext.getResources().getColor(R.color._333333));
                    }
                    content.setVisibility(View.VISIBLE);
                    miaosu.setVisibility(View.GONE);
                }
                // bindMediaViews runs for every day row, so its visibility settings take effect
                // after those made in the branch above.
                bindMediaViews(item, imageLinear, iv_image, imageView, iv_voice_time);
                // Example: a record dated 5 March shows 三月 as the month and 5 as the day.
                month.setText(toChineseNumeral(recordDay.getMonthOfYear()) + "月");
                day.setText(recordDay.getDayOfMonth() + "");
                xingqi.setText(DateUtils.getWeekDay(new Date(recorddate)));
                break;
            case TYPE_MONTH:
                TextView monthTV = helper.getView(R.id.month);
                TextView tvName = helper.getView(R.id.tv_name);
                TextView xingqiTV = helper.getView(R.id.xingqi);
                LinearLayout linear_schedulesummary = helper.getView(R.id.linear_schedulesummary);
                LinearLayout linear_record = helper.getView(R.id.linear_record);
                FrameLayout image_linear = helper.getView(R.id.image_linear);
                ImageView iv_imageTV = helper.getView(R.id.iv_image);
                ImageView iv_image_videoTV = helper.getView(R.id.iv_image_video);
                TextView iv_voice_timeTV = helper.getView(R.id.iv_voice_time);


                TextView contentTV = helper.getView(R.id.tv_title);
                TextView mSchedule_type = helper.getView(R.id.schedule_type);
                TextView tvTotal = helper.getView(R.id.tv_total);
                TextView tvTodoSchedule = helper.getView(R.id.tv_todaySchedule);
                TextView tvDaiban = helper.getView(R.id.tv_daiban);

                long recorddates = item.getRecorddate();
                long date = recorddates;
                DateTime summaryDay = new DateTime(recorddates);
                monthTV.setText(toChineseNumeral(summaryDay.getMonthOfYear()) + "月");
                // Week rows show the week's index within its month, for example 第2周.
                if ("week".equals(item.getSummarytype())) {
                    tvName.setText("周总结");
                    xingqiTV.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    // Monday must be set as the first day before the date is read, because it
                    // changes WEEK_OF_MONTH. When the 1st falls on a Monday, Sunday the 7th counts
                    // as week 1 rather than week 2, given a one-day minimal first week.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.setTime(new Date(date));
                    mSchedule_type.setText("本周日程");
                    xingqiTV.setText("第" + calendar.get(Calendar.WEEK_OF_MONTH) + "周");
                } else if ("month".equals(item.getSummarytype())) {
                    tvName.setText("月总结");
                    mSchedule_type.setText("本月日程");
                    // INVISIBLE, not GONE, keeps the slot's space, so month rows lay out like week
                    // rows.
                    xingqiTV.setVisibility(View.INVISIBLE);
                }
                // A real summary shows its written record, and a fake one shows the total, to-do
                // and task counts instead.
                if (!item.isFake()) {
                    linear_schedulesummary.setVisibility(View.GONE);
                    linear_record.setVisibility(View.VISIBLE);

                    contentTV.setText(item.getContent());
                    bindMediaViews(item, image_linear, iv_imageTV, iv_image_videoTV, iv_voice_timeTV);
                } else {

                    linear_schedulesummary.setVisibility(View.VISIBLE);
                    linear_record.setVisibility(View.GONE);

                    tvTotal.setText(item.getTotalCount());
                    tvTodoSchedule.setText(item.getTodoCount());
                    tvDaiban.setText(item.getTaskCount());
                }


                break;
            case TYPE_YEAR:

                ImageView im_image = helper.getView(R.id.im_image);
                //专门适用于 imageView 根据屏幕宽度处理高度问题
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) im_image.getLayoutParams();
                // Width is the screen width minus 18dp, and height keeps a 714:158 ratio. Example:
                // on a 1080px screen at 3x density the width is 1080−54=1026, and the height is
                // 1026*158/714=227 after integer division.
                params.width = AppConfig.getScreenSize(mContext)[0] - DensityUtil.dp2px(mContext, 18f);
                params.height = params.width * 158 / 714;
                im_image.setLayoutParams(params);
                ImageLoader.display(item.getCoverimg(), im_image);
                break;
        }
    }


    /**
     * Type 1 shows the cover image. Type 2 shows the cover plus the iv_image_video overlay. Type 3
     * shows a fixed voice background and the duration in seconds. An empty or any other type hides
     * the whole media frame. Every branch sets all four views, so a recycled row never keeps the
     * previous item's media.
     */
    private void bindMediaViews(RecordBean item, FrameLayout image_linear, ImageView iv_image, ImageView iv_image_video, TextView iv_voice_time) {
        String type = item.getType();
        if (!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {
                iv_image_video.setVisibility(View.GONE);
                iv_voice_time.setVisibility(View.GONE);
                image_linear.setVisibility(View.VISIBLE);
                //1：图片
                if (!TextUtils.isEmpty(item.getCoverimg())) {
                    ImageLoader.display(item.getCoverimg(), iv_image);
                    iv_image.setVisibility(View.VISIBLE);
                } else {
                    iv_image.setVisibility(View.GONE);
                }
            } else if ("2".equals(type)) {
                image_linear.setVisibility(View.VISIBLE);
                iv_image_video.setVisibility(View.VISIBLE);
                iv_voice_time.setVisibility(View.GONE);
                // A missing cover hides only the image; the frame and the video overlay stay
                // visible.
                if (!TextUtils.isEmpty(item.getCoverimg())) {
                    ImageLoader.display(item.getCoverimg(), iv_image);
                    iv_image.setVisibility(View.VISIBLE);
                } else {
                    iv_image.setVisibility(View.GONE);
                }
            } else if ("3".equals(type)) {
                image_linear.setVisibility(View.VISIBLE);
                iv_image_video.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                iv_voice_time.setVisibility(View.VISIBLE);
                iv_image.setImageResource(R.drawable.record_bg_vocie);
                // Example: an audioduration of 12 shows as 12s.
                iv_voice_time.setText(item.getAudioduration() + "s");
            } else {
                image_linear.setVisibility(View.GONE);
                iv_image_video.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                iv_voice_time.setVisibility(View.GONE);
            }
        } else {
            image_linear.setVisibility(View.GONE);
            iv_image_video.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
            iv_voice_time.setVisibility(View.GONE);
        }
    }


    /**
     * "day" maps to TYPE_DAY, and "week" or "month" maps to TYPE_MONTH. Any other value, including
     * null, falls through to TYPE_YEAR.
     */
    private int getViewType(RecordBean item) {
        if ("day".equals(item.getSummarytype())) {
            return TYPE_DAY;
        }

        if ("week".equals(item.getSummarytype()) || "month".equals(item.getSummarytype())) {
            return TYPE_MONTH;
        }
        return TYPE_YEAR;
    }


    /**
     * These values are the keys registered with addItemType in the constructor.
     */
    public static final int TYPE_DAY = 0;
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_YEAR = 2;

    /**
     * Maps 1–12 to Chinese numerals for month labels. Any other number leaves ch as an empty
     * string, so the label reads only 月.
     */
    private String toChineseNumeral(int number) {
        String ch = "";
        switch (number) {
            case 1:
                ch = "一";
                break;
            case 2:
                ch = "二";
                break;
            case 3:
                ch = "三";
                break;
            case 4:
                ch = "四";
                break;
            case 5:
                ch = "五";
                break;
            case 6:
                ch = "六";
                break;
            case 7:
                ch = "七";
                break;
            case 8:
                ch = "八";
                break;
            case 9:
                ch = "九";
                break;
            case 10:
                ch = "十";
                break;
            case 11:
                ch = "十一";
                break;
            case 12:
                ch = "十二";
                break;

        }
        return ch;
    }
}

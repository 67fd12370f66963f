/*
 * Binds summary records into two row layouts, a day row and a week/month row, using the
 * BaseMultiItemQuickAdapter multi-layout pattern. convert picks its branch through getItemType:
 * the summary type "day" selects the day row, and every other value, null included, selects the
 * week/month row. Day rows show the record text, an optional attachment preview and the date as a
 * Chinese month name, a day number and a weekday. Week/month rows show a label, the month, an
 * optional week-of-month number and four counts from the item's summary object. Attachment views
 * get an explicit visibility on every path, since rows are reused.
 */
package com.calvovo.smarttool.ui.miniprogram.record.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.ImageLoader;
import com.calvovo.library.util.DateUtils;
import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.RecordBean;
import com.necer.ncalendar.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RecordSummaryAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<RecordBean, BaseViewHolder> {
    private BaseActivity activity;

    /**
     * View-type keys registered with addItemType; the value getItemType returns in convert is
     * compared against them.
     */
    public static final int TYPE_DAY = 0;
    public static final int TYPE_MONTH = 1;

    public RecordSummaryAdapter(List<RecordBean> data, BaseActivity activity) {
        super(data);
        this.activity = activity;
        // Each key maps to its own layout resource, so the day branch and the week/month branch in
        // convert look up different view ids.
        addItemType(TYPE_DAY, com.calvovo.smarttool.R.layout.item_day_summary);
        addItemType(TYPE_MONTH, R.layout.item_month_summary);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        getData();
        // The branch is chosen from the item's summary type by getItemType below.
        switch (getItemType(item)) {
            case TYPE_DAY:
                //1天总结
                TextView tvMonth = helper.getView(R.id.month);
                TextView day = helper.getView(R.id.day);
                TextView tvWeek = helper.getView(R.id.xingqi);
                FrameLayout flVideo = helper.getView(R.id.image_linear);
                ImageView ivImg = helper.getView(R.id.iv_image);
                ImageView ivPlay = helper.getView(R.id.iv_image_video);
                TextView tvTime = helper.getView(R.id.iv_voice_time);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvDescribe = helper.getView(R.id.tv_miaosu);

                tvTitle.setText(item.getContent());

                long recorddate = item.getRecorddate();
                // Joda DateTime in the default time zone; it feeds both the today check and the
                // month and day labels below.
                DateTime calendarDay = new DateTime(recorddate);
                // For an item flagged fake whose start of day passes Utils.isToday, the
                // description view replaces the title and the media views are hidden. The
                // attachment block below still runs afterwards and sets the media views again from
                // the item's type.
                if (Utils.isToday(calendarDay.withTimeAtStartOfDay()) && item.isFake()) {
                    tvTitle.setVisibility(View.GONE);
                    tvDescribe.setVisibility(View.VISIBLE);
                    flVideo.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                    ivImg.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                }else{
                    tvTitle.setVisibility(View.VISIBLE);
                    tvDescribe.setVisibility(View.GONE);

                }
                // Every branch of this block sets all four media views (frame, play icon, image,
                // duration), so a reused row keeps nothing of the previous item's attachment. A
                // null or empty type, or any type other than the three listed, hides all four.
                String itemType = item.getType();
                if(!TextUtils.isEmpty(itemType)){
                    if("1".equals(itemType)){//图片
                        ivPlay.setVisibility(View.GONE);
                        tvTime.setVisibility(View.GONE);
                        flVideo.setVisibility(View.VISIBLE);
                        // Without a cover URL the image is hidden, but the frame stays visible.
                        if (!TextUtils.isEmpty(item.getCoverimg())) {
                            ImageLoader.loadImage(item.getCoverimg(), ivImg);
                            ivImg.setVisibility(View.VISIBLE);
                        } else {
                            ivImg.setVisibility(View.GONE);
                        }
                    }else if("2".equals(itemType)){//视频
                        flVideo.setVisibility(View.VISIBLE);
                        ivPlay.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(item.getCoverimg())) {
                            ImageLoader.loadImage(item.getCoverimg(), ivImg);
                            ivImg.setVisibility(View.VISIBLE);
                        } else {
                            ivImg.setVisibility(View.GONE);
                        }
                    }else if("3".equals(itemType)){//音频
                        flVideo.setVisibility(View.VISIBLE);
                        ivPlay.setVisibility(View.GONE);
                        ivImg.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.VISIBLE);
                        // This branch shows a fixed drawable instead of loading a cover, and
                        // prints the duration with an s suffix, so 12 becomes 12s.
                        ivImg.setImageResource(R.drawable.record_bg_vocie);
                        tvTime.setText(item.getAudioduration()+"s");
                    }else{//默认为0，没有附件了
                        flVideo.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.GONE);
                        ivImg.setVisibility(View.GONE);
                        tvTime.setVisibility(View.GONE);
                    }
                }else{
                    flVideo.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.GONE);
                    ivImg.setVisibility(View.GONE);
                    tvTime.setVisibility(View.GONE);
                }

                // Joda months run from 1 to 12, so the label is always one of the twelve names;
                // March gives 3, which maps to 三 and becomes 三月.
                tvMonth.setText(toChineseNumber(calendarDay.getMonthOfYear()) + "月");
                // Prefixing an empty string turns the int into text; passing the bare int to
                // setText would make Android read it as a resource id.
                day.setText("" + calendarDay.getDayOfMonth());
                Date date = new Date(recorddate);
                // The weekday text comes from DateUtils, using a java.util.Date built from the
                // same millisecond value.
                tvWeek.setText(DateUtils.getWeekDay(date));
                break;
            case TYPE_MONTH:
                //周/月总结
                TextView tvmonth=helper.getView(R.id.month);

                TextView tv_name=helper.getView(R.id.tv_name);
                TextView tvWeeks=helper.getView(R.id.xingqi);

                TextView tvtotalts=helper.getView(R.id.tv_total);
                TextView tvtodayts=helper.getView(R.id.tv_todaySchedule);
                TextView tvtodayproved=helper.getView(R.id.tv_daiban);
                TextView tvtodaylateproved=helper.getView(R.id.tv_later);

                long recorddate2 = item.getRecorddate();
                DateTime calendarDay2 = new DateTime(recorddate2);
                tvmonth.setText(toChineseNumber(calendarDay2.getMonthOfYear()) + "月");
                String summarytype = item.getSummarytype();
                // Only the exact strings week and month change the label. Week rows also show
                // which week of the month the date falls in.
                if ("week".equals(summarytype) ){//周
                    tv_name.setText("周总结");
                    tvWeeks.setVisibility(View.VISIBLE);
                    // Calendar.getInstance uses the default locale and time zone, so WEEK_OF_MONTH
                    // depends on the locale's first day of the week; a date in the month's third
                    // calendar week gives 第3周.
                    Calendar calendar = Calendar.getInstance();
                    Date testDate = new Date(recorddate2);
                    calendar.setTime(testDate);
                    int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
                    tvWeeks.setText("第"+weekOfMonth+"周");
                }else if("month".equals(summarytype)){//月
                    tv_name.setText("月总结");
                    tvWeeks.setVisibility(View.INVISIBLE);
                }

                // The four count views are written only when the item carries a summary object.
                RecordBean.SummunySchedule summary = item.getSummary();
                if(summary!=null){
                    tvtotalts.setText(summary.getTotal());
                    tvtodayts.setText(summary.getFinished());
                    tvtodayproved.setText(summary.getUnfinished());
                    tvtodaylateproved.setText(summary.getDelay());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the summary type to a view-type key: only the exact string day gives TYPE_DAY, and
     * week, month, any other string and null all give TYPE_MONTH. Calling equals on the literal
     * keeps a null summary type from throwing.
     */
    private int getItemType(RecordBean item) {
        if ("day".equals(item.getSummarytype())) {
            return TYPE_DAY;
        } else {
            return TYPE_MONTH;
        }
    }


    /**
     * Converts a month number from 1 to 12 to its Chinese numeral, so 11 gives 十一. Any other
     * number returns an empty string, which leaves the label reading just 月.
     */
    private String toChineseNumber(int month) {
        String text = "";
        switch (month) {
            case 1:
                text = "一";
                break;
            case 2:
                text = "二";
                break;
            case 3:
                text = "三";
                break;
            case 4:
                text = "四";
                break;
            case 5:
                text = "五";
                break;
            case 6:
                text = "六";
                break;
            case 7:
                text = "七";
                break;
            case 8:
                text = "八";
                break;
            case 9:
                text = "九";
                break;
            case 10:
                text = "十";
                break;
            case 11:
                text = "十一";
                break;
            case 12:
                text = "十二";
                break;
            default:
                break;
        }
        return text;
    }

}

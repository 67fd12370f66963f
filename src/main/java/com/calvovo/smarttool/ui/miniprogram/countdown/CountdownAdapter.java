/*
 * Fills each countdown row with its title, optional remark, days left or an end marker, the end
 * date, and a progress bar with an arrow and a date label placed along it. Progress runs from the
 * entry's creation day to its end day. It is measured against the activity bean's current time, or
 * the device clock when that is missing. Pixel sizes are computed once in the constructor from the
 * screen width and density, then reused by setProgress for every row.
 */
package com.calvovo.smarttool.ui.miniprogram.countdown;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvovo.library.util.AppConfig;
import com.calvovo.library.util.DensityUtil;
import com.calvovo.library.util.LogUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.model.CountdownData;
import com.calvovo.smarttool.utils.TextHelper;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CountdownAdapter extends BaseQuickAdapter<CountdownData, com.calvovo.smarttool.ui.miniprogram.countdown.CountdownViewHolder> {
    /**
     * Read for listMode and countdownBean while binding each row.
     */
    private CountdownActivity activity;
    //进度条宽度
    private float itemWidth;
    //进度起始偏移
    private float startPadding;
    private float smallPadding;
    private int dayTopMargin;
    private float dotSize;
    private float lineOffset;
    private float defaultDateWidth;

    public CountdownAdapter(CountdownActivity activity, ArrayList<CountdownData> countdownList) {
        super(R.layout.item_countdown, countdownList);
        this.activity = activity;
        initDimens();
    }

    /**
     * 初始化数据
     */
    private void initDimens() {
        int screenWidth = AppConfig.getScreenWidth(activity);
        itemWidth = screenWidth - DensityUtil.dip2px(SmartToolApplication.getInstance().getApplicationContext(), 56.0F);
        startPadding = DensityUtil.dip2px(SmartToolApplication.getInstance().getApplicationContext(), 10.0F);
        smallPadding = DensityUtil.dip2px(SmartToolApplication.getInstance().getApplicationContext(), 5.0F);
        // The negative margin, -1.5 dp, pulls the arrow up by that amount when setProgress applies
        // it.
        dayTopMargin = (int) (-1.5f * AppConfig.getDensity(activity));
        dotSize = screenWidth * 0.03f;
        lineOffset = (startPadding - smallPadding) * 2;
        defaultDateWidth = screenWidth * 0.12f;
    }

    @Override
    protected void convert(final CountdownViewHolder holder, final CountdownData countdown) {
        //倒数日标题
        holder.titleView.setText(TextHelper.nullToEmpty(countdown.getName()));
        //备注文字
        if (!TextUtils.isEmpty(countdown.getContent())) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(TextHelper.nullToEmpty(countdown.getContent()));
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        int dayPosition = 1;
        if (countdown.isSortable()) {//可排序的倒数日显示剩余天数
            // A description of "0" means the day is today: the row shows 今 and hides the second
            // label.
            boolean isComing = TextUtils.equals("0", countdown.getDesc());
            if (isComing) {
                holder.dayView.setText("今");
            } else {
                holder.dayView.setText(TextHelper.nullToEmpty(countdown.getDesc()));
            }
            holder.label2View.setVisibility(isComing ? View.INVISIBLE : View.VISIBLE);
            holder.label1View.setVisibility(View.VISIBLE);
            holder.overView.setVisibility(View.INVISIBLE);
            holder.dayView.setVisibility(View.VISIBLE);
            setItemAlpha(holder, 1);
        } else { // 不可排序的倒数日显示结束标记
            holder.dayView.setVisibility(View.INVISIBLE);
            holder.label1View.setVisibility(View.INVISIBLE);
            holder.label2View.setVisibility(View.INVISIBLE);
            holder.overView.setVisibility(View.VISIBLE);
            // Ended rows are full opacity in the finished list but half opacity among unfinished
            // entries.
            if (activity.listMode == CountdownActivity.MODE_FINISHED) {//已完成
                setItemAlpha(holder, 1);
            } else{
                setItemAlpha(holder, 0.5f);
            }

        }

        //结束时间
        DateTime endUtil = new DateTime(countdown.getEndtime());
        int endYear = endUtil.getYear();
        // A missing bean or a current time of 0 falls back to the device clock.
        long currentTime = activity.countdownBean == null ? 0 : activity.countdownBean.getCurrentTime();
        if (currentTime == 0){
            DateTime today = DateTime.now();
            currentTime = today.getMillis();
        }

        DateTime now = new DateTime(currentTime);
        int nowYear = now.getYear();

        //结束时间 显示的时候显示月和日
        String shortTime = endUtil.toString("MM.dd");
        String longTime = shortTime;
        // The year is added only when the end year is after the current year, giving yy.MM.dd
        // instead of MM.dd.
        if (endYear > nowYear) {
            longTime = endUtil.toString("yy.MM.dd");
        }
        //结束日期
        holder.dateView.setText(longTime);

        //创建时间
        DateTime createUtil = new DateTime(countdown.getCreateTime());
        // For example, creation on day 1 and end on day 10 give 9 whole days between them, plus 1,
        // so dayAll is 10. Values of 0 or less are raised to 1, so later divisions never divide by
        // zero.
        int dayAll = Days.daysBetween(createUtil, new DateTime(countdown.getEndtime())).getDays() + 1;
        if (dayAll <= 0) {
            dayAll = 1;
        }
        if (!countdown.isSortable()) { // 不可排序的日期则填满进度
            dayPosition = dayAll;
        } else {
            // With the same example, a current day of 6 gives dayPosition 5, half the bar.
            dayPosition = Days.daysBetween(createUtil, now).getDays();
        }
        if (dayPosition > dayAll) { // 数据异常

            dayPosition = dayAll;
        }

        //设置进度
        LogUtils.d("setProgress ", "layoutPosition:" + holder.getLayoutPosition() + "   dayAll:" + dayAll + "  dayPosition:" + dayPosition);
        setProgress(holder, dayAll, dayPosition);
    }


    private void setItemAlpha(CountdownViewHolder holder, float value) {
        holder.titleView.setAlpha(value);
        holder.progressView.setAlpha(value);
        holder.dateView.setAlpha(value);
        holder.dayArrowView.setAlpha(value);
    }

    /**
     * @param holder
     * @param dayAll      总天数
     * @param dayPosition 当前日期
     */
    private void setProgress(CountdownViewHolder holder, int dayAll, int dayPosition) {
        // With itemWidth 912, startPadding 30, dayAll 10 and dayPosition 5, the arrow's left
        // margin is 30 + 456 = 486.
        holder.progressView.setPadding(1, 1, 1, 1);
        holder.progressView.setProgress(dayAll, dayPosition);
        float currentWidth = itemWidth * 1f * dayPosition / dayAll;
        float currentPos = (startPadding + currentWidth);

        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = (int) currentPos;
        arrowLp.topMargin = dayTopMargin;
        holder.dayArrowView.setLayoutParams(arrowLp);

        //测量日期控件的长宽
        holder.dateView.measure(0, 0);
        float width = holder.dateView.getMeasuredWidth();
        if (width == 0) {
            LogUtils.d("vDate.getMeasuredWidth", "0");
            width = defaultDateWidth;
        }
        int dotCenterPos = (int) (currentPos + dotSize / 2.0f);
        float percent = dayPosition * 1f / dayAll;//当前进度百分比
        float datePaddingLeft = (itemWidth * 1f * percent + smallPadding);
        // Below 20% the label starts just right of the progress point. Above 80% it is shifted
        // left so it ends near the dot. In between it is centered on the dot: for example, 486 +
        // 16.2 truncated to 502 minus half of a 100 px label gives 452.
        if (percent < 0.2) { // 进度小于20%则显示在点的右边
        } else if (percent > 0.8) { //　显示在点的左边
            datePaddingLeft -= (width - lineOffset - dotSize);
        } else { // 显示在中间
            datePaddingLeft = (dotCenterPos - width / 2);
        }
        LinearLayout.LayoutParams oldDateLp = (LinearLayout.LayoutParams) holder.dateView.getLayoutParams();
        LinearLayout.LayoutParams dateLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateLp.gravity = oldDateLp.gravity;
        dateLp.leftMargin = (int) datePaddingLeft;
        holder.dateView.setLayoutParams(dateLp);
    }

}

/*
 * Wraps a month calendar with previous and next arrows and a month title, limited to an optional
 * start and end date. On each month change from the calendar, the title is updated and given the
 * date as its tag. The arrows are hidden at the bounds, the calendar is resized to the month's row
 * count, and the change is passed to the edit listener. dispatchTouchEvent turns horizontal swipes
 * past a bound into cancels, so the calendar cannot page beyond the range.
 */
package com.calvovo.smarttool.widght.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.plandetail.PlanDetailMonthCalendar;
import com.necer.ncalendar.utils.Utils;

import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * 计划编辑日历布局
 */
public class PlanDetailCalenderView extends FrameLayout {
    private PlanDetailMonthCalendar calendar;
    private ImageView lastButton;
    private TextView dateText;
    private ImageView nextButton;
    private DateTime startDateTime;
    private DateTime endDateTime;
    /**
     * Month currently shown. dispatchTouchEvent reads it on horizontal moves, so when a bound is
     * set it must be filled through setDateRange or a calendar change before the user swipes.
     */
    private DateTime currentDateTime;
    /**
     * Touch position at ACTION_DOWN, used to measure how far a later move has travelled.
     */
    private float downX;
    private float downY;
    private EditPlanCalenderView.EditPlanCalenderListener editListener;

    public PlanDetailCalenderView(Context context) {
        this(context, null);
    }

    public PlanDetailCalenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanDetailCalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_plan_detail_calender, this);
        calendar = (PlanDetailMonthCalendar) findViewById(R.id.pm_calendar);
        lastButton = (ImageView) findViewById(R.id.imv_last);
        dateText = (TextView) findViewById(R.id.tv_show_date);
        nextButton = (ImageView) findViewById(R.id.imv_next);
    }

    private void initListeners() {
        calendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onDateChanged(DateTime date, boolean isClick) {
                currentDateTime = date;
                // The title shows year and month; the tag keeps the full DateTime for a title
                // click handler.
                dateText.setText(date.toString("yyyy年MM月"));
                dateText.setTag(date);
                updateArrowVisibility(date);
                setUpCalenderHeight(date);
                if (editListener != null) {
                    editListener.onCalendarChanged(date, isClick);
                }
            }
        });
        lastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.toLastPager();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.toNextPager();
            }
        });
    }

    /**
     * A null bound leaves that arrow and that swipe direction unrestricted. A null dateTime only
     * stores the fields.
     */
    public void setDateRange(final DateTime startDateTime, DateTime endDateTime, final DateTime dateTime) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.currentDateTime = dateTime;
        if (dateTime != null) {
            dateText.setText(dateTime.toString("yyyy年MM月"));
            // Posted, so the calendar receives the date on a later pass of the UI thread, while
            // the title and arrows update now.
            calendar.post(new Runnable() {
                @Override
                public void run() {
                    calendar.setDateTime(dateTime.withTimeAtStartOfDay());
                }
            });
            updateArrowVisibility(dateTime);
        }
    }

    /**
     * 设置日历签到数据
     */
    public void setUpCalenderSignListData(HashMap<String, PlanBean> planMap) {
        calendar.setPlanList(planMap);
    }

    /**
     * 设置标题点击事件
     */
    public void setUpTitleCLickListenenr(OnClickListener clickListenenr) {
        dateText.setOnClickListener(clickListenenr);
    }

    /**
     * 更新箭头的显示
     */
    private void updateArrowVisibility(DateTime date) {
        if (startDateTime != null) {
            // The back arrow is hidden when the first day of the shown month is not after the
            // start. With a start on the 10th, the start's own month hides it because its 1st is
            // earlier, and the following month shows it.
            if (!date.withDayOfMonth(1).withTimeAtStartOfDay().isAfter(startDateTime.getMillis())) {
                lastButton.setVisibility(GONE);
            } else {
                lastButton.setVisibility(VISIBLE);
            }
        }
        if (endDateTime != null) {
            // The forward arrow is hidden when one month past the shown date is after the end,
            // that is, when paging forward would pass the end.
            if (date.plusMonths(1).isAfter(endDateTime.getMillis())) {
                nextButton.setVisibility(GONE);
            } else {
                nextButton.setVisibility(VISIBLE);
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        float dx, dy;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dx = x - downX;
                dy = y - downY;
                // A sideways move of more than 8 px counts as a swipe. dx > 0 is a rightward
                // swipe, which pages back.
                if (Math.abs(dx) > 8) {
                    if (dx > 0) {//向右
                        if (startDateTime != null) {
                            if (!currentDateTime.withDayOfMonth(1).withTimeAtStartOfDay().isAfter(startDateTime.getMillis())) {
                                //拦截事件，阻止上一页事件传递变成切换日历
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                            }
                        }
                    } else {//向左
                        if (endDateTime != null) {
                            if (currentDateTime.plusMonths(1).isAfter(endDateTime.getMillis())) {
                                //拦截事件，阻止下一页事件传递变成切换日历
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // The event, possibly changed to ACTION_CANCEL, still goes to the children, so the
        // calendar sees a cancel instead of a move and does not page.
        return super.dispatchTouchEvent(ev);
    }

    public PlanDetailMonthCalendar getPeCalendar() {
        return calendar;
    }

    public void setPeCalendar(PlanDetailMonthCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * 根据日历日期数量来调整日历所占高度
     */
    private void setUpCalenderHeight(DateTime date) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) calendar.getLayoutParams();
        int calenderDaySize = Utils.getMonthCalendar(date, Attrs.firstDayOfWeek).dateList.size();
        // The cell side is the calendar width minus 6dp, split over seven columns.
        int cellWidth = (int) (calendar.getWidth() - Utils.dp2px(getContext(), 6.0f)) / 7;
        // Height is rows times cell side. A 720 px width minus 18 px at 3x density gives 100 px
        // cells, and 42 dates give 6 rows and 600 px. The cast above needs the calendar's layout
        // params to be LinearLayout ones.
        layoutParams.height = (calenderDaySize / 7) * cellWidth;
        calendar.setLayoutParams(layoutParams);
    }

    /**
     * Reuses the listener type of EditPlanCalenderView; this class only calls onCalendarChanged on
     * it.
     */
    public void setOnEditPlanCalenderListener(EditPlanCalenderView.EditPlanCalenderListener editListener) {
        this.editListener = editListener;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    /**
     * Setting a bound here does not refresh the arrows; they update on the next month change or
     * setDateRange call.
     */
    public void setStartDateTime(DateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public DateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(DateTime endDateTime) {
        this.endDateTime = endDateTime;
    }
}

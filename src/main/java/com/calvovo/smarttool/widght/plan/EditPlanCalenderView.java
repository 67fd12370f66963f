/*
 * Hosts a PlanEditMonthCalendar under a month title with previous/next image buttons, bounded by
 * the start and end dates given to setDates. For each date the calendar reports, it updates the
 * title, the button visibility and the calendar's height for that month. The date is then
 * forwarded to EditPlanCalenderListener. dispatchTouchEvent cancels horizontal swipes that would
 * page beyond the bounds.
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
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;
import com.necer.ncalendar.planedit.PlanEditMonthCalendar;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.Utils;

import org.joda.time.DateTime;

/**
 * 添加/修改计划日历
 */

public class EditPlanCalenderView extends FrameLayout {

    private TextView dateText;
    private ImageView lastMonthButton,nextMonthButton;
    private PlanEditMonthCalendar calendar;
    private DateTime startDate,endDate,currentDate;

    private float downX,downY;

    private EditPlanCalenderListener listener;

    public EditPlanCalenderView(Context context) {
        this(context,null);
    }

    public EditPlanCalenderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EditPlanCalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because bindListeners attaches to the views it finds.
        initViews();
        bindListeners();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_edit_calender,this);
        calendar = findViewById(R.id.pe_calendar);
        lastMonthButton = findViewById(R.id.imv_last);
        dateText = findViewById(R.id.tv_show_date);
        nextMonthButton = findViewById(R.id.imv_next);

    }

    private void bindListeners() {
        calendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onDateChanged(DateTime currentDate, boolean isClick) {
                EditPlanCalenderView.this.currentDate = currentDate;
                dateText.setText(currentDate.toString("yyyy年MM月"));
                updateArrowVisibility(currentDate);
                // Resizes the calendar to the new month's rows before the listener is told.
                setUpCalenderHeight(currentDate);
                if (listener != null){
                    // isClick is passed through, so listeners can tell a tap from a page change.
                    listener.onCalendarChanged(currentDate,isClick);
                }
            }
        });
        lastMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.toLastPager();
            }
        });

        nextMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.toNextPager();
            }
        });
    }

    public void setDates(DateTime startDateTime, DateTime endDateTime,DateTime dateTime){
        startDate = startDateTime;
        endDate = endDateTime;
        currentDate = dateTime;
        // With a null date only the bounds are stored; the height changes only once the calendar
        // reports a date.
        if (currentDate != null){
            dateText.setText(currentDate.toString("yyyy年MM月"));
            calendar.setDateTime(currentDate);
            updateArrowVisibility(currentDate);
        }
    }

    /**
     * Unlike CustomFrequencyView, previous is hidden when the same day one month back falls before
     * startDate: with startDate on the 15th and the current day the 10th of the following month,
     * the 10th comes earlier, so the button hides.
     */
    private void updateArrowVisibility(DateTime currentCalendarDay) {
        if (startDate != null) {
            DateTime startCalendarDay = startDate;
            DateTime lastMonth = currentCalendarDay.plusMonths(-1);
            if (lastMonth.isBefore(startCalendarDay.getMillis())) {
                lastMonthButton.setVisibility(GONE);
            } else {
                lastMonthButton.setVisibility(VISIBLE);
            }
        }
        if (endDate != null) {
            DateTime nextCalendarDay = endDate;
            DateTime nextMonth = currentCalendarDay.plusMonths(1);
            if (nextMonth.isAfter(nextCalendarDay.getMillis())) {
                nextMonthButton.setVisibility(GONE);
            } else {
                nextMonthButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = touchX;
                downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = touchX - downX;
                float offsetY = touchY - downY;
                if (Math.abs(offsetX) > 8){
                    if (offsetX > 0 && startDate != null) {
                        DateTime lastMonth = currentDate.plusMonths(-1);
                        if (lastMonth.isBefore(startDate.getMillis())) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            break;
                        }
                    }
                    if (offsetX < 0 && endDate != null){
                        DateTime nextMonth = currentDate.plusMonths(1);
                        if (nextMonth.isAfter(endDate.getMillis())) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                }
                break;
            default:
        }
        return super.dispatchTouchEvent(event);
    }

    public PlanEditMonthCalendar getPeCalendar() {
        return calendar;
    }

    /**
     * Only replaces the field; the inflated calendar stays in the layout with the listeners bound
     * earlier.
     */
    public void setPeCalendar(PlanEditMonthCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The cast requires LinearLayout.LayoutParams on the calendar. Height is the date list's size
     * / 7, times a cell of (width - 6 dp) / 7; for example, 42 dates and 720 px with 6 dp = 18 px
     * give 6 * (702 / 7 = 100) = 600 px.
     */
    private void setUpCalenderHeight(DateTime dateTime){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) calendar.getLayoutParams();
        layoutParams.height = (Utils.getMonthCalendar(dateTime, Attrs.firstDayOfWeek).dateList.size() / 7) * ((int)(calendar.getWidth() - Utils.dp2px(getContext(),6)) / 7);
        calendar.setLayoutParams(layoutParams);
    }

    public void setOnEditPlanCalenderListener(EditPlanCalenderListener listener) {
        this.listener = listener;
    }

    /**
     * Called for each reported date after the title, buttons and height are updated.
     */
    public interface EditPlanCalenderListener{
        void onCalendarChanged(org.joda.time.DateTime currentDate, boolean isClick);
    }

}

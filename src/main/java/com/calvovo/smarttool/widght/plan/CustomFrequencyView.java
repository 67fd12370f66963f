/*
 * Wraps a FrequencyMultiMonthCalendar with a month header and previous/next month labels for
 * tapping single days of a custom plan. Each tap toggles the day's "yyyy-MM-dd" key in selectList
 * and records it in insertDatas or deleteDatas. insertDatas is then turned into DatePickerBeans
 * for the FrequencyCallback. setDates supplies start and end bounds: updateMonthArrows hides the
 * labels at each bound, and dispatchTouchEvent cancels swipes that would page past them, with a
 * notice dialog at the end bound while a preference allows it. Lists handed to the setters are
 * kept, not copied, so taps change the caller's lists.
 */
package com.calvovo.smarttool.widght.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.DatePickerBean;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.calvovo.smarttool.widght.NoticeDialog;
import com.necer.ncalendar.frequency.FrequencyMultiMonthCalendar;
import com.necer.ncalendar.listener.OnMonthCalendarChangedListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 自定义计划 日历
 */

public class CustomFrequencyView extends FrameLayout {

    private TextView dateText;
    private TextView noticeTipsText;
    private TextView lastMonthText;
    private TextView nextMonthText;
    private FrequencyMultiMonthCalendar calendar;
    /**
     * Callers must use the same "yyyy-MM-dd" form, or contains() will not match a tapped day.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    private ArrayList<String> markedList = new ArrayList<>();
    /**
     * Each toggle puts the key into one of these lists and removes it from the other; a day that
     * was not selected and is tapped twice ends up only in deleteDatas.
     */
    private ArrayList<String> insertDatas = new ArrayList<>();
    private ArrayList<String> deleteDatas = new ArrayList<>();
    /**
     * Rebuilt on every tap, and the same list object is passed to the callback each time, so a
     * receiver that holds it sees the next tap's contents.
     */
    private ArrayList<DatePickerBean> datePickerBeans = new ArrayList<>();
    private FrequencyCallback callback;
    /**
     * dispatchTouchEvent reads currentDate whenever a bound is set, so setDates or the calendar
     * listener must have supplied it first.
     */
    private DateTime startDate,endDate,currentDate;

    private float downX,downY;
    private CalendarClickListener calendarClickListener;

    /**
     * Created on first use and then reused.
     */
    private NoticeDialog tipDialog;


    public CustomFrequencyView(Context context) {
        this(context,null);
    }

    public CustomFrequencyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomFrequencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // bindViews must run first, because the listeners attach to the views it looks up.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        inflate(getContext(), R.layout.layout_custom_frequency,this);
        dateText = findViewById(R.id.tv_now_date);
        noticeTipsText = findViewById(R.id.tv_notice_tips);
        lastMonthText = findViewById(R.id.tv_last_month);
        nextMonthText = findViewById(R.id.tv_next_month);
        calendar = findViewById(R.id.calendar);
    }

    private void bindListeners() {
        calendar.setOnMonthCalendarChangedListener(new OnMonthCalendarChangedListener() {
            @Override
            public void onDateChanged(DateTime currentDate, boolean isClick) {
                CustomFrequencyView.this.currentDate = currentDate;
                dateText.setText(currentDate.toString("yyyy年MM月"));
                // plusMonths rolls over the year, so a January date labels the arrows 12月 and 2月.
                lastMonthText.setText(currentDate.plusMonths(-1).getMonthOfYear() + "月");
                nextMonthText.setText(currentDate.plusMonths(1).getMonthOfYear() + "月");
                updateMonthArrows(currentDate);
                // Page changes only refresh the header; taps also toggle the day.
                if (isClick){
                    if (calendarClickListener != null){
                        calendarClickListener.onCalendarClick(true);
                    }
                    String dateKey = currentDate.toString("yyyy-MM-dd");
                    if (selectList.contains(dateKey)) {
                        selectList.remove(dateKey);
                        deleteDatas.add(dateKey);
                        if (insertDatas.contains(dateKey)) {
                            insertDatas.remove(dateKey);
                        }
                    } else {
                        selectList.add(dateKey);
                        insertDatas.add(dateKey);
                        if (deleteDatas.contains(dateKey)) {
                            deleteDatas.remove(dateKey);
                        }
                    }
                    // The calendar gets both lists again so it redraws the new selection.
                    calendar.setMarkedAndSelected(markedList, selectList);

                    // Only additions become beans; removals stay in deleteDatas for
                    // getDeleteDatas().
                    datePickerBeans.clear();
                    for (String insertStr : insertDatas) {
                        DateTime calendarDay = new DateTime(insertStr);
                        DatePickerBean datePickerBean = new DatePickerBean();
                        datePickerBean.setYear(calendarDay.getYear());
                        datePickerBean.setMonth(calendarDay.getMonthOfYear());
                        datePickerBean.setDay(calendarDay.getDayOfMonth());
                        datePickerBeans.add(datePickerBean);
                    }
                    if (callback != null){
                        callback.onDatesChanged(datePickerBeans);
                    }
                }
            }
        });

        lastMonthText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // After paging, the calendar reports the new date to the listener above, which
                // refreshes the header and arrows.
                calendar.toLastPager();
            }
        });
        nextMonthText.setOnClickListener(new OnClickListener() {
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
        // With a null date the bounds are still stored, but the header and calendar stay as they
        // were.
        if (currentDate != null){
            dateText.setText(currentDate.toString("yyyy年MM月"));
            lastMonthText.setText(currentDate.plusMonths(-1).getMonthOfYear() + "月");
            nextMonthText.setText(currentDate.plusMonths(1).getMonthOfYear() + "月");
            calendar.setDateTime(currentDate);
            calendar.setMarkedAndSelected(markedList, selectList);
            updateMonthArrows(currentDate);
        }
    }

    public void setCalendarData(ArrayList<String> marked,ArrayList<String> selected){
        markedList = marked;
        selectList = selected;
        calendar.setMarkedAndSelected(markedList, selectList);
    }

    /**
     * A null list is ignored, and markedList keeps its earlier value.
     */
    public void setSelectData(ArrayList<String> selected){
        if (selected != null){
            selectList = selected;
            calendar.setSelectList(selectList);
        }
    }

    public ArrayList<String> getSelectList() {
        return selectList;
    }

    public ArrayList<String> getInsertDatas() {
        return insertDatas;
    }

    public void setInsertDatas(ArrayList<String> adds) {
        this.insertDatas = adds;
    }

    public ArrayList<String> getDeleteDatas() {
        return deleteDatas;
    }

    public void setDeleteDatas(ArrayList<String> dels) {
        this.deleteDatas = dels;
    }

    /**
     * Previous is hidden when the first of the current month at midnight is not after startDate.
     * Next is hidden when the same day one month ahead is past endDate; for example, a current
     * 20th with an end on the 15th of the next month hides it.
     */
    private void updateMonthArrows(DateTime currentCalendarDay) {
        if (startDate != null) {
            DateTime startCalendarDay = startDate;
            DateTime monthStart = currentCalendarDay.withDayOfMonth(1).withTimeAtStartOfDay();
            if (!monthStart.isAfter(startCalendarDay.getMillis())) {
                lastMonthText.setVisibility(GONE);
            } else {
                lastMonthText.setVisibility(VISIBLE);
            }
        }
        if (endDate != null) {
            DateTime nextCalendarDay = endDate;
            DateTime nextMonth = currentCalendarDay.plusMonths(1);
            if (nextMonth.isAfter(nextCalendarDay.getMillis())) {
                nextMonthText.setVisibility(GONE);
            } else {
                nextMonthText.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float touchX = ev.getX();
        float touchY = ev.getY();

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = touchX;
                downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = touchX - downX;
                float offsetY = touchY - downY;
                if (Math.abs(offsetX) > 8){
                    if (offsetX > 0 && startDate != null) {
                        DateTime monthStart = currentDate.withDayOfMonth(1).withTimeAtStartOfDay();
                        if (!monthStart.isAfter(startDate.getMillis())) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            // Leaves the switch, so the end-bound check is skipped.
                            break;
                        }
                    }
                    if (offsetX < 0 && endDate != null){
                        DateTime nextMonth = currentDate.plusMonths(1);
                        if (nextMonth.isAfter(endDate.getMillis())) {
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            // Every move past the end bound can call showTipDialog, which opens
                            // the dialog only when it is not already showing.
                            if (UserPrefs.getDefaultInstance().isCustomFrequencyDialogNotice()){
                                showTipDialog();
                            }
                        }
                    }
                }
                break;
            default:
        }
        // The event, rewritten or not, is still passed on to super.
        return super.dispatchTouchEvent(ev);
    }

    public void setUpNoticeTipsVisibility(int visibility){
        noticeTipsText.setVisibility(visibility);
    }

    public void showTipDialog(){
        if (tipDialog == null){
            tipDialog = new NoticeDialog(getContext());
        }
        // The texts and confirm handler are applied after show(), each time the dialog opens.
        if (!tipDialog.isShowing()){
            tipDialog.show();

            tipDialog.setTitleImage(R.drawable.pupup_img_jihua_three);
            tipDialog.setTitle("温馨提示");
            tipDialog.setDetail("我们暂只支持6个月自定义计划\n请先行动起来！");
            tipDialog.setConfirmText("不再提醒");
            tipDialog.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the opt-out, so later swipes past the end bound no longer open the
                    // dialog.
                    UserPrefs.getDefaultInstance().setCustomFrequencyDialogNotice(false);
                    tipDialog.dismiss();
                }
            });
        }
    }

    public void setCustomFrequencyCallback(FrequencyCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the days in insertDatas at the time of the tap, as beans; removals are not
     * included.
     */
    public interface FrequencyCallback{
        void onDatesChanged(List<DatePickerBean> insertDatas);
    }

    /*
    日历点击事件
     */
    public void setCustomFrequencyCalenderClick(CalendarClickListener calendarClickListener){
        this.calendarClickListener = calendarClickListener;
    }

    public interface CalendarClickListener{
        void onCalendarClick(boolean isClick);
    }

}

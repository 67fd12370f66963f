package com.necer.ncalendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.utils.CalendarUtil;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a calendar pager: the days of a month or week (dates), the selected day, the days
 * with a point, and holidays. Subclasses draw the cells into cellRects and report taps.
 */
public abstract class CalendarView extends View {
    /** The day the page was built for; its month is the page's month. */
    protected DateTime initialDateTime;
    protected DateTime selectedDate;
    protected List<DateTime> dates = new ArrayList<>();
    protected List<Rect> cellRects = new ArrayList<>();
    protected List<String> pointList = new ArrayList<>();
    protected Map<String, PlanBean> planMap;
    protected HashMap<String, HolidayBean> holidayMap;
    protected HashMap<String, RestdayBean> restdayMap;
    /** Days drawn as a joined band, and days drawn with a filled circle (frequency pages). */
    protected List<String> rangeDateList;
    protected List<String> selectedDates;
    /** Marked days of the period pages, one dot colour each. */
    protected List<String> firstPointList;
    protected List<String> secondPointList;
    protected List<String> thirdPointList;
    protected List<String> fourthPointList;
    /** Days off and shifted work days, with 休 and 班 labels. */
    protected List<String> restDayList = new ArrayList<>();
    protected List<String> workDayList = new ArrayList<>();
    protected int viewWidth;
    protected int viewHeight;
    protected int drawHeight;
    protected Paint textPaint;
    protected Paint fillPaint;
    protected Paint lunarPaint;
    protected Paint backgroundPaint;
    protected Paint markPaint;

    protected boolean isShowLunar = Attrs.isShowLunar;
    protected boolean isShowHolidayHint = true;
    protected int solarTextColor = Attrs.solarTextColor;
    protected int hintColor = Attrs.hintColor;
    protected int selectCircleColor = Attrs.selectCircleColor;
    protected int selectTextColor = Attrs.selectTextColor;
    protected int backgroundColor = Color.WHITE;
    protected int rangeColor = Color.parseColor("#FFDCE7FF");
    protected int rangeTextColor = Color.parseColor("#FF4E8BFF");
    protected int circleColor = Attrs.selectCircleColor;
    protected int markColor = Attrs.pointColor;
    protected int markTextColor = Color.WHITE;
    protected int restTextColor = Color.parseColor("#FF01B900");
    protected int workTextColor = Color.parseColor("#FFF94A4F");
    protected int firstPointColor = Color.parseColor("#FFFF71AE");
    protected int secondPointColor = Color.parseColor("#FFFFB3D4");
    protected int thirdPointColor = Color.parseColor("#FFB37CFF");
    protected int fourthPointColor = Color.parseColor("#FF01B900");
    protected int rangeRadius;
    protected int markRadius;

    public CalendarView(Context context) {
        super(context);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(CalendarUtil.sp(context, 16));
        textPaint.setColor(Color.BLACK);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(CalendarUtil.sp(context, 10));
        lunarPaint = new Paint(fillPaint);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // a ring: the period calendar draws today's unselected 今 in the ring's own colour inside it
        backgroundPaint.setStyle(Paint.Style.STROKE);
        markPaint = new Paint(lunarPaint);
        rangeRadius = (int) CalendarUtil.dp(context, 15);
        markRadius = (int) CalendarUtil.dp(context, 3);
    }

    public DateTime getInitialDateTime() {
        return initialDateTime;
    }

    public DateTime getSelectDateTime() {
        return selectedDate;
    }

    /** Selects date and marks the days of the four lists (period pages). */
    public void setSelectDate(DateTime date, List<String> first, List<String> second, List<String> third, List<String> fourth) {
        selectedDate = date;
        firstPointList = first;
        secondPointList = second;
        thirdPointList = third;
        fourthPointList = fourth;
        invalidate();
    }

    /** Selects date and shows its month's holidays and shifted days (restday type "0" rest, "1" work). */
    public void setDateAndHolidays(DateTime date, HashMap<String, HolidayBean> holidayMap, HashMap<String, RestdayBean> restdayMap) {
        selectedDate = date;
        this.holidayMap = holidayMap;
        this.restdayMap = restdayMap;
        restDayList.clear();
        workDayList.clear();
        if (restdayMap != null) {
            for (Map.Entry<String, RestdayBean> entry : restdayMap.entrySet()) {
                ("1".equals(entry.getValue().getType()) ? workDayList : restDayList).add(entry.getKey());
            }
        }
        invalidate();
    }

    /** Days drawn as a band and days drawn selected (frequency pages). */
    public void setRangeAndSelected(List<String> rangeDateList, List<String> selectedDates) {
        this.rangeDateList = rangeDateList;
        this.selectedDates = selectedDates;
        invalidate();
    }

    /** Selects date and shows points on the days of pointList (yyyy-MM-dd). */
    public void setDateAndPoints(DateTime date, List<String> pointList) {
        this.selectedDate = date;
        this.pointList = pointList;
        invalidate();
    }

    public void setPointList(List<String> pointList) {
        this.pointList = pointList;
        invalidate();
    }

    public void setHolidayList(HashMap<String, HolidayBean> holidayMap) {
        this.holidayMap = holidayMap;
        invalidate();
    }

    public void setPlanMap(Map<String, PlanBean> planMap) {
        this.planMap = planMap;
        invalidate();
    }

    public void resetSelection() {
        selectedDate = null;
        invalidate();
    }

    /** The index in dates of the cell under x, y, or -1. */
    protected int cellAt(int x, int y) {
        for (int i = 0; i < cellRects.size(); i++) {
            if (cellRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}

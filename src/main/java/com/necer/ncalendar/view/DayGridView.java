/*
 * Draws one calendar page as a grid of seven columns and taps on it report a day. The constructor
 * fixes the page's days and their lunar dates once, from CalendarUtil and Attrs.firstDayOfWeek.
 * onDraw lays out and draws the cells again on every pass, reading the selection, holidays, rest
 * and work days and points that CalendarView's setters store. onTouchEvent finds the tapped cell
 * through cellAt, which searches the rects the last draw left, so taps only land once the page has
 * been drawn.
 */
package com.necer.ncalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.utils.CalendarUtil;

import org.joda.time.DateTime;

import java.util.List;

/**
 * A month page (whole weeks around the month of date) or a week page (the week of date): each
 * day's number, its lunar day or holiday, a dot for the days of pointList, the selected day in
 * a circle. A tap on a day reports it to the listener, a spill-over day of a month page as a
 * day of the month before or after.
 */
public class DayGridView extends CalendarView {
    private final boolean isWeek;
    private final List<Lunar> lunars;
    private final CalendarClickListener listener;
    private final int rows;

    public DayGridView(Context context, DateTime date, boolean isWeek, CalendarClickListener listener) {
        super(context);
        this.initialDateTime = date;
        this.isWeek = isWeek;
        this.listener = listener;
        CalendarUtil.MonthData data = isWeek ? CalendarUtil.getWeekData(date, Attrs.firstDayOfWeek) : CalendarUtil.getMonthData(date, Attrs.firstDayOfWeek);
        this.dates = data.dates;
        this.lunars = data.lunars;
        // Dates come in whole weeks, so 42 days give 6 rows and a week page gives 1.
        this.rows = dates.size() / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The rects are rebuilt on each draw so that cellAt matches the current size; before the
        // first draw the list is empty and cellAt returns -1.
        cellRects.clear();
        int radius = (int) CalendarUtil.dp(getContext(), 16);
        for (int i = 0; i < dates.size(); i++) {
            int row = i / 7;
            int col = i % 7;
            // Edges use integer math, so neighbouring cells share an edge; with a width of 1000,
            // column 3 spans 428 to 571.
            Rect rect = new Rect(viewWidth * col / 7, viewHeight * row / rows, viewWidth * (col + 1) / 7, viewHeight * (row + 1) / rows);
            cellRects.add(rect);
            DateTime date = dates.get(i);
            // LocalDate.toString gives yyyy-MM-dd, the form of the keys in pointList, holidayMap
            // and the rest and work lists.
            String key = date.toLocalDate().toString();
            // On a month page, days spilling over from the months before and after are drawn in
            // hintColor; on a week page every day counts as in the month.
            boolean inMonth = isWeek || CalendarUtil.isSameMonth(date, initialDateTime);
            boolean selected = selectedDate != null && selectedDate.toLocalDate().equals(date.toLocalDate());
            int textColor = inMonth ? solarTextColor : hintColor;
            int centerY = rect.centerY();
            // The ring and the filled circle share backgroundPaint, so both branches set its style
            // again; a selected day that is also today gets the fill.
            if (selected) {
                backgroundPaint.setColor(selectCircleColor);
                backgroundPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(rect.centerX(), centerY, radius, backgroundPaint);
                textColor = selectTextColor;
            } else if (CalendarUtil.isToday(date)) {
                backgroundPaint.setColor(selectCircleColor);
                backgroundPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(rect.centerX(), centerY, radius, backgroundPaint);
            }
            textPaint.setColor(textColor);
            // With no lunar line, the number is moved down a third of its text size to sit
            // centred; a 48 px size moves it 16 px.
            int dayBaseline = isShowLunar ? centerY : centerY + (int) (textPaint.getTextSize() / 3);
            canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), dayBaseline, textPaint);
            if (isShowLunar) {
                // A holiday name takes the place of the lunar day's text.
                String lunar = holidayMap != null && holidayMap.containsKey(key)
                        ? holidayMap.get(key).getHolidayName() : lunars.get(i).getLunarDayShow();
                lunarPaint.setColor(selected ? selectTextColor : inMonth ? Attrs.lunarTextColor : hintColor);
                canvas.drawText(lunar, rect.centerX(), centerY + lunarPaint.getTextSize() * 1.3f, lunarPaint);
            }
            // A key in both lists is drawn as 休 in restTextColor.
            if (restDayList.contains(key) || workDayList.contains(key)) {
                markPaint.setColor(restDayList.contains(key) ? restTextColor : workTextColor);
                canvas.drawText(restDayList.contains(key) ? "休" : "班", rect.right - markPaint.getTextSize(), rect.top + lunarPaint.getTextSize() * 1.2f, markPaint);
            }
            if (pointList != null && pointList.contains(key)) {
                markPaint.setColor(selected ? selectTextColor : Attrs.pointColor);
                // The dot sits at the bottom inside the selection circle, its lowest point on the
                // circle's edge.
                canvas.drawCircle(rect.centerX(), centerY + radius - markRadius, markRadius, markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking ACTION_DOWN is what lets this view get the ACTION_UP that follows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = cellAt((int) event.getX(), (int) event.getY());
            if (index >= 0 && listener != null) {
                DateTime date = dates.get(index);
                // Only month pages report spill-over days as the previous or next month; a week
                // page reports every day as the current month.
                if (!isWeek && CalendarUtil.isPreviousMonth(date, initialDateTime)) {
                    listener.onClickLastMonth(date);
                } else if (!isWeek && CalendarUtil.isNextMonth(date, initialDateTime)) {
                    listener.onClickNextMonth(date);
                } else {
                    listener.onClickCurrentMonth(date);
                }
            }
            return true;
        }
        // Other actions go to View's default handling.
        return super.onTouchEvent(event);
    }
}

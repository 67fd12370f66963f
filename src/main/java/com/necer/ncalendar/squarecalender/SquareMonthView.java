/*
 * Draws one month as a grid of square day cells and turns taps on those cells into calls on the
 * calendar's click listener. The constructor fixes the month and its parallel dates and lunar
 * lists, both indexed row * 7 + column. onDraw rebuilds cellRects in that same order on every pass
 * and paints each cell: a point background, a selection fill, the day text, and either a holiday
 * name or the lunar day. The gesture detector maps a tap back to a date through cellRects, so taps
 * only match after the view has been drawn once.
 */
package com.necer.ncalendar.squarecalender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.view.CalendarView;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 月视图
 */
public class SquareMonthView extends CalendarView {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private int rowNum;
    private Paint textPaint;
    private List<Lunar> lunarList;
    /**
     * onDown returns true so the detector keeps receiving the rest of the gesture and can report
     * the single tap.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // cellRects is rebuilt in onDraw in the same order as dates, so a hit at index i is
            // the date at index i; before the first draw no tap matches.
            for (int i = 0; i < cellRects.size(); i++) {
                Rect rect = cellRects.get(i);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    DateTime date = dates.get(i);
                    // Days of the neighbouring months shown at the edges of the grid go to the
                    // previous- or next-month callbacks so the calendar can turn the page.
                    if (CalendarUtil.isPreviousMonth(date, initialDateTime)) {
                        clickListener.onClickLastMonth(date);
                    } else if (CalendarUtil.isNextMonth(date, initialDateTime)) {
                        clickListener.onClickNextMonth(date);
                    } else {
                        clickListener.onClickCurrentMonth(date);
                    }
                    break;
                }
            }
            return true;
        }
    });
    private boolean showLunar = true;
    private boolean showRestday = true;

    private CalendarClickListener clickListener;
    private Paint backgroundPaint;

    public SquareMonthView(Context context, DateTime initialDate, CalendarClickListener clickListener) {
        super(context);
        initialDateTime = initialDate;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(CalendarUtil.sp(context, 7));
        textPaint.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#EEF3FF"));

        // Lays the month out starting on Attrs.firstDayOfWeek. dates and lunars line up one to
        // one, which drawLunarText relies on.
        CalendarUtil.MonthData MonthData = CalendarUtil.getMonthData(initialDate, Attrs.firstDayOfWeek);
        this.clickListener = clickListener;
        this.lunarList = MonthData.lunars;
        this.dates = MonthData.dates;
        // dates holds whole weeks, so 35 dates give 5 rows and 42 give 6.
        rowNum = dates.size() / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are read on every draw, so a change of width or of Attrs.monthHeight takes effect
        // on the next redraw.
        viewWidth = getWidth();
        drawHeight = getDrawHeight();

        // Cleared first so cellRects holds exactly one rect per date after this pass.
        cellRects.clear();

        int space = (int) CalendarUtil.dp(getContext(), 1);

        // Seven columns share the width minus six 1dp gaps. At density 1, a 706px view gives (706
        // - 6) / 7 = 100px cells, and column j starts at j * 100 + j. Rows split drawHeight the
        // same way with rowNum - 1 gaps.
        int w = (int) (viewWidth - CalendarUtil.dp(getContext(), 6)) / 7;
        int h = (int) (drawHeight - CalendarUtil.dp(getContext(), rowNum - 1)) / rowNum;
        for (int i = 0; i < rowNum; i++) {
            for (int j = 0; j < 7; j++) {
                Rect rect = new Rect();
                rect.left = (j * w) + j * space;
                rect.top = (i * h + i * space);
                rect.right = (j * w + w) + j * space;
                rect.bottom = (i * h + h) + i * space;

                cellRects.add(rect);
                DateTime date = dates.get(i * 7 + j);
                Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
                int baseline = 0;
                // The first term centres the text line in the cell from the font metrics. Five-row
                // months shift it down by monthHeight/70; six-row months shift it by half the gap
                // between a fifth and a sixth of drawHeight, so drawHeight 300 gives (60 - 50) / 2
                // = 5px.
                if (rowNum == 5) {
                    baseline = ((rect.bottom + rect.top - fm.bottom - fm.top) / 2) + getMonthHeight() / 70;
                } else {
                    baseline = ((rect.bottom + rect.top - fm.bottom - fm.top) / 2) + ((drawHeight / 5) - (drawHeight / 6)) / 2;
                }

                // Painted before the selection fill and the text, so on a selected marked day the
                // selection fill covers it and the text sits on top.
                drawPointBackground(canvas, rect, date);

                // Four cases, first match wins: the selected day of this month, today, other days
                // of this month, and days of neighbouring months. Each case has its own text and
                // decoration colours.
                if (CalendarUtil.isSameMonth(date, initialDateTime)) {  //当前月
                    if (selectedDate != null && date.equals(selectedDate)) { //选中
                        drawSelectedBackground(canvas, rect, Color.parseColor("#3599ff"), (int) CalendarUtil.dp(getContext(), 13), i, j);
                        // The selected day shows "今" instead of its number when it is today.
                        if (CalendarUtil.isToday(selectedDate)) {
                            drawDayText(canvas, rect, baseline, Color.WHITE, "今");
                        } else {
                            drawDayText(canvas, rect, baseline, Color.WHITE, "" + date.getDayOfMonth());
                        }

                        drawDecoration(canvas, rect, baseline, Color.parseColor("#ffffff"), Color.parseColor("#FFB931"), i, j);
                    } else if (CalendarUtil.isToday(date)) {  //今天
                        drawDayText(canvas, rect, baseline, Color.parseColor("#3599ff"), "今");
                        drawDecoration(canvas, rect, baseline, Color.parseColor("#3599ff"), Color.parseColor("#3599ff"), i, j);
                    } else { //当前月的其他日期
                        drawDayText(canvas, rect, baseline, Color.parseColor("#46494c"), "" + date.getDayOfMonth());
                        drawDecoration(canvas, rect, baseline, Color.parseColor("#bababa"), Color.parseColor("#FFB931"), i, j);
                    }
                } else {  //不是当前月
                    drawDayText(canvas, rect, baseline, Color.parseColor("#d4d6dc"), "" + date.getDayOfMonth());
                    drawDecoration(canvas, rect, baseline,  Color.parseColor("#d4d6dc"), Color.parseColor("#d4d6dc"), i, j);
                }
            }
        }
    }
    /**
     * Every vertical offset in this view is a fraction of this height, so text positions scale
     * with the configured month height.
     */
    public int getMonthHeight() {
        return Attrs.monthHeight;
    }
    /**
     * Matches the cell's date as yyyy-MM-dd against pointList; SquareMonthCalendar.setPointList
     * stores its entries in that form.
     */
    public void drawPointBackground(Canvas canvas, Rect rect, DateTime date) {
        if (pointList != null) {
            if (pointList.contains(date.toLocalDate().toString())) {
                backgroundPaint.setColor(Color.parseColor("#EEF3FF"));
                canvas.drawRect(rect, backgroundPaint);
            }
        }
    }
    /**
     * Takes 10dp off the month height before the rows share it.
     */
    public int getDrawHeight() {
        return (int) (getMonthHeight() - CalendarUtil.dp(getContext(), 10));
}


    private void drawSelectedBackground(Canvas canvas, Rect rect, int circleColor, int circleRadius, int i, int j) {
        backgroundPaint.setColor(Color.parseColor("#6898FB"));
        canvas.drawRect(rect, backgroundPaint);
    }

    private void drawTodayCircle(Canvas canvas, Rect rect) {
        int cy = 0;
        if (rowNum == 5) {
            cy = rect.centerY();
        } else {
            cy = rect.centerY() + ((drawHeight / 5) - (drawHeight / 6)) / 2;
        }

        textPaint.setColor(Color.parseColor("#3599ff"));
        canvas.drawCircle(rect.centerX(), cy - getMonthHeight() / 35, (int) CalendarUtil.dp(getContext(), 13), textPaint);
        textPaint.setColor(Color.WHITE);
        canvas.drawCircle(rect.centerX(), cy - getMonthHeight() / 35, (int) CalendarUtil.dp(getContext(), 12), textPaint);
    }

    private void drawDayText(Canvas canvas, Rect rect, int baseline, int daycolor, String dayText) {
        textPaint.setColor(daycolor);
        // The number sits monthHeight/25 above the computed baseline, leaving room for the lunar
        // or holiday line drawn monthHeight/80 below that baseline.
        canvas.drawText(dayText, rect.centerX(), baseline - getMonthHeight() / 25, textPaint);
    }

    /**
     * A holiday name for the date replaces the lunar text. With no holiday map, every cell shows
     * lunar text.
     */
    private void drawDecoration(Canvas canvas, Rect rect, int baseline, int lunarcolor, int festivalcolor, int i, int j) {
        if (holidayMap != null) {
            DateTime localDate = dates.get(i * 7 + j);
            String date = localDate.toLocalDate().toString();
            if (holidayMap.containsKey(date)) {
                drawHolidayText(canvas, rect, baseline, festivalcolor, localDate);
            } else {
                drawLunarText(canvas, rect, baseline, lunarcolor, i, j);
            }
        } else {
            drawLunarText(canvas, rect, baseline, lunarcolor, i, j);
        }
    }

    private void drawLunarText(Canvas canvas, Rect rect, int baseline, int lunarfocolor, int i, int j) {

        int cunstomBaseLine = baseline + getMonthHeight() / 80;
        if (cunstomBaseLine != 0) {
            lunarPaint.setColor(lunarfocolor);
            // Reads lunarList at the same index as dates, so it depends on the constructor's
            // parallel lists.
            canvas.drawText(lunarList.get(i * 7 + j).getLunarDayShow(), rect.centerX(), cunstomBaseLine, lunarPaint);
        }

    }


    private void drawHolidayText(Canvas canvas, Rect rect, int baseline, int festivalcolor, DateTime date) {
        int cunstomBaseLine = baseline + getMonthHeight() / 80;
        if (cunstomBaseLine != 0) {
            HolidayBean holidayBean = holidayMap.get(date.toLocalDate().toString());
            // The selected day always gets white text. Otherwise types "1" and "2" use
            // festivalcolor, and any other type keeps the colour lunarPaint was last given.
            if (selectedDate != null && date.equals(selectedDate)) {
                lunarPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                if ("1".equals(holidayBean.getType())) {
                    lunarPaint.setColor(festivalcolor);
                } else if ("2".equals(holidayBean.getType())) {
                    lunarPaint.setColor(festivalcolor);
                }
            }
            canvas.drawText(holidayBean.getHolidayName(), rect.centerX(), cunstomBaseLine, lunarPaint);
        }
    }



    private void drawRestdayMark(Canvas canvas, Rect rect, int haveRestdayColor, int haveWorkdayColor, DateTime localDate, int baseline) {
        if (showRestday) {
            String date = localDate.toLocalDate().toString();
            if (restdayMap != null && restdayMap.containsKey(date)) {
                RestdayBean restdayBean = restdayMap.get(date);
                if ("0".equals(restdayBean.getType())) { //休
                    textPaint.setColor(haveRestdayColor);
                    canvas.drawCircle(rect.centerX() + rect.width() / 4, baseline - getMonthHeight() / 15, (int) CalendarUtil.dp(getContext(), 6), textPaint);
                    textPaint.setColor(Color.WHITE);
                    Rect textBounds = new Rect();
                    textPaint.getTextBounds("休", 0, 1, textBounds);
                    canvas.drawText("休", rect.centerX() + rect.width() / 4, baseline - getMonthHeight() / 15 + (textBounds.height() / 2.5f), textPaint);
                } else if ("1".equals(restdayBean.getType())) { //班
                    textPaint.setColor(haveWorkdayColor);
                    canvas.drawCircle(rect.centerX() + rect.width() / 4, baseline - getMonthHeight() / 15, (int) CalendarUtil.dp(getContext(), 6), textPaint);
                    textPaint.setColor(Color.WHITE);
                    Rect textBounds = new Rect();
                    textPaint.getTextBounds("班", 0, 1, textBounds);
                    canvas.drawText("班", rect.centerX() + rect.width() / 4, baseline - getMonthHeight() / 15 + (textBounds.height() / 2.5f), textPaint);
                }

            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector, whose listener always returns true, so this view
        // consumes every event it receives.
        return gestureDetector.onTouchEvent(event);
    }

    public int getRowNum() {
        return rowNum;
    }

    public int getSelectRowIndex() {
        // With no selection this is row 0; a date missing from dates gives indexOf -1, and -1 /
        // 7 is also 0.
        int index = selectedDate == null ? 0 : dates.indexOf(selectedDate);

        return index / 7;
    }
}

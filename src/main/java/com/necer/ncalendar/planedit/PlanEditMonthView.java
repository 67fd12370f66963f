/*
 * Draws one month of the plan-editing calendar as a grid of cells and turns taps into date
 * callbacks. The constructor fixes the month, its dates, its lunar data and the row count. onDraw
 * rebuilds cellRects on every pass and gives each day of the month either a plain day number or a
 * plan indicator, then outlines the dates found in pointList. A tap is matched against the
 * cellRects from the last draw and reported to the CalendarClickListener as a tap on the previous,
 * next or current month, so a tap can only match a cell after the first draw.
 */
package com.necer.ncalendar.planedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.CalendarResources;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.utils.CalendarConfig;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.utils.DateFormatUtils;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.PlanBean;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.view.CalendarView;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Draws one month grid, with the month fixed by initialDateTime. Days of neighbouring months fill the
 * grid unpainted but still respond to taps.
 */
public class PlanEditMonthView extends CalendarView {


    /**
     * Stroke-style paint, 2dp wide, used for the rounded outlines. Each caller sets its colour
     * before drawing.
     */
    protected Paint paint;
    private Bitmap completeIcon;
    private CalendarClickListener calendarListener;

    public PlanEditMonthView(Context context, DateTime initialCalendarDay, CalendarClickListener calendarListener) {
        super(context);
        initialDateTime = initialCalendarDay;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(CalendarUtil.dp(context, 2));
        paint.setStyle(Paint.Style.STROKE);
        completeIcon = BitmapFactory.decodeResource(getContext().getResources(), CalendarResources.DrawableResources.icon_wancheng_plandetail);
        // dates and lunars are read as parallel lists indexed row * 7 + column, and the week
        // starts on Attrs.firstDayOfWeek.
        CalendarUtil.MonthData monthData = CalendarUtil.getMonthData(initialCalendarDay, Attrs.firstDayOfWeek);
        this.calendarListener = calendarListener;
        lunarList = monthData.lunars;
        dates = monthData.dates;
        // Integer division by seven, for example 35 dates give 5 rows and 42 give 6.
        rowCount = dates.size() / 7;
    }


    private int rowCount;
    private List<Lunar> lunarList;
    private int cellWidth;
    /**
     * Inset from each side of a cell for the bar that shows several plans; cellGap is the space
     * between the bar's segments.
     */
    private float horizontalPadding = CalendarUtil.dp(getContext(), 12);
    private float cellGap = CalendarUtil.dp(getContext(), 1);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        // Takes 6dp off the view width before dividing by seven. For example, a 1080px view with
        // 6dp equal to 18px gives (1080 - 18) / 7 = 151.
        cellWidth = (int) (viewWidth - CalendarUtil.dp(getContext(), 6)) / 7;
        // Must come after cellWidth is set, because getDrawHeight multiplies cellWidth by the
        // number of rows.
        drawHeight = getDrawHeight();
        // Cleared before the rects are rebuilt, so tap lookup only sees the rects of the latest
        // draw.
        cellRects.clear();
        int width = (int) CalendarUtil.dp(getContext(), 1); //分割线宽度
        // Takes one 1dp divider per gap between rows before dividing. With 5 rows, 4dp come off
        // drawHeight.
        int cellHeight = (int) (drawHeight - CalendarUtil.dp(getContext(), rowCount - 1)) / rowCount;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < 7; j++) {
                Rect re = new Rect();
                // Each column steps by the cell width plus the 1dp divider, so column j starts at
                // j * (cellWidth + width).
                re.left = cellWidth * j + j * width;
                re.top = i * cellHeight + i * width;
                re.right = cellWidth * j + cellWidth + j * width;
                re.bottom = i * cellHeight + cellHeight + i * width;
                cellRects.add(re);
                DateTime date = dates.get(i * 7 + j);
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseLine = 0;
                if (rowCount == 5) {
                    // (top + bottom - fm.bottom - fm.top) / 2 puts the middle of the text at the
                    // middle of the cell. Five-row months then add getMonthHeight() / 70, and
                    // six-row months add half the difference between a fifth and a sixth of
                    // drawHeight.
                    baseLine = (re.bottom + re.top - fontMetrics.bottom - fontMetrics.top) / 2 + getMonthHeight() / 70;

                } else {
                    baseLine = (re.bottom + re.top - fontMetrics.bottom - fontMetrics.top) / 2 + (drawHeight / 5 - drawHeight / 6) / 2;
                }
                //选中的日期

                if (CalendarUtil.isSameMonth(date, initialDateTime)) {
                    if (selectedDate != null && date.equals(selectedDate)) {
                        drawDateContent(canvas, re, baseLine, i, j, date, true);
                    } else {
                        drawDateContent(canvas, re, baseLine, i, j, date, false);
                    }
                    drawMarkedDate(canvas, re, date);
                }
            }

        }
    }

    /**
     * Called after the day content, so the outline is drawn over any plan background.
     */
    public void drawMarkedDate(Canvas canvas, Rect re, DateTime date) {
        if (pointList != null) {
            // Matching uses the string form of date.toLocalDate(), so pointList entries must be in that same
            // text form.
            if (pointList.contains(date.toLocalDate().toString())) {
                paint.setColor(CalendarConfig.markedColor);
                int padding = (int) CalendarUtil.dp(getContext(), 1);
                RectF rect = new RectF(re.left + padding, re.top + padding, re.right - padding, re.bottom - padding);
                float corner = CalendarUtil.dp(getContext(), 3);
                canvas.drawRoundRect(rect, corner, corner, paint);
            }
        }
    }

    public int getMonthHeight() {
        return Attrs.monthHeight;
    }

    private void drawCellBackground(Canvas canvas, Rect re, int colorBg) {
        paint.setColor(colorBg);
        int padding = (int) CalendarUtil.dp(getContext(), 1);
        RectF rect = new RectF(re.left + padding, re.top + padding, re.right - padding, re.bottom - padding);
        float corner = CalendarUtil.dp(getContext(), 3);
        canvas.drawRoundRect(rect, corner, corner, paint);
    }

    private void drawTextWithColor(Canvas canvas, Rect re, int baseLine, int colorRes, String text) {
        textPaint.setColor(colorRes);
        // The text is drawn a 25th of the month height above the baseline it is given.
        canvas.drawText(text, re.centerX(), baseLine - getMonthHeight() / 25, textPaint);
    }


    /**
     * planMap is keyed by the day's LocalDate string. Days with no entry, and every day when the
     * map is null, get only the plain day number.
     */
    private void drawDateContent(Canvas canvas, Rect re, int baseLine, int row, int column, DateTime date, boolean selected) {
        if (planMap != null) {
            DateTime day = dates.get(row * 7 + column);
            boolean contains = planMap.containsKey(day.toLocalDate().toString());
            if (contains) {
                PlanBean plan = planMap.get(day.toLocalDate().toString());
                drawPlanIndicator(canvas, re, baseLine, row, column, plan, date, true);
            } else {
                drawDayLabel(canvas, re, baseLine, date, false);
            }
        } else {
            drawDayLabel(canvas, re, baseLine, date, false);
        }
    }

    /**
     * 绘制当日是否有日程
     */
    private void drawPlanIndicator(Canvas canvas, Rect re, int baseLine, int row, int column, PlanBean plan, DateTime date, boolean selected) {
        // The indicator is drawn baseTime, an 80th of the month height, below the day baseline.
        // drawDayLabel gets the original baseline back by subtracting baseTime.
        int baseTime = getMonthHeight() / 80;
        baseLine += baseTime;
        // A null plan draws nothing for that day, not even its number.
        if (baseLine != 0 && plan != null) {
            fillPaint.setColor(CalendarConfig.PLAN_BG_COLOR);
            canvas.drawRoundRect(new RectF(re.left, re.top, re.right, re.bottom), CalendarUtil.dp(getContext(), 3), CalendarUtil.dp(getContext(), 3), fillPaint);
            // One plan shows its time as HH:mm. Two or more show a segmented bar. A total of zero
            // or less leaves only the background.
            if (plan.getTotalSize() == 1) {
                fillPaint.setColor(CalendarConfig.PLAN_TIME_COLOR);
                canvas.drawText(DateFormatUtils.format(new Date(plan.getTime()), "HH:mm"), re.centerX(), baseLine, fillPaint);
                drawDayLabel(canvas, re, baseLine - baseTime, date, true);
            } else if (plan.getTotalSize() > 1) {
                float totalWidth = cellWidth - 2 * horizontalPadding; //绘制日程宽度
                float minRadius = CalendarUtil.dp(getContext(), 3);
                float totalSize = plan.getTotalSize();
                Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();//基模行为基础的顶部坐标
                // Text height from the top to the descent, plus 2px.
                int fondCenY = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
                // The bar's top sits half a text height above the baseline, moved down by half the
                // cap diameter.
                int baseX = (int) (baseLine - fondCenY / 2 + minRadius / 2);
                fillPaint.setColor(Color.parseColor("#FFDFDFDF"));
                // The left cap is a circle with diameter minRadius. The first segment starts at
                // the circle's centre, so the cap rounds off the end of the bar.
                canvas.drawCircle(re.left + horizontalPadding + minRadius / 2, baseX + minRadius / 2, minRadius / 2, fillPaint);
                //测量
                float lineWidth = (totalWidth - (totalSize - 1) * cellGap) / totalSize;
                float baseLeftX = re.left + horizontalPadding;
                for (int i = 0; i < totalSize; i++) {
                    float startX, endX = 0;
                    if (i == 0) {
                        startX = i * lineWidth + i * cellGap + baseLeftX + minRadius / 2;
                    } else {
                        startX = i * lineWidth + i * cellGap + baseLeftX;
                    }
                    if (i == totalSize - 1) {
                        endX = (i + 1) * lineWidth + baseLeftX + i * cellGap - minRadius / 2;
                    } else {
                        endX = (i + 1) * lineWidth + baseLeftX + i * cellGap;
                    }
                    // Coordinates are cut to whole pixels, and each segment is minRadius tall.
                    Rect segment = new Rect((int) startX, baseX, (int) endX, (int) (baseX + minRadius));
                    canvas.drawRect(segment, fillPaint);
                }
                // The right cap mirrors the left one, and the last segment ends at its centre.
                canvas.drawCircle((int) (re.right - horizontalPadding) - minRadius / 2, baseX + minRadius / 2, minRadius / 2, fillPaint);
                drawDayLabel(canvas, re, baseLine - baseTime, date, true);
            }
        }
    }


    private void drawDayLabel(Canvas canvas, Rect re, int baseLine, DateTime date, boolean hasSchedule) {

        // Days with plans use selectedTextColor and all other days use dayTextColor. In both cases
        // today shows a fixed character instead of its day number.
        if (hasSchedule) {
            if (CalendarUtil.isToday(date)) {
                drawTextWithColor(canvas, re, baseLine, CalendarConfig.selectedTextColor, "\u4eca");
            } else {
                drawTextWithColor(canvas, re, baseLine, CalendarConfig.selectedTextColor, date.getDayOfMonth() + "");
            }
        } else {

            if (CalendarUtil.isToday(date)) {
                drawTextWithColor(canvas, re, baseLine, CalendarConfig.dayTextColor, "\u4eca");
            } else {
                drawTextWithColor(canvas, re, baseLine, CalendarConfig.dayTextColor, date.getDayOfMonth() + "");
            }
        }
    }

    /**
     * Ties height to width, so each row is cellWidth tall before the dividers are taken off. For
     * example, cellWidth 151 with 5 rows gives 755.
     */
    public int getDrawHeight() {
        return cellWidth * rowCount;
    }

    private void drawCellContent(Canvas canvas, Rect re, int baseLine, int selectTextColor, int colorHoliday, int i, int j) {
        if (holidayMap != null) {
            DateTime day = dates.get(i * 7 + j);
            boolean contains = holidayMap.containsKey(day.toLocalDate().toString());
            if (contains) {
                drawHolidayLabel(canvas, re, baseLine, colorHoliday, day);
            } else {
                drawLunarLabel(canvas, re, baseLine, selectTextColor, i, j);
            }
        } else {
            drawLunarLabel(canvas, re, baseLine, selectTextColor, i, j);
        }
    }

    private void drawLunarLabel(Canvas canvas, Rect re, int baseLine, int selectTextColor, int i, int j) {
        baseLine += getMonthHeight() / 80;
        if (baseLine != 0) {
            fillPaint.setColor(selectTextColor);
            String lunarDayShow = lunarList.get(i * 7 + j).getLunarDayShow();
            canvas.drawText(lunarDayShow, re.centerX(), baseLine, fillPaint);
        }
    }

    private void drawHolidayLabel(Canvas canvas, Rect re, int baseLine, int colorHoliday, DateTime day) {
        baseLine += getMonthHeight() / 80;
        if (baseLine != 0) {
            HolidayBean holidayBean = holidayMap.get(day.toLocalDate().toString());
            if (selectedDate != null && day.equals(selectedDate)) {
                fillPaint.setColor(Color.parseColor("#ffffff"));
            } else if ("1".equals(holidayBean.getType())) {
                fillPaint.setColor(colorHoliday);
            } else if ("2".equals(holidayBean.getType())) {
                fillPaint.setColor(colorHoliday);
            }
            canvas.drawText(holidayBean.getHolidayName(), re.centerX(), baseLine, fillPaint);
        }
    }

    /**
     * Built during field initialisation; getContext() is already set by the View constructor at
     * that point.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // The detector goes on to report onSingleTapUp only if onDown returns true.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Rect index i is also the index into dates. Before the first draw the list has no
            // rects, so the tap is ignored.
            for (int i = 0; i < cellRects.size(); i++) {
                if (cellRects.get(i).contains((int) e.getX(), (int) e.getY())) {
                    DateTime calendarDay = dates.get(i);

                    // Cells outside the shown month still send their date; the listener decides
                    // which page to move to.
                    if (CalendarUtil.isPreviousMonth(calendarDay, initialDateTime)) {//点击上一个月
                        calendarListener.onClickLastMonth(calendarDay);
                    } else if (CalendarUtil.isNextMonth(calendarDay, initialDateTime)) {//点击下一个月
                        calendarListener.onClickNextMonth(calendarDay);
                    } else {
                        calendarListener.onClickCurrentMonth(calendarDay);
                    }
                    break;
                }
            }

            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and because onDown returns true the view keeps
        // receiving the rest of each gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public int getRowNum() {
        return rowCount;
    }

    public int getSelectRowIndex() {
        // Row of the selected date, for example index 17 gives row 2. With no selection the result
        // is 0, and a date missing from dates also gives 0 because -1 / 7 is 0 in Java.
        return selectedDate == null ? 0 : dates.indexOf(selectedDate) / 7;
    }

}

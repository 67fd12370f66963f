/*
 * Draws one month as a grid of day cells and turns taps on those cells into calendar callbacks.
 * The constructor fixes the month's dates, lunar data and row count. onDraw lays out the cells
 * from the current width and records their rects in cellRects. For days of this month only, it
 * then draws either the plain day number or a plan summary from planMap. The gesture detector maps
 * a tapped point back to dates through the same row-major index, so cellRects and dates must stay
 * aligned, and taps find no cell until the first draw.
 */
package com.necer.ncalendar.plandetail;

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
import com.necer.ncalendar.R;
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

public class PlanDetailMonthView extends CalendarView {

    /**
     * Lunar data parallel to dates, read with the same row * 7 + col index.
     */
    private List<Lunar> lunars;


    /**
     * Recomputed in onDraw from the view width; getDrawHeight depends on it, so it must be set
     * first.
     */
    private int cellWidth;


    /**
     * 行数
     */
    private int rowNum;

    private CalendarClickListener calendarClickListener;


    /**
     * Decoded once per month view and drawn scaled into a cell when a day has no unchecked plans.
     */
    private Bitmap completeIcon;

    /**
     * Stroke paint used only for the rounded border of the selected day.
     */
    protected Paint paint;

    /**
     * Inset at each side of the plan progress bar inside a cell.
     */
    private float horizontalPadding = CalendarUtil.dp(getContext(), 12);

    /**
     * Space between segments when a day has two or three plans.
     */
    private float segmentGap = CalendarUtil.dp(getContext(), 1);

    public PlanDetailMonthView(Context context, DateTime dateTime, CalendarClickListener calendarClickListener) {
        super(context);
        this.initialDateTime = dateTime;

        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStrokeWidth(CalendarUtil.dp(context, 2));
        paint.setStyle(Paint.Style.STROKE);
        completeIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_wancheng_plandetail);
        // Month data follows the configured first day of week; rowNum = size / 7 drops any
        // remainder, e.g. 42 dates give 6 rows.
        CalendarUtil.MonthData monthInfo = CalendarUtil.getMonthData(dateTime, Attrs.firstDayOfWeek);
        this.calendarClickListener = calendarClickListener;
        this.lunars = monthInfo.lunars;
        this.dates = monthInfo.dates;
        this.rowNum = this.dates.size() / 7;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        // Seven columns share the width less 6dp, one dp for each of the six gaps, e.g. width 724
        // with 6dp = 18px gives 706 / 7 = 100px per cell after integer division.
        cellWidth = (int) (viewWidth - CalendarUtil.dp(getContext(), 6)) / 7;
        drawHeight = getDrawHeight();
        cellRects.clear();
        int lineSpace = (int) CalendarUtil.dp(getContext(), 1);
        int cellHeightTemp = drawHeight;
        // rowNum - 1 dp is taken off for the 1dp gaps between rows, e.g. cellWidth 100 and 6 rows
        // give drawHeight 600, and with 5dp = 15px, (600 - 15) / 6 = 97px per row.
        cellHeightTemp -= CalendarUtil.dp(getContext(), rowNum - 1);
        int cellHeight = cellHeightTemp / rowNum;

        for (int row = 0; row < rowNum; row++) {
            for (int col = 0; col < 7; col++) {
                Rect mRect = new Rect();
                // Each cell steps by its size plus one lineSpace, so column 2 starts at 2 *
                // cellWidth + 2 * lineSpace.
                mRect.left = col * cellWidth + col * lineSpace;
                mRect.top = row * cellHeight + row * lineSpace;
                mRect.right = col * cellWidth + cellWidth + col * lineSpace;
                mRect.bottom = row * cellHeight + cellHeight + row * lineSpace;
                // Added for every cell, including other-month days that are never drawn, so index
                // k of cellRects matches dates.get(k) for tap lookup.
                cellRects.add(mRect);
                DateTime date = dates.get((row * 7) + col);
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseline;
                // Text is centred from the font metrics, then moved down: by monthHeight / 70 in
                // five-row months, else by half the difference between a fifth and a sixth of
                // drawHeight, e.g. 600 gives (120 - 100) / 2 = 10.
                if (rowNum == 5) {
                    baseline = (mRect.bottom + mRect.top - fontMetrics.bottom - fontMetrics.top) / 2 + getMonthHeight() / 70;
                } else {
                    baseline = ((mRect.bottom + mRect.top - fontMetrics.bottom - fontMetrics.top) / 2) + ((drawHeight / 5 - drawHeight / 6)) / 2;
                }

                // Days of neighbouring months get a rect but nothing is drawn, leaving blank
                // cells.
                if (CalendarUtil.isSameMonth(date, this.initialDateTime)) {
                    if (selectedDate != null && date.equals(selectedDate)) {
                        drawDate(canvas, mRect, baseline, row, col, date, true);
                        // The selected day is drawn first, then outlined in the selected color.
                        drawCellBackground(canvas, mRect, CalendarConfig.SELECTED_COLOR);

                    } else {
                        drawDate(canvas, mRect, baseline, row, col, date, false);
                    }
                }
            }
        }
    }


    /**
     * Shared monthHeight from which the vertical text offsets in this view are scaled.
     */
    public int getMonthHeight() {

        return Attrs.monthHeight;
    }


    /**
     * 画圆角边框
     */
    private void drawCellBackground(Canvas canvas, Rect rect, int color) {
        paint.setColor(color);
        // Inset by 1dp so the 2dp stroke, centred on the line, ends at the cell edge.
        int offset = (int) CalendarUtil.dp(getContext(), 1);
        RectF rectF = new RectF(rect.left + offset, rect.top + offset, rect.right - offset, rect.bottom - offset);
        canvas.drawRoundRect(rectF, CalendarUtil.dp(getContext(), 3), CalendarUtil.dp(getContext(), 3), paint);
    }


    private void drawDayText(Canvas canvas, Rect rect, int baseline, int color, String text) {

        textPaint.setColor(color);
        // Day labels sit monthHeight / 25 above the baseline, leaving room below for plan info at
        // the lower plan baseline.
        canvas.drawText(text, rect.centerX(), baseline - getMonthHeight() / 25, textPaint);


    }

    private void drawDate(Canvas canvas, Rect mRect, int baseline, int row, int col, DateTime mDate, boolean isSelected) {

        // planMap is keyed by the LocalDate string (yyyy-MM-dd), so a day with an entry gets the
        // plan summary and any other day just its number.
        if (planMap != null) {
            DateTime date = dates.get((row * 7) + col);
            if (planMap.containsKey(date.toLocalDate().toString())) {
                drawPlans(canvas, mRect, baseline, row, col, planMap.get(date.toLocalDate().toString()), mDate, isSelected);

            } else {
                drawDayNumber(canvas, mRect, baseline, mDate, isSelected);
            }
        } else {
            drawDayNumber(canvas, mRect, baseline, mDate, isSelected);

        }
    }


    private void drawPlans(Canvas canvas, Rect mRect, int baseline, int row, int col, PlanBean planBean, DateTime mDate, boolean isSelected) {
        // Plan text goes monthHeight / 80 below the day baseline.
        int planBaseline = baseline + getMonthHeight() / 80;
        if (planBaseline != 0) {

            if (planBean != null) {
                //背景
                fillPaint.setColor(CalendarConfig.PLAN_BG_COLOR);
                // Every plan day first gets a rounded background over the whole cell.
                RectF rectF = new RectF(mRect.left, mRect.top, mRect.right, mRect.bottom);
                canvas.drawRoundRect(rectF, CalendarUtil.dp(getContext(), 3), CalendarUtil.dp(getContext(), 3), fillPaint);

                // No unchecked items fills the cell in the checked color and draws the complete
                // icon in its middle half, inset a quarter of the cell on each side; a PlanBean
                // with zero items of both kinds also lands here.
                if (planBean.getUnCheckSize() == 0) {
                    //全完成
                    fillPaint.setColor(CalendarConfig.CHECKED_COLOR);
                    canvas.drawRoundRect(rectF, CalendarUtil.dp(getContext(), 3), CalendarUtil.dp(getContext(), 3), fillPaint);
                    Rect rect = new Rect(mRect.left + (mRect.right - mRect.left) / 4, mRect.top + (mRect.bottom - mRect.top) / 4,
                            mRect.right - (mRect.right - mRect.left) / 4, mRect.bottom - (mRect.bottom - mRect.top) / 4);
                    canvas.drawBitmap(completeIcon, null, rect, fillPaint);

                } else if (planBean.getUnCheckSize() + planBean.getCheckSize() == 1) {
                    //只有一项计划
                    fillPaint.setColor(CalendarConfig.PLAN_TIME_COLOR);
                    // A single plan shows its time as HH:mm under the day label, which shows the
                    // today marker in place of the number on today.
                    canvas.drawText(DateFormatUtils.format(new Date(planBean.getTime()), "HH:mm"), mRect.centerX(), planBaseline, fillPaint);
                    if (CalendarUtil.isToday(mDate)) {
                        drawDayText(canvas, mRect, baseline, Color.parseColor("#FF222222"), "今");

                    } else {

                        drawDayText(canvas, mRect, baseline, Color.parseColor("#FF222222"), mDate.getDayOfMonth() + "");
                    }

                } else if (planBean.getCheckSize() + planBean.getUnCheckSize() > 1) {
                    //多项计划
                    float maxWidth = cellWidth - 2 * horizontalPadding;
                    float dotDiameter = CalendarUtil.dp(getContext(), 3);
                    float totalCount = planBean.getCheckSize() + planBean.getUnCheckSize();
                    Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
                    // Top of the 3dp bar: the plan baseline raised by half the rounded-up text
                    // height plus 2, then lowered by a dot radius.
                    int baseDotY = (int) (planBaseline - ((int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2)) / 2 + dotDiameter / 2);
                    // The start dot is drawn in the checked color as soon as one item is checked.
                    if (planBean.getCheckSize() == 0) {
                        fillPaint.setColor(CalendarConfig.UNCHECKED_COLOR);
                    } else {
                        fillPaint.setColor(CalendarConfig.CHECKED_COLOR);

                    }
                    canvas.drawCircle(mRect.left + horizontalPadding + dotDiameter / 2, baseDotY + dotDiameter / 2, dotDiameter / 2, fillPaint);

                    // More than three items draw a two-part bar split by the checked share, e.g. 2
                    // checked of 5 with maxWidth 100 gives a 40px checked part, with the rest
                    // unchecked.
                    if (totalCount > 3) {
                        //超过三个，两种颜色的点线
                        float lineStartX = mRect.left + horizontalPadding + dotDiameter / 2;//线条起始x
                        float lineDx = maxWidth * planBean.getCheckSize() / totalCount;
                        float lineEndX = lineStartX + lineDx;
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setColor(CalendarConfig.CHECKED_COLOR);
                        canvas.drawRect(new Rect((int) lineStartX, baseDotY, (int) lineEndX, (int) (baseDotY + dotDiameter)), fillPaint);


                        fillPaint.setColor(CalendarConfig.UNCHECKED_COLOR);
                        canvas.drawRect(new Rect((int) lineEndX, baseDotY, (int) (mRect.right - horizontalPadding - dotDiameter / 2), (int) (baseDotY + dotDiameter)), fillPaint);


                    } else {

                        //先计算每一个段所占的长度，除了第一段和最后一段，其他段是一样长的
                        float widthPerSegment = (maxWidth - (totalCount - 1) * segmentGap) / totalCount;
                        float totalStartX = mRect.left + horizontalPadding;
                        for (int i = 0; i < totalCount; i++) {
                            //每一段的起始X
                            float segmentStartX;
                            // The first segment starts and the last ends half a dot inward, so the
                            // end dots cap them.
                            if (i == 0) {
                                segmentStartX = totalStartX + i * widthPerSegment + i * segmentGap + dotDiameter / 2;
                            } else {
                                segmentStartX = totalStartX + i * widthPerSegment + i * segmentGap;
                            }
                            float segmentEndX;
                            if (i == totalCount - 1) {
                                segmentEndX = totalStartX + (i + 1) * widthPerSegment + i * segmentGap - dotDiameter / 2;

                            } else {
                                segmentEndX = totalStartX + (i + 1) * widthPerSegment + i * segmentGap;
                            }

                            // The first checkSize segments are checked and the rest unchecked, so
                            // progress fills from the left.
                            if (i < planBean.getCheckSize()) {
                                fillPaint.setColor(CalendarConfig.CHECKED_COLOR);

                            } else {
                                fillPaint.setColor(CalendarConfig.UNCHECKED_COLOR);

                            }
                            canvas.drawRect(new Rect((int) segmentStartX, baseDotY, (int) segmentEndX, (int) (baseDotY + dotDiameter)), fillPaint);

                        }

                    }
                    //终点的圆点
                    canvas.drawCircle((int) (mRect.right - horizontalPadding) - dotDiameter / 2, baseDotY + dotDiameter / 2, dotDiameter / 2, fillPaint);


                    if (CalendarUtil.isToday(mDate)) {
                        drawDayText(canvas, mRect, baseline, Color.parseColor("#FF222222"), "今");

                    } else {
                        drawDayText(canvas, mRect, baseline, Color.parseColor("#FF222222"), mDate.getDayOfMonth() + "");
                    }
                }
            }
        }
    }

    private void drawDayNumber(Canvas canvas, Rect mRect, int baseline, DateTime mDate, boolean isSelected) {
        // Selected days use the dark color and others the unchecked color; today shows the today
        // marker instead of its number.
        if (isSelected) {
            if (CalendarUtil.isToday(mDate)) {
                drawDayText(canvas, mRect, baseline, Color.parseColor("#FF222222"), "今");

            } else {

                drawDayText(canvas, mRect, baseline, Color.parseColor("#FF222222"), mDate.getDayOfMonth() + "");
            }

        } else if (CalendarUtil.isToday(mDate)) {
            drawDayText(canvas, mRect, baseline, CalendarConfig.UNCHECKED_COLOR, "今");

        } else {

            drawDayText(canvas, mRect, baseline, CalendarConfig.UNCHECKED_COLOR, mDate.getDayOfMonth() + "");
        }
    }

    public int getDrawHeight() {
        // One cellWidth per row, so rows are about as tall as cells are wide.
        return cellWidth * rowNum;
    }


    /**
     * Shows a holiday name under the day when holidayMap has that date's yyyy-MM-dd key, and the
     * lunar day text otherwise.
     */
    private void drawDateInfo(Canvas canvas, Rect mRect, int baseline, int colorLunar, int colorFestival, int row, int col) {
        if (holidayMap != null) {
            DateTime mDate = dates.get((row * 7) + col);
            if (holidayMap.containsKey(mDate.toLocalDate().toString())) {
                drawHolidayText(canvas, mRect, baseline, colorFestival, mDate);

            } else {
                drawLunarText(canvas, mRect, baseline, colorLunar, row, col);
            }
        } else {
            drawLunarText(canvas, mRect, baseline, colorLunar, row, col);

        }

    }


    private void drawLunarText(Canvas canvas, Rect mRect, int baseline, int color, int row, int col) {
        baseline = baseline + getMonthHeight() / 80;
        if (baseline != 0) {
            fillPaint.setColor(color);
            Lunar lunar = lunars.get((row * 7) + col);
            canvas.drawText(lunar.getLunarDayShow(), mRect.centerX(), baseline, fillPaint);
        }

    }

    private void drawHolidayText(Canvas canvas, Rect mRect, int baseline, int color, DateTime mDate) {
        baseline = baseline + getMonthHeight() / 80;
        if (baseline != 0) {
            HolidayBean holidayBean = holidayMap.get(mDate.toLocalDate().toString());
            // The selected day's holiday name is white; types "1" and "2" use the given color, and
            // any other type keeps the paint's last color.
            if (selectedDate != null && mDate.equals(selectedDate)) {
                fillPaint.setColor(Color.parseColor("#ffffff"));

            } else {

                if ("1".equals(holidayBean.getType())) {
                    fillPaint.setColor(color);

                } else if ("2".equals(holidayBean.getType())) {
                    fillPaint.setColor(color);
                }
            }
            canvas.drawText(holidayBean.getHolidayName(), mRect.centerX(), baseline, fillPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector; onDown returning true keeps the gesture so that single
        // taps are recognised.
        return gestureDetector.onTouchEvent(event);
    }


    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Rects were added in the same row-major order as dates, so the hit index is the date
            // index; the first rect that contains the point wins.
            for (int index = 0; index < cellRects.size(); index++) {
                if (cellRects.get(index).contains((int) e.getX(), (int) e.getY())) {
                    DateTime clickedDateTime = dates.get(index);
                    // Padding days go to the previous- or next-month callback so the pager can
                    // move there before selecting.
                    if (CalendarUtil.isPreviousMonth(clickedDateTime, initialDateTime)) {
                        calendarClickListener.onClickLastMonth(clickedDateTime);
                    } else if (CalendarUtil.isNextMonth(clickedDateTime, initialDateTime)) {
                        calendarClickListener.onClickNextMonth(clickedDateTime);
                    } else {
                        calendarClickListener.onClickCurrentMonth(clickedDateTime);
                    }
                    break;
                }
            }
            return true;
        }
    });


    public int getRowNum() {
        return rowNum;
    }


    public int getSelectRowIndex() {
        // No selection maps to row 0; a date not in this grid gives indexOf -1, and -1 / 7 is also
        // 0 in Java.
        if (selectedDate == null) {
            return 0;
        }
        int index = dates.indexOf(selectedDate);
        return index / 7;
    }

}

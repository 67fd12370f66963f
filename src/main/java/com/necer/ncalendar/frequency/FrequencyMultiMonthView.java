/*
 * Draws one month as rows of seven cells and turns taps on those cells into date callbacks. The
 * constructor takes the grid's dates and lunar entries from CalendarUtil.getMonthData and fixes
 * rowCount from them. onDraw rebuilds cellRects from the current size and draws each cell through
 * drawDayNumber, and the gesture detector later matches taps against the rects from the latest
 * draw. The drawing helpers share textPaint and set its color just before each draw call, and they
 * read drawHeight, which onDraw refreshes, and rowCount. Months with any row count other than 5
 * get circles and text shifted down compared with five-row months.
 */
package com.necer.ncalendar.frequency;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.listener.OnDateClickListener;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Month page that lays dates out in rows of seven cells, draws this month's day numbers and
 * reports taps to the listener. dates and lunarList are read with the same index.
 */
public class FrequencyMultiMonthView extends CalendarView {
    /**
     * Number of seven-day rows, set once in the constructor; the value 5 selects one vertical
     * layout and every other value selects the shifted layout.
     */
    private int rowCount;
    /**
     * The entry at index n describes dates.get(n), which drawLunarText relies on when it indexes
     * both with every*7+i.
     */
    private List<Lunar> lunarList;
    /**
     * Receives one of three callbacks for each accepted tap, chosen by how the tapped date's month
     * compares with initialDateTime.
     */
    private OnDateClickListener listener;

    /**
     * Built in a field initializer with getContext(), which works because super(context) runs
     * before field initializers.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event makes gestureDetector.onTouchEvent report it as
        // consumed, so this view keeps getting the rest of the gesture and onSingleTapUp can fire.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // cellRects is rebuilt by onDraw in the same row-major order as dates, so index i
            // maps a hit rect to its date.
            for (int i = 0; i < cellRects.size(); i++) {
                Rect rect = cellRects.get(i);
                // The float touch point is cut to ints. Neighbouring rects overlap by 2dp at their
                // right edge, so in the overlap the lower index wins because the loop breaks on
                // the first hit.
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    DateTime date = dates.get(i);
                    // Dates before the start of today are ignored, but the loop still stops, so a
                    // tap on a past day fires nothing. Any moment of today is not before that
                    // cutoff, so today is accepted.
                    if (!date.isBefore(DateTime.now().withTimeAtStartOfDay())) {
                        // The previous-month test runs first; a date in neither adjacent month
                        // counts as the current month.
                        if (CalendarUtil.isPreviousMonth(date, initialDateTime)) {
                            listener.onClickLastMonth(date);
                        } else if (CalendarUtil.isNextMonth(date, initialDateTime)) {
                            listener.onClickNextMonth(date);
                        } else {
                            listener.onClickCurrentMonth(date);
                        }
                    }

                    break;
                }
            }
            // The tap is reported as consumed even when it misses every cell or lands on a past
            // date.
            return true;
        }


    });


    /**
     * dates is expected to hold whole weeks. Integer division drops any partial row, for
     * example 35 dates give 5 rows and 42 give 6.
     */
    public FrequencyMultiMonthView(Context context, DateTime date, OnDateClickListener listener) {
        super(context);
        // Must be set before any drawing or tapping, since drawDayNumber and onSingleTapUp compare
        // every date with it to decide which month it belongs to.
        this.initialDateTime = date;
        // Attrs.firstDayOfWeek is read only here, so changing it later does not re-lay the dates
        // of an existing view.
        CalendarUtil.MonthData data = CalendarUtil.getMonthData(date, Attrs.firstDayOfWeek);
        this.listener = listener;
        lunarList = data.lunars;
        dates = data.dates;
        rowCount = dates.size() / 7;
        setBackgroundColor(backgroundColor);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // viewWidth and drawHeight are refreshed on every draw and read by the helpers below, so
        // the helpers use the size from the most recent onDraw.
        viewWidth = getWidth();
        drawHeight = getDrawHeight();
        // Clearing keeps cellRects the same length as the grid. Without it, redraws would append
        // and the indexes would no longer match dates.
        cellRects.clear();
        // Cell edges come from integer products divided once, e.g. viewWidth 700 puts column i at
        // 100*i, and drawHeight 600 with 6 rows puts row every at 100*every.
        for (int every = 0; every < rowCount; every++) {
            for (int i = 0; i < 7; i++) {
                Rect rect = new Rect();
                rect.left = (viewWidth * i) / 7;
                rect.top = (drawHeight * every) / rowCount;


                // The right edge reaches 2dp past the next column's left edge, so adjacent hit
                // rects overlap; with viewWidth 700 and dp(2) of 4 px, column 0 spans 0 to 104.
                rect.right = (viewWidth * i) / 7 + viewWidth / 7 + (int) CalendarUtil.dp(getContext(), 2);
                rect.bottom = (drawHeight * every) / rowCount + drawHeight / rowCount;
                cellRects.add(rect);


                // Row-major index; it stays in range because rowCount is dates.size() / 7, so
                // rowCount*7 never exceeds the list size.
                DateTime date = dates.get(every * 7 + i);


                Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();

                int baseline;
                if (rowCount == 5) {
                    // Centers the text in the cell, since fontMetrics.top is negative: top 0,
                    // bottom 100, metric top -30 and metric bottom 8 give (100 + 0 - 8 + 30) / 2 =
                    // 61.
                    baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                } else {
                    // Adds half the gap between a fifth and a sixth of drawHeight; drawHeight 600
                    // gives (120 - 100) / 2 = 10 px lower, the same shift the circle helpers use.
                    baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2 + (drawHeight / 5 - drawHeight / 6) / 2;

                }


                // Every cell gets a hit rect, but drawDayNumber paints nothing for dates outside
                // this view's month.
                drawDayNumber(canvas, rect, date, baseline);


            }


        }


    }

    /**
     * Every view reads the same static Attrs.monthHeight rather than its own measured height.
     */
    public int getMonthHeight() {
        return Attrs.monthHeight;
    }

    public int getDrawHeight() {
        // Leaves 10dp of the month height out of the grid, e.g. monthHeight 700 and dp(10) of 20
        // px give 680.
        return (int) (getMonthHeight() - CalendarUtil.dp(getContext(), 10));
    }

    /**
     * 绘制范围背景，与同一行中相邻的范围日期连成一片
     *
     * @param canvas 画布实例
     * @param rect   矩形（绘制范围）
     * @param radius 日期圆圈半径
     * @param every  绘制日期的 行
     * @param i      绘制日期的 列
     */
    private void drawRangeBackground(Canvas canvas, Rect rect, int color, int radius, int every, int i) {
        DateTime nextDate = null;
        int calendarH = drawHeight;
        int circleCenterY;
        // Same vertical center as the day text: five rows use the rect's middle, any other count
        // moves it down by half of drawHeight/5 minus drawHeight/6.
        if (rowCount == 5) {
            circleCenterY = rect.centerY();
        } else {
            circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
        }
        if (rangeDateList != null) {
            textPaint.setColor(rangeColor);
            // Neighbours are only looked up within the same row: column 0 has no previous date and
            // column 6 no next, so a run crossing a week boundary gets a rounded end on each row.
            int position = every * 7 + i;
            int column = position % 7;
            if (column >= 0 && column <= 6) {
                DateTime lastDate;
                if (column != 0) {
                    lastDate = dates.get(position - 1);
                } else {
                    lastDate = null;
                }
                DateTime currentDate = dates.get(position);
                if (column != 6) {
                    nextDate = dates.get(position + 1);
                }
                // Matching uses the yyyy-MM-dd text of Joda's LocalDate.toString(), so
                // rangeDateList must hold dates in that form.
                if (rangeDateList.contains(currentDate.toLocalDate().toString())) {
                    if (lastDate != null && rangeDateList.contains(lastDate.toLocalDate().toString())) {
                        if (nextDate != null && rangeDateList.contains(nextDate.toLocalDate().toString())) {
                            // Middle of a run: full-viewWidth bar through the cell.
                            canvas.drawRect(rect.left, circleCenterY - rangeRadius, rect.right, rangeRadius + circleCenterY, textPaint);
                        } else {
                            // Last day of a run: a round cap plus a bar from the left edge to the
                            // center, which meets the previous cell's bar.
                            canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                            canvas.drawRect(rect.left, circleCenterY - rangeRadius, rect.centerX(), rangeRadius + circleCenterY, textPaint);
                        }
                    } else if (nextDate != null && rangeDateList.contains(nextDate.toLocalDate().toString())) {
                        // First day of a run: a round cap plus a bar from the center to the right
                        // edge, which meets the next cell's bar.
                        canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                        canvas.drawRect(rect.centerX(), circleCenterY - rangeRadius, rect.right, rangeRadius + circleCenterY, textPaint);
                    } else {
                        // A date with no range neighbour in its row gets only a circle.
                        canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                    }
                }
            }
        }
        // This circle is always drawn, even with no rangeDateList, on top of any range shape. It uses
        // the radius argument, while range shapes use rangeRadius.
        textPaint.setColor(circleColor);
        canvas.drawCircle(rect.centerX(), circleCenterY, radius, textPaint);
    }

    /**
     * 绘制日期圆点
     *
     * @param canvas
     * @param rect
     */
    private void drawCenterCircle(Canvas canvas, Rect rect) {
        int calendarH = drawHeight;
        float circleCenterY;
        if (rowCount == 5) {
            circleCenterY = rect.centerY();
        } else {
            circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
        }

        textPaint.setColor(circleColor);
        // Draws with circleColor and rangeRadius on the unlifted center, the same point the
        // non-lunar day text is centered on.
        canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
    }

    /**
     * 绘制日期上面的圆点
     *
     * @param canvas
     * @param rect
     */
    private void drawMarkDot(Canvas canvas, Rect rect, int solarTextColor, int size, int baseLine, int position) {
        if (isShowLunar) {
            int calendarH = drawHeight;
            float circleCenterY;
            if (rowCount == 5) {
                circleCenterY = rect.centerY();
            } else {
                circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
            }
            // With lunar text shown the dot moves up by monthHeight/35, e.g. monthHeight 700 gives
            // 20 px.
            circleCenterY = circleCenterY - getMonthHeight() / 35;

            textPaint.setColor(solarTextColor);
            canvas.drawCircle(rect.centerX(), circleCenterY, size, textPaint);
        } else {
            // Without lunar text this falls back to drawCenterCircle, which takes its color and
            // radius from circleColor and rangeRadius instead of the arguments.
            drawCenterCircle(canvas, rect);
        }
    }

    /**
     * 绘制标记圆点
     *
     * @param canvas
     * @param rect
     */
    private void drawInfoDot(Canvas canvas, Rect rect) {
        // Draws with markPaint, so the shared textPaint color is left as it was; the two branches
        // differ only by the monthHeight/35 lift.
        if (isShowLunar) {
            int calendarH = drawHeight;
            float circleCenterY;
            if (rowCount == 5) {
                circleCenterY = rect.centerY();
            } else {
                circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
            }
            circleCenterY = circleCenterY - getMonthHeight() / 35;

            markPaint.setColor(markColor);
            canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, markPaint);
        } else {
            int calendarH = drawHeight;
            float circleCenterY;
            if (rowCount == 5) {
                circleCenterY = rect.centerY();
            } else {
                circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
            }

            markPaint.setColor(markColor);
            canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, markPaint);
        }
    }

    /**
     * 绘制选中圆圈下的日期
     *
     * @param canvas
     * @param rect
     * @param circle
     * @param solarTextColor
     * @param date
     */
    private void drawDayText(Canvas canvas, Rect rect, int circle, int solarTextColor, String date) {
        if (isShowLunar) {


            this.textPaint.setColor(solarTextColor);
            // Lifted by the same monthHeight/35 as the lunar-mode circles, so the number stays
            // centered on them.
            canvas.drawText(date, rect.centerX(), circle - getMonthHeight() / 35, this.textPaint);
        } else {


            this.textPaint.setColor(solarTextColor);
            canvas.drawText(date, rect.centerX(), circle, this.textPaint);

        }
    }

    /**
     * 绘制农历日期或假日名字
     *
     * @param canvas          画布实例
     * @param rect            矩形（绘制范围）
     * @param y               绘制农历 Y轴 的位置
     * @param solarTextColor 文字颜色
     * @param normalTextSize  文字大小
     * @param every           绘制日期的 行
     * @param i               绘制日期的 列
     */
    private void drawHolidayOrLunar(Canvas canvas, Rect rect, int y, int solarTextColor, int normalTextSize, int every, int i) {
        // A holiday name wins over lunar text. Holiday names are drawn even when isShowLunar is off;
        // lunar text is only drawn when it is on.
        if (holidayMap != null) {
            DateTime date = dates.get(every * 7 + i);
            // Holiday keys use the same yyyy-MM-dd form as the range, rest and work lists.
            String dateString = date.toLocalDate().toString();
            if (holidayMap.containsKey(dateString)) {
                drawHolidayName(canvas, rect, y, solarTextColor, date);
            } else {
                drawLunarText(canvas, rect, y, solarTextColor, every, i);
            }
        } else {
            drawLunarText(canvas, rect, y, solarTextColor, every, i);
        }
    }

    /**
     * 画假日名字
     *
     * @param canvas          画布实例
     * @param rect            矩形（绘制范围）
     * @param y               绘制假日 Y轴 的位置
     * @param solarTextColor 文字颜色
     * @param date            日期
     */
    private void drawHolidayName(Canvas canvas, Rect rect, int y, int solarTextColor, DateTime date) {
        // The name is placed monthHeight/32 below y, e.g. monthHeight 640 gives 20 px.
        int baseLine = y + getMonthHeight() / 32;
        if (baseLine != 0) {
            // 获取假日字典中相应对的 HolidayBean
            String dateString = date.toLocalDate().toString();
            // When reached from drawHolidayOrLunar the key is known to exist. The selection test
            // uses DateTime.equals, which needs the same instant and chronology, time zone
            // included, not just the same day.
            HolidayBean bean = holidayMap.get(dateString);
            // 画文字

            if (selectedDate != null && date.equals(selectedDate)) {
                // 选中的情况，文字使用默认颜色
                textPaint.setColor(solarTextColor);
            } else {
                // 非选中的情况，按假期类型区分
                if ("1".equals(bean.getType())) {
                    textPaint.setColor(solarTextColor);
                } else if ("2".equals(bean.getType())) {
                    textPaint.setColor(solarTextColor);
                }
            }

            canvas.drawText(bean.getHolidayName(), rect.centerX(), baseLine, textPaint);
        }
    }

    /**
     * 画农历日期
     *
     * @param canvas          画布实例
     * @param rect            矩形（绘制范围）
     * @param y               绘制农历 Y轴 的位置
     * @param solarTextColor 文字颜色
     * @param every           绘制日期的 行
     * @param i               绘制日期的 列
     */
    private void drawLunarText(Canvas canvas, Rect rect, int y, int solarTextColor, int every, int i) {
        // Lunar text appears only when isShowLunar is set, including when called as the fallback
        // for a date without a holiday.
        if (isShowLunar) {
            int baseLine = y + getMonthHeight() / 32;
            if (baseLine != 0) {
                // 根据 dates 的索引获取相应对的 lunar
                Lunar lunarCalendar = lunarList.get(every * 7 + i);
                // lunarList is indexed like dates, so row every and column i pick entry every*7+i.
                String lunartext = lunarCalendar.getLunarDayShow();
                // 画文字

                textPaint.setColor(solarTextColor);

                canvas.drawText(lunartext, rect.centerX(), baseLine, textPaint);
            }
        }
    }

    /**
     * 绘制调休标记
     *
     * @param canvas 画布实例
     * @param rect   矩形（绘制范围）
     * @param date   日期
     * @param y      起始位置Y轴坐标
     */
    private void drawRestWorkMark(Canvas canvas, Rect rect, DateTime date, int y) {
        if (isShowHolidayHint) {
            // The rest list is checked first, so a date in both lists shows 休. The mark sits a
            // quarter of the cell width right of center and monthHeight/20 above y, e.g.
            // monthHeight 700 gives 35 px.
            if (restDayList.contains(date.toLocalDate().toString())) {
                textPaint.setColor(restTextColor);
                canvas.drawText("休", rect.centerX() + rect.width() / 4, y - getMonthHeight() / 20, textPaint);
            } else if (workDayList.contains(date.toLocalDate().toString())) {
                textPaint.setColor(workTextColor);
                canvas.drawText("班", rect.centerX() + rect.width() / 4, y - getMonthHeight() / 20, textPaint);
            }
        }
    }

    /**
     * 绘制当前月的日期数字
     *
     * @param canvas
     * @param rect
     */
    public void drawDayNumber(Canvas canvas, Rect rect, DateTime date, int baseLine) {
        // Dates outside initialDateTime's month fall through every branch, so their cells stay
        // blank.
        if (CalendarUtil.isSameMonth(date, this.initialDateTime)) {//当前月

            // Today shows 今 instead of a number. Its filled circle is drawn only when today is in
            // selectedDates.
            if (CalendarUtil.isToday(date)) {//包含今天

                if (selectedDates != null && selectedDates.contains(date.toLocalDate().toString())) {

                    int calendarH = drawHeight;
                    float circleCenterY;
                    if (rowCount == 5) {
                        circleCenterY = rect.centerY();
                    } else {
                        circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
                    }


                    // This method uses fixed color literals instead of the configurable color
                    // fields the other helpers use.
                    textPaint.setColor(Color.parseColor("#4e8bff"));
                    canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                    textPaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawText("今", rect.centerX(), baseLine, textPaint);

                } else {
                    textPaint.setColor(Color.parseColor("#333333"));
                    canvas.drawText("今", rect.centerX(), baseLine, textPaint);
                }

            } else if (date.isBeforeNow()) {//禁用


                // Past days get muted colors. A selected past day and a past day in rangeDateList
                // both get the same filled circle, with selection checked first so a date in both
                // lists draws once.
                if (selectedDates != null && selectedDates.contains(date.toLocalDate().toString())) {

                    int calendarH = drawHeight;
                    float circleCenterY;
                    if (rowCount == 5) {
                        circleCenterY = rect.centerY();
                    } else {
                        circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
                    }


                    textPaint.setColor(Color.parseColor("#edeef2"));
                    canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                    textPaint.setColor(Color.parseColor("#adaeb3"));
                    canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseLine, textPaint);

                } else if (rangeDateList != null && rangeDateList.contains(date.toLocalDate().toString())) {

                    int calendarH = drawHeight;
                    float circleCenterY;
                    if (rowCount == 5) {
                        circleCenterY = rect.centerY();
                    } else {
                        circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
                    }


                    textPaint.setColor(Color.parseColor("#edeef2"));
                    canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                    textPaint.setColor(Color.parseColor("#adaeb3"));
                    canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseLine, textPaint);

                } else {
                    textPaint.setColor(Color.parseColor("#adaeb3"));
                    canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseLine, textPaint);
                }


            } else if (date.isAfterNow()) {


                // A selected future day gets an opaque circle with white text. A range day uses an
                // #AARRGGBB literal for its circle, where the first byte sets partial
                // transparency, so the circle is see-through.
                if (selectedDates != null && selectedDates.contains(date.toLocalDate().toString())) {

                    int calendarH = drawHeight;
                    float circleCenterY;
                    if (rowCount == 5) {
                        circleCenterY = rect.centerY();
                    } else {
                        circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
                    }


                    textPaint.setColor(Color.parseColor("#4e8bff"));
                    canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);
                    textPaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseLine, textPaint);

                } else if (rangeDateList != null && rangeDateList.contains(date.toLocalDate().toString())) {

                    int calendarH = drawHeight;
                    float circleCenterY;
                    if (rowCount == 5) {
                        circleCenterY = rect.centerY();
                    } else {
                        circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
                    }


                    textPaint.setColor(Color.parseColor("#7f4e8bff"));
                    canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);


                    textPaint.setColor(Color.parseColor("#ffffff"));
                    canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseLine, textPaint);

                } else {
                    textPaint.setColor(Color.parseColor("#333333"));
                    canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseLine, textPaint);
                }
            }


        }


    }


    /**
     * 绘制日期，范围内的日期带圆形背景
     */
    public void drawDay(Canvas canvas, Rect rect, DateTime date, int color, int baseLine) {

        // A range date's circle uses the color argument and its number uses rangeTextColor; other
        // dates use solarTextColor. In lunar mode the circle is lifted here and the number is
        // lifted inside drawDayText, both by monthHeight/35.
        if (isShowLunar) {
            if (rangeDateList != null && rangeDateList.contains(date.toLocalDate().toString())) {

                int calendarH = drawHeight;
                float circleCenterY;
                if (rowCount == 5) {
                    circleCenterY = rect.centerY();
                } else {
                    circleCenterY = rect.centerY() + (calendarH / 5 - calendarH / 6) / 2;
                }
                circleCenterY = circleCenterY - getMonthHeight() / 35;

                textPaint.setColor(color);
                canvas.drawCircle(rect.centerX(), circleCenterY, rangeRadius, textPaint);


                drawDayText(canvas, rect, baseLine, rangeTextColor, String.valueOf(date.getDayOfMonth()));
            } else {
                drawDayText(canvas, rect, baseLine, solarTextColor, String.valueOf(date.getDayOfMonth()));
            }
        } else {
            if (rangeDateList != null && rangeDateList.contains(date.toLocalDate().toString())) {
                // Without lunar text the range circle comes from drawCenterCircle, so the color
                // argument has no effect on it.
                drawCenterCircle(canvas, rect);
                drawDayText(canvas, rect, baseLine, rangeTextColor, String.valueOf(date.getDayOfMonth()));
            } else {
                drawDayText(canvas, rect, baseLine, solarTextColor, String.valueOf(date.getDayOfMonth()));
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch goes through gestureDetector. For the down event the result comes from
        // onDown, which returns true, so the gesture keeps coming to this view.
        return gestureDetector.onTouchEvent(event);
    }

    public int getRowNum() {
        // Computed once in the constructor; the same value chooses between the five-row layout and
        // the shifted one.
        return rowCount;
    }

    public int getSelectRowIndex() {
        // Row of the selected day. If selectedDate is not in dates, indexOf gives -1 and -1 / 7
        // is 0 in Java, so row 0 is returned.
        return selectedDate == null ? 0 : dates.indexOf(selectedDate) / 7;
    }
}

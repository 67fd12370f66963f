/*
 * Draws one month of day cells and reports taps to a CalendarClickListener. The constructor fills
 * dates and lunarList from CalendarUtil.getMonthData for the given month and the configured first
 * weekday. onDraw then rebuilds cellRects on every pass and paints each cell, choosing colors by
 * whether the date is in the shown month, is the selected date or is today. Each cell gets its day
 * number (or 今 for today), any dot markers, and a holiday name or lunar text below. The tap
 * handler hit-tests against the cellRects of the last draw, while selection, marker lists, paints
 * and colors come from the CalendarView base.
 */
package com.necer.ncalendar.menstrual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.listener.CalendarClickListener;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import java.util.List;

import org.joda.time.DateTime;

/**
 * One month grid of rowCount rows with 7 cells each. dates, lunarList and cellRects share the
 * index j * 7 + i.
 */
public class MenstrualPeriodMonthView extends CalendarView {
    /**
     * Receives every touch through onTouchEvent; single taps are mapped to cells in onSingleTapUp.
     */
    private GestureDetector gestureDetector;
    /**
     * Lunar entries in the same order as dates, read by index j * 7 + i in drawLunarText.
     */
    private List<Lunar> lunarList;
    private CalendarClickListener listener;
    /**
     * Number of week rows. It sets the row height and chooses between the five-row and six-row
     * vertical offsets.
     */
    private int rowCount;


    public MenstrualPeriodMonthView(Context context,  DateTime calendarDate, CalendarClickListener listener) {
        super(context);
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event keeps the detector receiving the rest of the
                // gesture, because onTouchEvent returns its result. Without it, onSingleTapUp
                // would not fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // cellRects is filled in onDraw, so taps before the first draw match no cell. Cells
                // overlap by 2dp, and the loop stops at the first hit, so a tap in the overlap
                // goes to the left cell.
                for (int i = 0; i < cellRects.size(); i++) {
                    if (cellRects.get(i).contains((int) e.getX(), (int) e.getY())) {

                        DateTime CalendarDate = MenstrualPeriodMonthView.this.dates.get(i);

                        // Leading and trailing cells hold dates from the neighbouring months.
                        // These go to onClickLastMonth or onClickNextMonth, so the calendar can
                        // turn to that month's page before selecting.
                        if (CalendarUtil.isPreviousMonth(CalendarDate, initialDateTime)) {
                            listener.onClickLastMonth(CalendarDate);
                        } else if (CalendarUtil.isNextMonth(CalendarDate, initialDateTime)) {
                            listener.onClickNextMonth(CalendarDate);
                        } else {
                            listener.onClickCurrentMonth(CalendarDate);
                        }

                        break;
                    }
                }

                return true;
            }
        });

        this.initialDateTime = calendarDate;
        CalendarUtil.MonthData info = CalendarUtil.getMonthData(calendarDate, Attrs.firstDayOfWeek);
        this.listener = listener;
        this.lunarList = info.lunars;
        this.dates = info.dates;
        // The grid size follows from the length of the dates list; for example, 35 dates give 5
        // rows and 42 give 6.
        this.rowCount = this.dates.size() / 7;
        this.setBackgroundColor(backgroundColor);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.viewWidth = this.getWidth();
        // The drawing height is monthHeight less 10dp (see getDrawHeight), so the rows do not fill
        // the whole month height.
        this.viewHeight = this.getDrawHeight();
        int textBaseY;
        // Rebuilt on every draw so the hit rectangles match the current size, since the tap
        // handler reads this list.
        this.cellRects.clear();
        for (int j = 0; j < this.rowCount; ++j) {
            for (int i = 0; i < 7; ++i) {

                Rect rect = new Rect();

                // For example, a width of 700 gives 100 px columns: i = 3 spans 300 to 400 plus
                // 2dp on the right. Rows split viewHeight the same way by rowCount, e.g. 600 px
                // over 6 rows gives 100 px each.
                rect.left = this.viewWidth * i / 7;
                rect.top = this.viewHeight * j / this.rowCount;
                rect.right = this.viewWidth * i / 7 + this.viewWidth / 7 + (int) CalendarUtil.dp(this.getContext(), 2f);
                rect.bottom = this.viewHeight * j / this.rowCount + this.viewHeight / this.rowCount;
                this.cellRects.add(rect);

                DateTime todayDate = this.dates.get(j * 7 + i);
                Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
                // Font metrics top and bottom are measured from the baseline, so subtracting their
                // sum from the cell's top plus bottom and halving puts the glyph middle at the
                // cell middle. Six-row months shift the baseline down by half the gap between a
                // fifth and a sixth of viewHeight; for example, 600 px gives (120 − 100) / 2 = 10
                // px.
                if (this.rowCount == 5) {
                    textBaseY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
                } else {
                    textBaseY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2 + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
                }
                // Cells of the shown month; the else branch below draws the neighbouring months'
                // days.
                if (CalendarUtil.isSameMonth(todayDate, this.initialDateTime)) {
                    // The selected cell's circle is drawn first, so the number, the lunar or
                    // holiday text and the markers are painted over it.
                    if (selectedDate != null && todayDate.equals(selectedDate)) {
                        this.drawTodayCircle(canvas, rect, selectCircleColor, (int) CalendarUtil.dp(this.getContext(), 13f), j, i);
                        if (CalendarUtil.isToday(todayDate)) {
                            this.drawCenteredText(canvas, rect, textBaseY, selectTextColor, "今");
                        } else {
                            this.drawCenteredText(canvas, rect, textBaseY, selectTextColor, todayDate.getDayOfMonth() + "");
                        }
                        this.drawHolidayOrLunar(canvas, rect, textBaseY, -1, -1, j, i);
                        this.drawDotMarkers(canvas, rect, todayDate, rangeColor, textBaseY);
                    } else {
                        // Today, when it is not selected, is marked with drawBackgroundCircle
                        // before its markers and label are drawn.
                        if (CalendarUtil.isToday(todayDate)) {
                            this.drawBackgroundCircle(canvas, rect);
                            this.drawDotMarkers(canvas, rect, todayDate, rangeColor, textBaseY);
                            this.drawCenteredText(canvas, rect, textBaseY, selectCircleColor, "今");
                            this.drawHolidayOrLunar(canvas, rect, textBaseY, -1, -1, j, i);
                        } else {
                            this.drawDotMarkers(canvas, rect, todayDate, rangeColor, textBaseY);
                            this.drawCenteredText(canvas, rect, textBaseY, this.solarTextColor, todayDate.getDayOfMonth() + "");
                            this.drawHolidayOrLunar(canvas, rect, textBaseY, -1, -1, j, i);
                        }

                    }

                } else {
                    // Days of neighbouring months use hintColor for the number and for the lunar
                    // or holiday text, and still show dot markers.
                    if (CalendarUtil.isToday(todayDate)) {
                        this.drawDotMarkers(canvas, rect, todayDate, rangeColor, textBaseY);
                        this.drawCenteredText(canvas, rect, textBaseY, hintColor, "今");
                        this.drawHolidayOrLunar(canvas, rect, textBaseY, hintColor, hintColor, j, i);
                    } else {
                        this.drawDotMarkers(canvas, rect, todayDate, rangeColor, textBaseY);
                        this.drawCenteredText(canvas, rect, textBaseY, hintColor, todayDate.getDayOfMonth() + "");
                        this.drawHolidayOrLunar(canvas, rect, textBaseY, hintColor, hintColor, j, i);
                    }

                }
            }

        }
    }



    /**
     * The height comes from the shared Attrs.monthHeight, so every month view has the same height
     * whatever its row count. The vertical offsets in this class divide it by 20, 21, 32 or 35.
     */
    public int getMonthHeight() {
        return Attrs.monthHeight;
    }

    public int getDrawHeight() {
        // For example, a monthHeight of 400 px at density 2 gives 400 − 20 = 380 px of drawing
        // height.
        return (int) (getMonthHeight() - CalendarUtil.dp(getContext(), 10));
    }


    /**
     * Draws the range bar behind consecutive marked dates, then a circle of the given radius on top.
     */
    private void drawRangeBackground(Canvas canvas, Rect rect, int rangeBackgroudColor, int radius, int j, int i) {
        // Six-row months move the centre down by (viewHeight / 5 − viewHeight / 6) / 2, matching
        // the baseline shift in onDraw.
        int centerY;
        if (this.rowCount == 5) {
            centerY = rect.centerY();
        } else {
            centerY = rect.centerY() + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
        }

        if (this.rangeDateList != null) {

            this.textPaint.setColor(this.rangeColor);

            int index = j * 7 + i;
            // index % 7 equals i, so column runs from 0 to 6. Column 0 has no left neighbour and
            // column 6 has no right one, which keeps bars from joining across week rows.
            int column = index % 7;
            if (column >= 0 && column <= 6) {
                DateTime previousDateTime = null;
                DateTime currentDateTime = null;
                DateTime nextCalendarDate = null;

                if (column != 0) {
                    previousDateTime = this.dates.get(index - 1);
                }

                currentDateTime = this.dates.get(index);
                if (column != 6) {
                    nextCalendarDate = this.dates.get(index + 1);
                }


                // Dates are matched as yyyy-MM-dd strings from LocalDate.toString(). The shape
                // depends on which neighbours are also marked. Both sides give a full-width band,
                // the left only gives a circle plus a band over the left half, the right only
                // gives a circle plus a band over the right half, and neither gives a lone circle.
                // rangeRadius is the band's half-height.
                if (this.rangeDateList.contains(currentDateTime.toLocalDate().toString())) {
                    if (previousDateTime != null && this.rangeDateList.contains(previousDateTime.toLocalDate().toString())) {
                        if (nextCalendarDate != null && this.rangeDateList.contains(nextCalendarDate.toLocalDate().toString())) {
                            canvas.drawRect(rect.left, centerY - this.rangeRadius, rect.right, centerY + this.rangeRadius, this.textPaint);
                        } else {
                            canvas.drawCircle(rect.centerX(), centerY, this.rangeRadius, this.textPaint);
                            canvas.drawRect(rect.left, centerY - this.rangeRadius, rect.centerX(), centerY + this.rangeRadius, this.textPaint);
                        }
                    } else if (nextCalendarDate != null && this.rangeDateList.contains(nextCalendarDate.toLocalDate().toString())) {
                        canvas.drawCircle(rect.centerX(), centerY, this.rangeRadius, this.textPaint);
                        canvas.drawRect(rect.centerX(), centerY - this.rangeRadius, rect.right, centerY + this.rangeRadius, this.textPaint);
                    } else {
                        canvas.drawCircle(rect.centerX(), centerY, this.rangeRadius, this.textPaint);

                    }
                }

            }


        }

        // The circle of the given radius is drawn last, in selectCircleColor, whether or not
        // rangeDateList is set.
        this.textPaint.setColor(this.selectCircleColor);
        canvas.drawCircle(rect.centerX(), centerY, radius, this.textPaint);
    }

    /**
     * todayColor and todayRadius are used only when lunar text is shown. The circle is then lifted
     * by monthHeight / 35 (e.g. 350 px gives 10 px), matching the lift of the number in
     * drawCenteredText. Otherwise drawDefaultCircle draws a 13dp circle in selectCircleColor.
     */
    private void drawTodayCircle(Canvas canvas, Rect rect, int todayColor, int todayRadius, int j, int i) {
        int centerY;
        if (this.isShowLunar) {
            if (this.rowCount == 5) {
                centerY = rect.centerY();
            } else {
                centerY = rect.centerY() + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
            }

            int dy = -this.getMonthHeight() / 35;
            centerY += dy;
            this.textPaint.setColor(todayColor);
            canvas.drawCircle(rect.centerX(), centerY, todayRadius, this.textPaint);
        } else {
            this.drawDefaultCircle(canvas, rect);
        }
    }

    /**
     * Centred where the unlifted day number sits, for months drawn without lunar text.
     */
    private void drawDefaultCircle(Canvas canvas, Rect rect) {
        int centerY;
        if (this.rowCount == 5) {
            centerY = rect.centerY();
        } else {
            centerY = rect.centerY() + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
        }

        this.textPaint.setColor(this.selectCircleColor);
        canvas.drawCircle(rect.centerX(), centerY, (int) CalendarUtil.dp(this.getContext(), 13f), this.textPaint);
    }

    /**
     * Paints with backgroundPaint rather than textPaint, so textPaint's color is left as it was.
     * Both branches use a 13dp radius, and only the lunar branch lifts the centre by monthHeight /
     * 35.
     */
    private void drawBackgroundCircle(Canvas canvas, Rect rect) {
        int centerY;
        if (this.isShowLunar) {
            if (this.rowCount == 5) {
                centerY = rect.centerY();
            } else {
                centerY = rect.centerY() + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
            }

            int dy = -this.getMonthHeight() / 35;
            centerY += dy;
            this.backgroundPaint.setColor(this.selectCircleColor);
            canvas.drawCircle(rect.centerX(), centerY, (int) CalendarUtil.dp(this.getContext(), 13f), this.backgroundPaint);
        } else {
            if (this.rowCount == 5) {
                centerY = rect.centerY();
            } else {
                centerY = rect.centerY() + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
            }

            this.backgroundPaint.setColor(this.selectCircleColor);
            canvas.drawCircle(rect.centerX(), centerY, (int) CalendarUtil.dp(this.getContext(), 13f), this.backgroundPaint);
        }
    }

    /**
     * With lunar text shown, the number is lifted by monthHeight / 35 to make room for the second
     * line below it. The x coordinate is the cell centre in both cases.
     */
    private void drawCenteredText(Canvas canvas, Rect rect, int textBaseY, int color, String text) {
        if (this.isShowLunar) {
            int dy = -this.getMonthHeight() / 35;
            this.textPaint.setColor(color);
            canvas.drawText(text, rect.centerX(), textBaseY + dy, this.textPaint);
        } else {
            this.textPaint.setColor(color);
            canvas.drawText(text, rect.centerX(), textBaseY, this.textPaint);
        }

    }

    /**
     * A holiday name takes the place of the lunar text for dates keyed in holidayMap by
     * yyyy-MM-dd. drawHolidayName receives lunarColor as its color.
     */
    private void drawHolidayOrLunar(Canvas canvas, Rect rect, int textBaseY, int lunarColor, int holidayColor, int j, int i) {
        if (this.holidayMap != null) {
            String key = this.dates.get(j * 7 + i).toLocalDate().toString();
            if (this.holidayMap.containsKey(key)) {
                this.drawHolidayName(canvas, rect, textBaseY, lunarColor, this.dates.get(j * 7 + i));
            } else {
                this.drawLunarText(canvas, rect, textBaseY, lunarColor, j, i);
            }
        } else {
            this.drawLunarText(canvas, rect, textBaseY, lunarColor, j, i);
        }
    }

    /**
     * The name sits monthHeight / 32 below the day baseline in both branches; for example, 320 px
     * gives 10 px. lunarPaint is set to holidayColor for the selected date and for types "1" and
     * "2". For any other type, lunarPaint keeps the color it last had.
     */
    private void drawHolidayName(Canvas canvas, Rect rect, int textBaseY, int holidayColor, DateTime currentDateTime) {
        if (this.isShowLunar) {
            int dy = this.getMonthHeight() / 32;
            textBaseY += dy;
        } else {

            int dy = this.getMonthHeight() / 32;
            textBaseY += dy;
        }

        if (textBaseY != 0) {
            HolidayBean holidayBean = this.holidayMap.get(currentDateTime.toLocalDate().toString());
            if (this.selectedDate != null && currentDateTime.equals(this.selectedDate)) {
                this.lunarPaint.setColor(holidayColor);
            } else {
                if ("1".equals(holidayBean.getType())) {
                    this.lunarPaint.setColor(holidayColor);
                } else if ("2".equals(holidayBean.getType())) {
                    this.lunarPaint.setColor(holidayColor);
                }
            }

            canvas.drawText(holidayBean.getHolidayName(), rect.centerX(), textBaseY, this.lunarPaint);
        }
    }

    /**
     * Nothing is drawn unless isShowLunar is set. The text comes from the lunarList entry at the
     * cell's index and is placed monthHeight / 32 below the day baseline.
     */
    private void drawLunarText(Canvas canvas, Rect rect, int textBaseY, int lunarColor, int j, int i) {
        if (this.isShowLunar) {
            int dy = this.getMonthHeight() / 32;
            textBaseY += dy;
            if (textBaseY != 0) {
                this.lunarPaint.setColor(lunarColor);
                canvas.drawText(this.lunarList.get(j * 7 + i).getLunarDayShow(), rect.centerX(), textBaseY, this.lunarPaint);
            }
        }

    }

    /**
     * The label goes in the cell's upper right: a quarter of the width right of centre and
     * monthHeight / 20 above the baseline. For example, a 100 px cell with a 400 px monthHeight
     * puts it at centre + 25 and baseline − 20. restDayList is checked first, so a date in both
     * lists gets the rest label.
     */
    private void drawRestWorkLabel(Canvas canvas, Rect rect, DateTime calendarDate, int textBaseY) {
        if (this.isShowHolidayHint) {
            if (this.restDayList.contains(calendarDate.toLocalDate().toString())) {
                this.lunarPaint.setColor(this.restTextColor);
                canvas.drawText("休", rect.centerX() + rect.width() / 4, textBaseY - this.getMonthHeight() / 20, this.lunarPaint);
            } else if (this.workDayList.contains(calendarDate.toLocalDate().toString())) {
                this.lunarPaint.setColor(this.workTextColor);
                canvas.drawText("班", rect.centerX() + rect.width() / 4, textBaseY - this.getMonthHeight() / 20, this.lunarPaint);
            }
        }

    }


    /**
     * All five marker lists share one position and a 2.5dp radius. Where a date is in several
     * lists, the later list's color covers the earlier: fourthPointList over third, second, first
     * and rangeDateList. The dot sits monthHeight / 20 below the baseline with lunar text and
     * monthHeight / 21 without; for example, 420 px gives 21 px or 20 px.
     */
    public void drawDotMarkers(Canvas canvas, Rect rect, DateTime todayDate, int color, int textBaseY) {
        if (this.isShowLunar) {
            if (this.rangeDateList != null && this.rangeDateList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.rangeColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 20, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        } else {
            if (this.rangeDateList != null && this.rangeDateList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.rangeColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 21, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        }

        if (this.isShowLunar) {
            if (this.firstPointList != null && this.firstPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.firstPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 20, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        } else {
            if (this.firstPointList != null && this.firstPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.firstPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 21, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        }
        if (this.isShowLunar) {
            if (this.secondPointList != null && this.secondPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.secondPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 20, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        } else {
            if (this.secondPointList != null && this.secondPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.secondPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 21, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);

            }
        }
        if (this.isShowLunar) {
            if (this.thirdPointList != null && this.thirdPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.thirdPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 20, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        } else {
            if (this.thirdPointList != null && this.thirdPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.thirdPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 21, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        }
        if (this.isShowLunar) {
            if (this.fourthPointList != null && this.fourthPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.fourthPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 20, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        } else {
            if (this.fourthPointList != null && this.fourthPointList.contains(todayDate.toLocalDate().toString())) {
                this.textPaint.setColor(this.fourthPointColor);
                canvas.drawCircle(rect.centerX(), textBaseY + Attrs.monthHeight / 21, (int) CalendarUtil.dp(this.getContext(), 2.5f), this.textPaint);
            }
        }
    }


    /**
     * Joins consecutive marked dates of one week row into a continuous bar.
     */
    public void drawRangeBar(Canvas canvas, Rect rect, int rangeBackgroudColor, int j, int i) {
        // Draws the same band and circle shapes as drawRangeBackground, but in rangeBackgroudColor
        // and without a selection circle on top. Nothing is drawn when rangeDateList is null.
        if (this.rangeDateList != null) {
            this.textPaint.setColor(rangeBackgroudColor);
            int centerY;
            if (this.rowCount == 5) {
                centerY = rect.centerY();
            } else {
                centerY = rect.centerY() + (this.viewHeight / 5 - this.viewHeight / 6) / 2;
            }


            int index = j * 7 + i;
            int column = index % 7;
            if (column >= 0 && column <= 6) {
                DateTime previousDateTime = null;
                DateTime currentDateTime = null;
                DateTime nextCalendarDate = null;

                if (column != 0) {
                    previousDateTime = this.dates.get(index - 1);
                }

                currentDateTime = this.dates.get(index);
                if (column != 6) {
                    nextCalendarDate = this.dates.get(index + 1);
                }


                if (this.rangeDateList.contains(currentDateTime.toLocalDate().toString())) {
                    if (previousDateTime != null && this.rangeDateList.contains(previousDateTime.toLocalDate().toString())) {
                        if (nextCalendarDate != null && this.rangeDateList.contains(nextCalendarDate.toLocalDate().toString())) {
                            canvas.drawRect(rect.left, centerY - this.rangeRadius, rect.right, centerY + this.rangeRadius, this.textPaint);
                        } else {
                            canvas.drawCircle(rect.centerX(), centerY, this.rangeRadius, this.textPaint);
                            canvas.drawRect(rect.left, centerY - this.rangeRadius, rect.centerX(), centerY + this.rangeRadius, this.textPaint);
                        }
                    } else if (nextCalendarDate != null && this.rangeDateList.contains(nextCalendarDate.toLocalDate().toString())) {
                        canvas.drawCircle(rect.centerX(), centerY, this.rangeRadius, this.textPaint);
                        canvas.drawRect(rect.centerX(), centerY - this.rangeRadius, rect.right, centerY + this.rangeRadius, this.textPaint);
                    } else {
                        canvas.drawCircle(rect.centerX(), centerY, this.rangeRadius, this.textPaint);
                    }

                }

            }


        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is handed to the gesture detector and its result is returned as this view's;
        // taps are resolved in onSingleTapUp above.
        return this.gestureDetector.onTouchEvent(event);
    }

    public int getRowNum() {
        return this.rowCount;
    }

    /**
     * Gives the row of the selected date; for example, index 15 gives row 2. If selectedDate is
     * not in dates, indexOf returns −1 and −1 / 7 truncates to 0, so row 0 is reported, as with no
     * selection.
     */
    public int getSelectRowIndex() {
        return this.selectedDate == null ? 0 : this.dates.indexOf(this.selectedDate) / 7;
    }




}

/*
 * Draws one week as a row of seven tappable day cells and reports taps to a listener. The
 * constructor fills dates and lunarList as parallel lists from CalendarUtil.getWeekData. onDraw
 * rebuilds one rect per day in cellRects and paints each cell as selected, today or normal. It
 * adds a holiday name or lunar text below the number and a badge where restdayMap has an entry.
 * Taps go through a GestureDetector that matches the touched rect to the date at the same index.
 * All drawing helpers share textPaint and set its colour before each use, so call order decides
 * nothing about colour.
 */
package com.necer.ncalendar.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.necer.ncalendar.listener.OnWeekViewClickListener;
import com.necer.ncalendar.model.Lunar;
import com.necer.ncalendar.model.festival.HolidayBean;
import com.necer.ncalendar.model.festival.RestdayBean;
import com.necer.ncalendar.utils.Attrs;
import com.necer.ncalendar.utils.CalendarUtil;
import com.necer.ncalendar.view.CalendarView;

import java.util.List;

import org.joda.time.DateTime;

public class CustomWeekView extends CalendarView{

    /**
     * Both flags start true, and no code in this class changes them.
     */
    private boolean showLunar = true;
    private boolean showRestdayMark = true;

    /**
     * Indexed alongside dates: lunarList.get(i) holds the lunar data for dates.get(i).
     */
    private List<Lunar> lunarList;
    private OnWeekViewClickListener dateClickListener;
    /**
     * Kept apart from textPaint so the 7sp centred size used for badge characters does not alter
     * the text size of the day numbers.
     */
    private Paint markPaint;

    public CustomWeekView(Context context, DateTime firstCalendar, final OnWeekViewClickListener dateClickListener) {
        super(context);
        this.initialDateTime = firstCalendar;
        
        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setTextSize(CalendarUtil.sp(context, 7));
        markPaint.setTextAlign(Paint.Align.CENTER);
        
        // onDraw reads dates.get(0) through dates.get(6), so the week data must hold at least
        // seven entries.
        CalendarUtil.MonthData weekData = CalendarUtil.getWeekData(firstCalendar, Attrs.firstDayOfWeek);
        this.dates = weekData.dates;
        this.lunarList = weekData.lunars;
        this.dateClickListener = dateClickListener;
    }

    /**
     * Field initializers run after super(context) returns, so getContext() already yields the
     * view's context here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // cellRects is filled by onDraw in the same order as dates, so a rect's index is its
            // day's index. Before the first draw, cellRects is empty and taps are ignored.
            for (int i = 0; i < cellRects.size(); i++) {
                Rect rect = cellRects.get(i);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    DateTime calendar = dates.get(i);
                    dateClickListener.onDateClick(calendar);
                    // Adjacent rects overlap by 2dp (see onDraw), so stopping at the first hit
                    // hands a tap in the overlap to the left cell.
                    break;


                }
            }
            return true;
        }
    });


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are re-read on every draw, so a resized view lays out correctly. viewHeight leaves
        // 2dp unused at the bottom.
        viewWidth = getWidth();
        viewHeight = (int) (getHeight() - CalendarUtil.dp(getContext(), 2));
        cellRects.clear();
        for (int i = 0; i < 7; i++) {
            Rect rect = new Rect();
            // Cell i runs from i/7 of the width to one seventh further plus 2dp. For example, a
            // width of 700 and i=2 give left 200 and right 300 + 2dp. Integer division truncates
            // both edges.
            rect.left = viewWidth * i / 7;
            rect.top = 0;
            rect.right = viewWidth * (i) / 7 + viewWidth / 7 + (int) CalendarUtil.dp(getContext(), 2);
            rect.bottom = viewHeight;
            cellRects.add(rect);
            DateTime calendar = dates.get(i);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centres the text's glyph box vertically in the rect. For example, top 0, bottom 100,
            // font top -30 and font bottom 8 give (100 + 0 - 8 + 30) / 2 = 61.
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            // Selection is checked before today, so a selected today gets the filled circle with
            // white "今" instead of the ring.
            if (this.selectedDate != null && calendar.equals(this.selectedDate)) {
                // Selected day
                drawSolidCircle(canvas, rect, Color.parseColor("#3599ff"), (int) CalendarUtil.dp(getContext(), 13));
                if (CalendarUtil.isToday(this.selectedDate)) {
                    drawCenteredText(canvas, rect, baseline, Color.WHITE, "今");
                } else {
                    drawCenteredText(canvas, rect, baseline, Color.WHITE, calendar.getDayOfMonth() + "");
                }
                drawBottomLabel(canvas, rect, baseline, Color.parseColor("#3599ff"), Color.parseColor("#3599ff"), i);
                drawRestdayMark(canvas, rect, Color.parseColor("#3599ff"), Color.parseColor("#f94a4f"), calendar, baseline);
                
            } else if (CalendarUtil.isToday(calendar)) {
                // Today
                drawTodayBadge(canvas, rect);
                drawCenteredText(canvas, rect, baseline, Color.parseColor("#3599ff"), "今");
                drawBottomLabel(canvas, rect, baseline, Color.parseColor("#bababa"), Color.parseColor("#f94a4f"), i);
                drawRestdayMark(canvas, rect, Color.parseColor("#3599ff"), Color.parseColor("#f94a4f"), calendar, baseline);
                
            } else {
                // Normal day
                drawCenteredText(canvas, rect, baseline, Color.parseColor("#46494c"), calendar.getDayOfMonth() + "");
                drawBottomLabel(canvas, rect, baseline, Color.parseColor("#bababa"), Color.parseColor("#f94a4f"), i);
                drawRestdayMark(canvas, rect, Color.parseColor("#3599ff"), Color.parseColor("#f94a4f"), calendar, baseline);
            }
        }
    }

    private void drawSolidCircle(Canvas canvas, Rect rect, int color, int radius) {
        // The circle is raised by monthHeight/35, the same lift drawCenteredText applies to the
        // text, so number and circle stay aligned.
        int cy = viewHeight / 2 - Attrs.monthHeight / 35;
        textPaint.setColor(color);
        canvas.drawCircle(rect.centerX(), cy, radius, textPaint);
    }

    // Blue ring around today's date
    private void drawTodayBadge(Canvas canvas, Rect rect) {
        int cy = viewHeight / 2 - Attrs.monthHeight / 35;
        textPaint.setColor(Color.parseColor("#3599ff"));
        canvas.drawCircle(rect.centerX(), cy, (int) CalendarUtil.dp(getContext(), 13), textPaint);

        // The white circle is 1dp smaller and paints over the blue one, leaving only a 1dp blue
        // edge visible.
        textPaint.setColor(Color.WHITE);
        canvas.drawCircle(rect.centerX(), cy, (int) CalendarUtil.dp(getContext(), 12), textPaint);
    }

    private void drawCenteredText(Canvas canvas, Rect rect, int baseline, int color, String text) {
        textPaint.setColor(color);
        canvas.drawText(text, rect.centerX(), baseline - Attrs.monthHeight / 35, textPaint);
    }

    private void drawBottomLabel(Canvas canvas, Rect rect, int baseline, int lunarColor, int holidayColor, int i) {
        // A holiday name takes priority over lunar text and is drawn even when showLunar is false.
        // Without a holidayMap, only lunar text can appear.
        if (holidayMap != null) {
            DateTime calendar = dates.get(i);
            // Keys are calendar.toLocalDate().toString(), Joda's yyyy-MM-dd form; restdayMap is
            // looked up with the same form.
            if (holidayMap.containsKey(calendar.toLocalDate().toString())) {
                drawHolidayName(canvas, rect, baseline, holidayColor, calendar);
            } else if (showLunar) {
                drawLunarText(canvas, rect, baseline, lunarColor, i);
            }
        } else {
            if (showLunar) {
                drawLunarText(canvas, rect, baseline, lunarColor, i);
            }
        }
    }

    private void drawLunarText(Canvas canvas, Rect rect, int baseline, int color, int i) {
        // Lunar text sits monthHeight/25 below the baseline, slightly lower than a holiday name at
        // monthHeight/30. For example, a monthHeight of 300 gives 12 versus 10 pixels.
        int drawY = baseline + Attrs.monthHeight / 25;
        if (drawY == 0) return;
        lunarPaint.setColor(color);
        // Index i is the cell index, which matches the parallel lists dates and lunarList.
        Lunar lunar = lunarList.get(i);
        String lunarDayShow = lunar.getLunarDayShow();
        Log.e("Calenadar", "lunar : " + lunarDayShow + " drawY : " + drawY);
        canvas.drawText(lunarDayShow, rect.centerX(), drawY, lunarPaint);
    }

    private void drawHolidayName(Canvas canvas, Rect rect, int baseline, int color, DateTime calendar) {
        int drawY = baseline + Attrs.monthHeight / 30;
        if (drawY == 0) return;
        lunarPaint.setColor(color);
        // The caller has already checked containsKey for this key, so the bean is present when
        // reached from drawBottomLabel.
        HolidayBean holidayBean = holidayMap.get(calendar.toLocalDate().toString());
        Log.e("Calenadar", "holidayName : " + holidayBean.getHolidayName() + " drawY : " + drawY);
        canvas.drawText(holidayBean.getHolidayName(), rect.centerX(), drawY, lunarPaint);
    }
    
    private void drawRestdayMark(Canvas canvas, Rect rect, int restdayMarkColor, int workdayMarkColor, DateTime targetDay,int baseline){
        if (showRestdayMark) {
            String key = targetDay.toLocalDate().toString();
            if (restdayMap != null && restdayMap.containsKey(key)) {
                RestdayBean restdayBean = restdayMap.get(key);
                // Only types "0" and "1" draw a badge; any other type value leaves the cell
                // without one.
                if ("0".equals(restdayBean.getType())) {
                    textPaint.setColor(restdayMarkColor);
                    // The badge circle is centred a quarter of the cell width right of centre and
                    // monthHeight/15 above the baseline, with a 6dp radius. It is painted before
                    // the white character drawn over it.
                    canvas.drawCircle(rect.centerX() + (rect.width()) / 4, baseline - Attrs.monthHeight / 15, (int) CalendarUtil.dp(getContext(), 6), textPaint);
                    markPaint.setColor(Color.WHITE);
                    Rect textBounds = new Rect();
                    markPaint.getTextBounds("休",0,1,textBounds);
                    // Lowering the baseline by textBounds.height()/2.5 moves the glyph, which
                    // would otherwise sit above the circle's centre line, down onto the circle.
                    canvas.drawText("休", rect.centerX() + (rect.width()) / 4, baseline - Attrs.monthHeight / 15 + textBounds.height() / 2.5f, markPaint);
                } else if ("1".equals(restdayBean.getType())) {
                    textPaint.setColor(workdayMarkColor);
                    canvas.drawCircle(rect.centerX() + (rect.width()) / 4, baseline - Attrs.monthHeight / 15, (int) CalendarUtil.dp(getContext(), 6), textPaint);
                    markPaint.setColor(Color.WHITE);
                    Rect textBounds = new Rect();
                    markPaint.getTextBounds("班",0,1,textBounds);
                    canvas.drawText("班", rect.centerX() + (rect.width()) / 4, baseline - Attrs.monthHeight / 15 + textBounds.height() / 2.5f, markPaint);
                }
            }
        }
    }

    /**
     * For a day listed in pointList, paints a filled circle of markRadius at the cell centre, then
     * the day number in markTextColor on top. dy is the baseline chosen by the caller.
     */
    public void drawMarkedDay(Canvas canvas, Rect rect, DateTime calendar, int dy) {
        // pointList uses the same key form as holidayMap and restdayMap: the string of
        // calendar.toLocalDate().
        if (pointList != null && pointList.contains(calendar.toLocalDate().toString())) {
            textPaint.setColor(markColor);
            canvas.drawCircle(rect.centerX(), rect.centerY(), markRadius, textPaint);
            textPaint.setColor(markTextColor);
            canvas.drawText(calendar.getDayOfMonth() + "", rect.centerX(), dy, textPaint);
        }
    }

    public void drawSelectedRange(Canvas canvas, Rect rect, int markColor, int i) {
        if (pointList != null) {
            // Joins the marks of neighbouring marked days into a continuous band
            textPaint.setColor(markColor);
            // This uses the plain mid-height, without the monthHeight/35 lift that drawSolidCircle
            // applies.
            int cy = viewHeight / 2;
            if (i >= 0 && i <= 6) {
                // At the week's ends, the missing neighbour counts as unmarked, so a band never
                // reaches past the first or last cell.
                DateTime front = (i == 0) ? null : dates.get(i - 1);
                DateTime currentCalendar = dates.get(i);
                DateTime nextCalendar = (i == 6) ? null : dates.get(i + 1);

                if (pointList.contains(currentCalendar.toLocalDate().toString())) {
                    if (front != null && pointList.contains(front.toLocalDate().toString())) {
                        if (nextCalendar != null && pointList.contains(nextCalendar.toLocalDate().toString())) {
                            // Both neighbours are marked, so a full-width bar joins the left and
                            // right cells.
                            canvas.drawRect(rect.left, cy - markRadius, rect.right, cy + markRadius, textPaint);
                        } else {
                            // Only the previous day is marked: a circle plus a bar over the left
                            // half closes the band at this cell.
                            canvas.drawCircle(rect.centerX(), cy, markRadius, textPaint);
                            canvas.drawRect(rect.left, cy - markRadius, rect.centerX(), cy + markRadius, textPaint);
                        }
                    } else {
                        if (nextCalendar != null && pointList.contains(nextCalendar.toLocalDate().toString())) {
                            // Only the next day is marked: a circle plus a bar over the right half
                            // starts the band here.
                            canvas.drawCircle(rect.centerX(), cy, markRadius, textPaint);
                            canvas.drawRect(rect.centerX(), cy - markRadius, rect.right, cy + markRadius, textPaint);
                        } else {
                            canvas.drawCircle(rect.centerX(), cy, markRadius, textPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is passed to the detector, and the view returns its result.
        return gestureDetector.onTouchEvent(event);
    }


    /**
     * Joda's DateTime.equals compares both the instant and the chronology, so the same day at
     * another time or in another zone does not match.
     */
    public boolean containsDate(DateTime date) {
        return dates.contains(date);
    }

}

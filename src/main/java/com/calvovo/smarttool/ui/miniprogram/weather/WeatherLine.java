/*
 * Custom view that draws two temperature curves: daily highs in the top half and lows in the
 * bottom half. Each curve is gray line segments joining round dots, with a degree label at every
 * point. The view's width is pointCount columns of one fifth of the screen width, so each dot sits
 * at the center of a column that matches WeatherActivity's day cells. Until setData is called,
 * built-in default lists of 15 highs and 15 lows are drawn. setData replaces them, sets the column
 * count from the highs and sets the highlighted index, then requests layout and a redraw.
 */
package com.calvovo.smarttool.ui.miniprogram.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.calvovo.smarttool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeatherLine extends View {
    private int grayColor = Color.parseColor("#DDDDDD");
    private int textColor = Color.parseColor("#666666");
    private int highlightColor = Color.parseColor("#3599FF");
    private int textSize = getResources().getDimensionPixelSize(R.dimen.t_13);
    /**
     * Columns per screen width; must match the divisor WeatherActivity uses for its cells.
     */
    private int columnDivisor = 5;
    /**
     * Number of columns; it sets the measured width in onMeasure and the column width in onDraw.
     */
    private int pointCount = 15;
    private int pointSize = getResources().getDimensionPixelSize(R.dimen.w_10);
    private int lineWidth = 2;
    private int screenWidth = 0;
    /**
     * Index of the dot drawn in highlightColor; before setData, 2 picks the third default point.
     */
    private int selectedIndex = 2;
    List<Integer> highTemps;
    List<Integer> lowTemps;

    Integer[] defaultHighs= new Integer[]{20,23,24,18,23,23,22,21,23,22,20,19,18,20,22};

    Integer[] defaultLows= new Integer[]{19,20,23,16,22,20,19,17,19,20,19,17,15,19,21};


    public WeatherLine(Context context) {
        super(context);
        init(context);
    }

    public WeatherLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        highTemps=Arrays.asList(defaultHighs);
        lowTemps=Arrays.asList(defaultLows);
    }

    private int textHeight(Paint textPaint) {
        return (int) textPaint.getFontSpacing();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Paint pointPaint = new Paint();
        pointPaint.setColor(grayColor);
        pointPaint.setStrokeWidth(pointSize);
        pointPaint.setTextSize(textSize);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        // Each curve gets half the height minus the dot size and one label row; e.g. height 400,
        // pointSize 10 and font spacing 30 give (400-20)/2-30 = 160 px.
        int lineHeight = (getHeight() - pointSize * 2) / 2 - textHeight(pointPaint); // 高度
        // getWidth() equals screen width / 5 × pointCount from onMeasure, so itemWidth is one
        // fifth of the screen, and offsetWidth centers each dot in its column.
        int itemWidth = getWidth() / pointCount;
        int offsetWidth = itemWidth / 2;
        ArrayList<Point> points = new ArrayList<>(highTemps.size());
        ArrayList<Point> pointsLow = new ArrayList<>(lowTemps.size());
        int maxHigh = Collections.max(highTemps);
        // Pixels per degree by integer division, with the highest temperature at the top;
        // Math.max(1, ...) avoids dividing by zero when all highs are equal. E.g. lineHeight 160
        // and highs from 18 to 24 give 160/6 = 26 px, so 18° sits 156 px below 24°. The list must
        // be non-empty, or Collections.max throws.
        int perHeight = lineHeight / Math.max(1, maxHigh - Collections.min(highTemps));

        // Leaves room above the top curve for the high labels.
        int offsetHeight = pointSize / 2 + textHeight(pointPaint);
        for (int i = 0; i < highTemps.size(); i++) {
            points.add(new Point(offsetWidth + i * itemWidth, offsetHeight + perHeight * (maxHigh - highTemps.get(i))));
        }
        drawCurve(points, canvas, pointPaint);
        // High labels sit pointSize above each dot.
        drawLabels(canvas, pointPaint, textPaint, points, highTemps, -pointSize);
        int maxLow = Collections.max(lowTemps);
        int perHeightLow = lineHeight / Math.max(1, maxLow - Collections.min(lowTemps));
        // The low curve starts at the vertical middle and is scaled independently of the highs.
        int offsetHeightLow = pointSize / 2 + getMeasuredHeight() / 2;
        for (int i = 0; i < lowTemps.size(); i++) {
            pointsLow.add(new Point(offsetWidth + i * itemWidth, offsetHeightLow + perHeightLow * (maxLow - lowTemps.get(i))));
        }
        drawCurve(pointsLow, canvas, pointPaint);
        // Low labels sit below each dot, lower by one text height plus half a dot.
        drawLabels(canvas, pointPaint, textPaint, pointsLow, lowTemps, textHeight(textPaint) + pointSize / 2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width is forced to one fifth of the screen per point, whatever the parent's width
        // spec; e.g. a 1080 px screen and 15 points give 3240 px.
        int width = (screenWidth / columnDivisor) * pointCount;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Text is measured with the second parameter and drawn with the third. onDraw passes the point
     * paint first, so labels are centered using its equal text size and drawn in textColor.
     */
    private void drawLabels(Canvas canvas, Paint textPaint, Paint pointPaint, ArrayList<Point> points, List<Integer> temps, int offset) {
        for (int i = 0; i < temps.size(); i++) {
            String text = String.valueOf(temps.get(i)) + "°";
            canvas.drawText(text, points.get(i).x - textPaint.measureText(text) / 2, points.get(i).y + offset, pointPaint);
        }
    }

    /**
     * Draws thin segments first and then the dots on top, so the lines do not cover them. The
     * paint is left at the dot stroke width and the last dot's color.
     */
    private void drawCurve(ArrayList<Point> points, Canvas canvas, Paint pointPaint) {

        Point lastPoint = null;
        pointPaint.setColor(grayColor);
        pointPaint.setStrokeWidth(lineWidth);
        for (Point item : points) {
            if (lastPoint != null) {
                canvas.drawLine(lastPoint.x, lastPoint.y, item.x, item.y, pointPaint);
            }
            lastPoint = item;
        }
        pointPaint.setStrokeWidth(pointSize);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (selectedIndex == i) {
                pointPaint.setColor(highlightColor);
            } else {
                pointPaint.setColor(grayColor);
            }
            canvas.drawPoint(point.x, point.y, pointPaint);
        }


    }

    /**
     * highs decides the column count; both lists are expected to be non-empty and the same length.
     * requestLayout is needed because the measured width depends on pointCount.
     */
    public void setData(ArrayList<Integer> highs,ArrayList<Integer> lows, int selectedIndex) {
        this.pointCount = highs.size();
        this.highTemps =highs;
        this.selectedIndex = selectedIndex;
        this.lowTemps=lows;
        requestLayout();
        invalidate();
    }
}

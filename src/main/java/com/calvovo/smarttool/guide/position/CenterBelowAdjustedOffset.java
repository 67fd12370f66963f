/*
 * Places a highlight tip below the target view and sideways from the screen centre, with offsets
 * fixed at construction. The highlight library passes the target's rectangle to getPosition, which
 * fills MarginInfo.
 */
package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;
import android.view.Display;

public class CenterBelowAdjustedOffset extends zhy.com.highlight.position.OnBaseCallback {
    private Display display;
    private float verticalOffset;
    private float horizontalOffset;
    private float widthTrim;

    /**
     * @param display
     * @param verticalOffset   //控件Y轴向下的偏移量
     * @param horizontalOffset //控件的微调偏移量
     * @param widthTrim        //目标控件的宽度减去调整的偏移量
     */
    public CenterBelowAdjustedOffset(Display display, float verticalOffset, float horizontalOffset, float widthTrim) {
        this.display = display;
        this.verticalOffset = verticalOffset;
        this.horizontalOffset = horizontalOffset;
        this.widthTrim = widthTrim;
    }

    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.HighLight.MarginInfo info) {
        // The target's bottom plus verticalOffset: top 100, height 40 and offset 10 give 150.
        info.topMargin = rectF.top + rectF.height() + verticalOffset;
        // On a 1080-wide display with a 200-wide target and offsets 10 and 30: 540 + 100 + 10 − 30
        // = 620. getWidth()/2 is integer division.
        info.leftMargin = display.getWidth() / 2 + rectF.width() / 2 + horizontalOffset - widthTrim;

    }
}

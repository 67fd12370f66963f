/*
 * Places a highlight tip below the target, starting right of the screen centre by half the
 * target's width.
 */
package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;
import android.view.Display;

public class CenterBelowOffset extends zhy.com.highlight.position.OnBaseCallback {
    private Display display;
    private float verticalOffset;

    public CenterBelowOffset(Display display, float verticalOffset) {
        this.display = display;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.HighLight.MarginInfo info) {
        info.topMargin = rectF.top + rectF.height() + verticalOffset;
        // On a 1080-wide display with a 200-wide target: 540 + 100 = 640.
        info.leftMargin = display.getWidth() / 2 + rectF.width() / 2;
    }
}

/*
 * Sets a highlight tip's bottom margin from the target height and the screen height, and its left
 * edge from the target's left.
 */
package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;
import android.view.Display;

public class LeftAlignedOffset extends zhy.com.highlight.position.OnBaseCallback {
    private Display display;
    private float horizontalInset;

    private float horizontalOffset;
    private float verticalPadding;

    /**
     * @param display
     * @param horizontalInset  控件X轴向往左的偏移量
     * @param horizontalOffset 控件X轴向右的偏移量
     * @param verticalPadding  控件Y轴向下的偏移量
     */
    public LeftAlignedOffset(Display display, float horizontalInset, float horizontalOffset, float verticalPadding) {
        this.display = display;
        this.horizontalInset = horizontalInset;
        this.horizontalOffset = horizontalOffset;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.HighLight.MarginInfo info) {
        // Target 40 high, screen 1920, padding 20: 40 + 1920 + 20 = 1980.
        info.bottomMargin = rectF.height() + screenHeight + verticalPadding;
        // Left 50, horizontalOffset 30, horizontalInset 10: 50 + 30 − 10 = 70.
        info.leftMargin = rectF.left + horizontalOffset - horizontalInset;
    }
}

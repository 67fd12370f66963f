/*
 * Sets a highlight tip's right margin from the target width and the screen width, and its top from
 * the target's top.
 */
package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;

public class ExpandedWidthOffset extends zhy.com.highlight.position.OnBaseCallback {
    private float verticalOffset;
    private float horizontalSpacing;

    public ExpandedWidthOffset(float verticalOffset, float horizontalSpacing) {
        this.verticalOffset = verticalOffset;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.HighLight.MarginInfo info) {
        // Adds the screen width twice: target 200 wide on a 1080 screen gives 200 + 1080 + 1080 =
        // 2360.
        info.rightMargin = rectF.width() + screenWidth + screenWidth;
        info.topMargin = rectF.top + verticalOffset;
    }
}

/*
 * Sets a highlight tip's right and bottom margins from the target's size plus the screen size and
 * padding.
 */
package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;

public class PaddedSizeOffset extends zhy.com.highlight.position.OnBaseCallback {
    private float horizontalPadding;
    private float verticalPadding;

    public PaddedSizeOffset(float horizontalPadding, float verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void getPosition(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.HighLight.MarginInfo info) {
        // Target 200 wide, screen 1080, padding 16: 200 + 1080 + 16 = 1296.
        info.rightMargin = rectF.width() + screenWidth + horizontalPadding;
        info.bottomMargin = rectF.height() + screenHeight + verticalPadding;
    }
}

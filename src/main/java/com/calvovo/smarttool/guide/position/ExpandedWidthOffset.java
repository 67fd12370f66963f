package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;

public class ExpandedWidthOffset extends zhy.com.highlight.b.a_2 {
    private float verticalOffset;
    private float horizontalSpacing;

    public ExpandedWidthOffset(float verticalOffset, float horizontalSpacing) {
        this.verticalOffset = verticalOffset;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void a(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.b_2.c info) {
        // Uses the screenWidth argument, not a Display. Example: target 200, screen 1080 gives 200
        // + 2160 = 2360.
        info.c = rectF.width() + screenWidth + screenWidth;
        // Top edge of the target plus verticalOffset; the target's height is not added.
        info.a = rectF.top + verticalOffset;
    }
}

package com.calvovo.smarttool.guide.position;

import android.graphics.RectF;

public class PaddedSizeOffset extends zhy.com.highlight.b.a_2 {
    private float horizontalPadding;
    private float verticalPadding;

    public PaddedSizeOffset(float horizontalPadding, float verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void a(float screenWidth, float screenHeight, RectF rectF, zhy.com.highlight.b_2.c info) {
        // Example: target width 200, screenWidth 1080, horizontalPadding 16 gives 1296.
        info.c = rectF.width() + screenWidth + horizontalPadding;
        // Example: target height 40, screenHeight 1920, verticalPadding 12 gives 1972.
        info.d = rectF.height() + screenHeight + verticalPadding;
    }
}

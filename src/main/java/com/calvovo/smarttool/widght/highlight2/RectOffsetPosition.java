package com.calvovo.smarttool.widght.highlight2;

import android.graphics.RectF;

import zhy.com.highlight.b.a_2;
import zhy.com.highlight.b_2.c;

/**
 * Sets params.c from the rect's width and params.d from the rect's top.
 */
public class RectOffsetPosition extends a_2 {

    private float offsetY = 0;
    private float offsetX = 0;

    public RectOffsetPosition() {
    }

    @Override
    public void a(float tvWidth, float tvHeight, RectF rectF, c params) {
        // For example, rect width 100, tvWidth 40 and a 5 give 145. The rect's left edge is not
        // used.
        params.c = rectF.width() + tvWidth + a;
        // For example, top 200, tvHeight 30 and offsetY 0 give 230.
        params.d = rectF.top + tvHeight + offsetY;

    }
}

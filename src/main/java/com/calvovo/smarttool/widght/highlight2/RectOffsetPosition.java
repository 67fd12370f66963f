package com.calvovo.smarttool.widght.highlight2;

import android.graphics.RectF;

import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.HighLight.MarginInfo;

/**
 * Sets params.rightMargin from the rect's width and params.bottomMargin from the rect's top.
 */
public class RectOffsetPosition extends OnBaseCallback {

    private float offsetY = 0;
    private float offsetX = 0;

    public RectOffsetPosition() {
    }

    @Override
    public void getPosition(float tvWidth, float tvHeight, RectF rectF, MarginInfo params) {
        // For example, rect width 100, tvWidth 40 and offset 5 give 145. The rect's left edge is not
        // used.
        params.rightMargin = rectF.width() + tvWidth + offset;
        // For example, top 200, tvHeight 30 and offsetY 0 give 230.
        params.bottomMargin = rectF.top + tvHeight + offsetY;

    }
}

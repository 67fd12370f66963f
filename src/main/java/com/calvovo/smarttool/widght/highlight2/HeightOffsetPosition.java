/*
 * Sets a highlight tip's bottom margin from the rect's height, the tip's height and a fixed
 * offset.
 */
package com.calvovo.smarttool.widght.highlight2;

import android.graphics.RectF;

import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.HighLight.MarginInfo;

/**
 * 根据高亮View的高度加上偏移量计算提示位置
 */
public class HeightOffsetPosition extends OnBaseCallback {

    private float offset = 0;

    public HeightOffsetPosition(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPosition(float tvWidth, float tvHeight, RectF rectF, MarginInfo params) {
        // For example, height 40, tip height 30 and offset 8 give 78.
        params.bottomMargin = rectF.height() + tvHeight + offset;
    }
}

/*
 * Places a highlight tip below the highlighted rect, at its bottom edge plus a fixed offset.
 */
package com.calvovo.smarttool.widght.highlight2;

import android.graphics.RectF;

import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.HighLight.MarginInfo;

/**
 * 根据高亮View的底部位置加上偏移量计算提示位置
 */
public class BottomOffsetPosition extends OnBaseCallback {

    private float offset = 0;

    public BottomOffsetPosition(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPosition(float tvWidth, float tvHeight, RectF rectF, MarginInfo params) {
        // For example, top 100, height 40 and offset 8 give a top margin of 148.
        params.topMargin = rectF.top + rectF.height() + offset;
    }
}

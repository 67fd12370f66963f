package com.calvovo.smarttool.widght.highlight2;

import android.graphics.RectF;

import zhy.com.highlight.b.a_2;
import zhy.com.highlight.b_2.c;

/**
 * 根据高亮View的高度加上偏移量计算提示位置
 */
public class HeightOffsetPosition extends a_2 {

    private float offset = 0;

    public HeightOffsetPosition(float offset) {
        this.offset = offset;
    }

    @Override
    public void a(float tvWidth, float tvHeight, RectF rectF, c params) {
        // Depends only on sizes, not on the rect's position. For example, height 50, tvHeight 30
        // and offset 10 give 90.
        params.d = rectF.height() + tvHeight + offset;
    }
}

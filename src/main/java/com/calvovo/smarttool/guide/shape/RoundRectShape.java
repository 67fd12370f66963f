/*
 * A highlight shape that draws the target area as an anti-aliased rounded rectangle on the
 * library's bitmap. Both corner radii are 180 unless the five-argument constructor sets them.
 */
package com.calvovo.smarttool.guide.shape;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * 圆角矩形
 */
public class RoundRectShape extends zhy.com.highlight.shape.BaseLightShape {

    private float cornerRadiusX = 180;//圆角X
    private float cornerRadiusY = 180;//圆角Y

    public RoundRectShape() {
    }

    public RoundRectShape(float arg, float padding) {
        super(arg, padding);
    }

    public RoundRectShape(float arg, float padding, float blur) {
        super(arg, padding, blur);
    }

    public RoundRectShape(float arg, float padding, float blur, float x, float y) {
        super(arg, padding, blur);
        this.cornerRadiusX = x;
        this.cornerRadiusY = y;
    }


    @Override
    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo entity) {
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setAntiAlias(true);

        // The SOLID mask is added only for a positive blurRadius. It keeps the inside solid and
        // blurs outward from the edge.
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        }

        canvas.drawRoundRect(entity.rectF, cornerRadiusX, cornerRadiusY, paint);
    }

    @Override
    protected void resetRectF4Shape(RectF originRectF, float offset, float padding) {
        // Shrinks by offset on left and right and by padding on top and bottom; negative values
        // enlarge. A 100×50 rect with inset(-10, -5) becomes 120×60.
        originRectF.inset(offset, padding);
    }

}

/*
 * Draws a rounded grey bar, fills its left part in selectColor in proportion to progress over max,
 * and cuts the bar into equal segments with thin white lines. Each setter stores its values and
 * redraws.
 */
package com.calvovo.smarttool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar: progress of max filled in the select colour, cut into segments when given.
 */
public class PlanProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int segments = 1;
    private int selectColor = Color.parseColor("#4E8BFF");

    public PlanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int max, int progress) {
        setProgress(max, progress, 1);
    }

    public void setProgress(int max, int progress, int segments) {
        this.max = max;
        this.progress = progress;
        // At least one segment, so zero or negative counts draw no dividers and never divide by
        // zero.
        this.segments = Math.max(1, segments);
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        paint.setColor(Color.parseColor("#F3F3F3"));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Skips the fill when max is 0, which would divide by zero, and when progress is zero or
        // negative.
        if (max > 0 && progress > 0) {
            paint.setColor(selectColor);
            // Progress above max fills the whole bar. For example, 30 of 120 in a 300px bar fills
            // 75px.
            canvas.drawRoundRect(new RectF(0, 0, width * Math.min(progress, max) / max, height), radius, radius, paint);
        }
        paint.setColor(Color.WHITE);
        for (int i = 1; i < segments; i++) {
            // Divider centres sit at equal fractions: 3 segments in 300px give 2px white lines at
            // 100 and 200.
            float x = width * i / segments;
            canvas.drawRect(x - 1, 0, x + 1, height, paint);
        }
    }
}
